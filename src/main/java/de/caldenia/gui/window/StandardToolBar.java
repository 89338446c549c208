package de.caldenia.gui.window;

import de.caldenia.gui.search.SearchField;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * The main tool bar: file actions, the view mode buttons, zooming and the algorithm search field.
 * Its resources (icons such as resources/img/dropdown.gif) lie beside this class.
 */
public class StandardToolBar extends JToolBar {

  private static final long serialVersionUID = 1L;

  public StandardToolBar(final CaldeniaWindow window) {
    setFloatable(false);
    addActions(window, "doNew", "doOpen", "doSave", "doSaveAs");
    addSeparator();
    window.getViewModeHandler().addToolBarButtonsTo(this);
    addSeparator();
    addActions(window, "doZoomIn", "doZoomOut", "doZoomOriginal", "doFitContent");
    window.getZoomer().getZoomBox().setMaximumSize(window.getZoomer().getZoomBox().getPreferredSize());
    add(window.getZoomer().getZoomBox());
    add(Box.createHorizontalGlue());
    final SearchField search = new SearchField(window);
    search.setMaximumSize(new Dimension(260, search.getPreferredSize().height));
    search.setPreferredSize(new Dimension(260, search.getPreferredSize().height));
    add(search);
  }

  /** Adds a button per action; buttons with an icon show no text. */
  private void addActions(final CaldeniaWindow window, final String... names) {
    for (final String name : names) {
      final Action action = window.actionMap.get(name);
      final JButton button = add(action);
      if (action.getValue(Action.SMALL_ICON) == null) {
        button.setText((String) action.getValue(Action.NAME));
      }
      button.setFocusable(false);
    }
  }
}
