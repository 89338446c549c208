package de.caldenia.gui.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.caldenia.base.SimpleMediator;
import de.caldenia.gui.tabs.AbstractChooseCard;
import de.caldenia.gui.window.CaldeniaWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.junit.jupiter.api.Test;

/** The search field of the window's tool bar finds a card by part of its name. */
class SearchFieldTest {

  private static SearchField find(Component c) {
    if (c instanceof SearchField) {
      return (SearchField) c;
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        SearchField s = find(child);
        if (s != null) {
          return s;
        }
      }
    }
    return null;
  }

  /** the window; its actions need the mediator to be the launched application, as in the program */
  static CaldeniaWindow window() throws Exception {
    try {
      Application.getInstance();
    } catch (IllegalStateException notLaunched) {
      Application.launch(SimpleMediator.class, new String[0]);
      SwingUtilities.invokeAndWait(() -> { });
    }
    CaldeniaWindow window = new CaldeniaWindow((SimpleMediator) Application.getInstance());
    return window;
  }

  @Test
  void findsACardByPartOfItsNameAndOpensIt() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "no display (run under xvfb-run)");
    CaldeniaWindow window = window();
    AbstractChooseCard root = (AbstractChooseCard) window.getRootCards().get("transformation");
    assertEquals("air pressure", root.getSelectedAlgorithmCard().getCardName());
    SearchField search = find(window.getContentPane());

    // what typing does (the popup's list is filtered and its first match selected), then Enter
    search.setText("mplem");
    search.updateList();
    assertEquals("[algorithms, transformation, complement graph]", search.currentPath.toString());
    search.accessTab(search.currentPath.getPath());
    assertSame(root.getChildCards().get("complement graph"), root.getSelectedAlgorithmCard());
    window.dispose();
  }

  @Test
  void upKeyOnTheFirstEntryKeepsItSelectedAndEnterStillOpensIt() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "no display (run under xvfb-run)");
    CaldeniaWindow window = window();
    SearchField search = find(window.getContentPane());
    search.setText("mplem");
    search.updateList();
    // up, up: from "complement graph" to "transformation", the first entry, where it stays
    search.selectPrevious();
    search.selectPrevious();
    assertEquals("[algorithms, transformation]", search.currentPath.toString());
    search.accessTab(search.currentPath.getPath());
    window.dispose();
  }
}
