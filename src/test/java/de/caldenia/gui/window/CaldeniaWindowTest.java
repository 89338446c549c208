/*
 * Drives the main window of a launched DefaultMediator through its actions, menus and synthetic
 * mouse events, then checks the resulting networks, tabs, zoom, files and settings. launch starts
 * the application once and shares it through static fields with other test classes, which also use
 * the edt, open and node helpers. closeAll runs after each test, marking every network saved and
 * closing it, so each test starts with no network open. Swing work runs inside edt, which waits on
 * the event thread and surfaces failures on the test thread, while mouse, drag and zoomMouse send
 * events straight to the view's canvas.
 */
package de.caldenia.gui.window;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static de.caldenia.transformation.gui.tab.TransformationCardTest.visible;

import de.caldenia.base.DefaultMediator;
import de.caldenia.base.HierarchyNetwork;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.collections.gui.NetworkCollectionDialog;
import de.caldenia.gui.IOManager;
import de.caldenia.gui.tabs.TopLevelTab;
import de.caldenia.gui.window.ViewModeHandler.ViewModeType;
import de.caldenia.io.ImageOutputHandler;
import de.caldenia.io.ImageOutputHandler.FileFormat;
import de.caldenia.templates.TemplateManager;
import de.caldenia.util.ConfigurationManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.h.q;
import org.jdesktop.application.Application;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the main window, in the window of the real start (as caldenia.main launches it);
 * needs a display (xvfb-run). Networks: net.graphml of the IOManager test (Anna, Ben, Cara in a
 * row above Dan, Eve, Finn; 7 links).
 */
public class CaldeniaWindowTest {

  /**
   * Set by launch and read by other test classes too; being static, one launched application
   * serves all of them.
   */
  public static DefaultMediator mediator;

  public static CaldeniaWindow window;

  @TempDir
  Path dir;

  @BeforeAll
  public static void launch() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
    // Reuse needs both a window and the global Mediator instance still being this mediator; if
    // another mediator has since taken that instance, a new launch follows.
    if (window != null && de.caldenia.base.Mediator.getInstance() == mediator) {
      return; // launched by another test class just now
    }
    Files.deleteIfExists(Path.of(ConfigurationManager.CONFIG_DIR, "nodetemplates")); // templates of earlier runs
    Application.launch(DefaultMediator.class, new String[0]);
    SwingUtilities.invokeAndWait(() -> { }); // the launch (startup: window shown) ran on the event thread
    mediator = Application.getInstance(DefaultMediator.class);
    // Polls at most 100 times, 100 ms apart, about ten seconds; if the mediator is still not
    // ready, the test goes on anyway.
    for (int i = 0; i < 100 && !mediator.isReady(); i++) {
      Thread.sleep(100); // ready() follows once the event queue is empty
    }
    window = mediator.getWindow();
  }

  @AfterEach
  public void closeAll() throws Exception {
    edt(() -> {
      // Each bundle is marked saved first, so requestSaveAndClose can close the networks without
      // asking to save.
      for (Object n : mediator.getAllNetworks()) {
        mediator.getBundle((Network) n).setSaved();
      }
      window.requestSaveAndClose(new ArrayList(mediator.getAllNetworks()));
    });
  }

  /**
   * Like Runnable, but it may throw checked exceptions, so test bodies can call methods that
   * declare Exception.
   */
  public interface Job {
    void run() throws Exception;
  }

  public static void edt(Job job) throws Exception {
    // The array carries a caught Exception out of the lambda. invokeAndWait blocks until the job
    // has finished, so the slot is filled before it is read. An Error such as a failed assertion
    // is not caught here; invokeAndWait wraps it in an InvocationTargetException instead.
    Exception[] thrown = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        job.run();
      } catch (Exception e) {
        thrown[0] = e;
      }
    });
    if (thrown[0] != null) {
      throw thrown[0];
    }
  }

  public static Network open() throws Exception {
    Network[] n = new Network[1];
    // Each call reads the same net.graphml beside IOManager and registers a new network, so two
    // calls give two distinct networks.
    edt(() -> n[0] = mediator.getIOManager().read(new File(IOManager.class.getResource("net.graphml").toURI()), true));
    return n[0];
  }

  /**
   * Returns the first node whose label equals the given one, or null if there is none; the six
   * labels in net.graphml are distinct.
   */
  public static q node(Network n, String label) {
    bt g = n.getGraph2D();
    for (q v : g.getNodeArray()) {
      if (label.equals(g.getLabelText(v))) {
        return v;
      }
    }
    return null;
  }

  /** A mouse event on the canvas of the view, at the world point; none while a task blocks the input (as for a user). */
  static void mouse(ce view, int id, double x, double y, int button) {
    // While the glass pane is visible the event is dropped, which is why the stress-mode loop
    // below repeats its drag.
    if (mediator.getMainFrame().getGlassPane().isVisible()) {
      return;
    }
    // Any button other than 1 is given the button 3 mask, and a release carries no mask because no
    // button is down after it.
    int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
    view.r().dispatchEvent(new MouseEvent(view.r(), id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0 : mask,
        view.c(x), view.d(y), 1, false, button));
  }

  static void drag(ce view, double x1, double y1, double x2, double y2) {
    mouse(view, MouseEvent.MOUSE_PRESSED, x1, y1, MouseEvent.BUTTON1);
    for (int i = 1; i <= 5; i++) {
      // Five equal steps; from x 100 to 300 the drags land at 140, 180, 220, 260 and 300, so the
      // last drag point equals the release point.
      mouse(view, MouseEvent.MOUSE_DRAGGED, x1 + i * (x2 - x1) / 5, y1 + i * (y2 - y1) / 5, MouseEvent.BUTTON1);
    }
    mouse(view, MouseEvent.MOUSE_RELEASED, x2, y2, MouseEvent.BUTTON1);
  }

  /** The first component of the type whose text (buttons, labels) or tab title or name is the given one. */
  static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component child : c.getComponents()) {
      // The search is depth first and checks a component before its children, so an outer match
      // wins over one nested inside it. A null text accepts the first component of the type.
      if (type.isInstance(child) && (text == null || text.equals(child instanceof AbstractButton
          ? ((AbstractButton) child).getText() : child instanceof JLabel ? ((JLabel) child).getText()
          : child instanceof JTabbedPane && ((JTabbedPane) child).indexOfTab(text) >= 0 ? text : child.getName()))) {
        return type.cast(child);
      }
      if (child instanceof Container) {
        T t = find((Container) child, type, text);
        if (t != null) {
          return t;
        }
      }
    }
    return null;
  }

  @Test
  void newNetworkBecomesActiveWithTab() throws Exception {
    // The count of 2 relies on closeAll having left no network open. The second new network must
    // be the active one, sit at index 1 and own the selected tab.
    edt(() -> { window.doNew(); window.doNew(); });
    Network n = mediator.getActiveNetwork();
    assertEquals(2, mediator.getAllNetworks().size());
    assertSame(mediator.getAllNetworks().get(1), n);
    assertEquals(0, n.getGraph2D().N() + n.getGraph2D().E());
    assertEquals(2, window.getViewPaneHandler().getTabCount());
    assertSame(mediator.getBundle(n), window.getViewPaneHandler().getSelectedComponent());
  }

  @Test
  void twoNodesAndALinkDrawnInInsertionModeAreSaved() throws Exception {
    File file = dir.resolve("drawn.graphml").toFile();
    edt(() -> {
      window.doNew();
      window.getViewModeHandler().setActiveMode(ViewModeType.INSERTION);
      // Menu 3 of the menu bar holds the mode items; setting the mode through the handler must
      // also select the "insertion mode" item.
      assertTrue(find(window.getJMenuBar().getMenu(3).getPopupMenu(), AbstractButton.class, "insertion mode").isSelected());
      ce view = window.getActiveView();
      view.a(1.0);
      view.a(0.0, 0.0);
      // Two clicks, each a press and a release, at world x 100 and 300 with y 100 make the two
      // nodes, and the drag from the first to the second makes the link.
      for (double x : new double[] { 100, 300 }) {
        mouse(view, MouseEvent.MOUSE_PRESSED, x, 100, MouseEvent.BUTTON1);
        mouse(view, MouseEvent.MOUSE_RELEASED, x, 100, MouseEvent.BUTTON1);
      }
      drag(view, 100, 100, 300, 100);
      mediator.getIOManager().write(file, mediator.getBundle(mediator.getActiveNetwork()));
    });
    Network read = mediator.getIOManager().read(file, true);
    assertEquals(2, read.getGraph2D().N());
    assertEquals(1, read.getGraph2D().E());
  }

  @Test
  void closeOthersInTheTabPopupLeavesOneTab() throws Exception {
    Network kept = open();
    edt(() -> {
      window.doNew();
      window.doNew();
      for (Object n : mediator.getAllNetworks()) {
        // The networks are marked saved so that "close others" closes them without a prompt.
        mediator.getBundle((Network) n).setSaved();
      }
      JTabbedPane pane = window.getViewPaneHandler().getPane();
      Rectangle tab = pane.getBoundsAt(0);
      // A right click with the popup-trigger flag set, 5 pixels inside the first tab, opens the
      // tab popup. Element 0 of the selected menu path is that popup, and its "close others" item
      // is clicked.
      pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, tab.x + 5, tab.y + 5, 1, true,
          MouseEvent.BUTTON3));
      for (MenuElement item : MenuSelectionManager.defaultManager().getSelectedPath()[0].getSubElements()) {
        if ("close others".equals(((AbstractButton) item).getText())) {
          ((AbstractButton) item).doClick();
        }
      }
    });
    // The click was on tab 0, the network opened first, so that network is the only one left.
    assertEquals(Collections.singletonList(kept), mediator.getAllNetworks());
    assertEquals(1, window.getViewPaneHandler().getTabCount());
  }

  @Test
  void doubleClickRenamesTabAndAnEmptyNameIsReported() throws Exception {
    // The message is looked up the way the status bar gets it, so the check does not depend on the
    // language.
    String empty = de.caldenia.util.Lang.getString("tab.rename.empty");
    edt(() -> {
      window.doNew();
      JTabbedPane pane = window.getViewPaneHandler().getPane();
      TabTitleEditListener rename = new TabTitleEditListener(pane, window);
      Rectangle tab = pane.getBoundsAt(0);
      // A blank name goes first, then a real one, and each round opens the editor with a
      // double-click on the tab.
      for (String name : new String[] { " ", "renamed" }) {
        rename.mouseClicked(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, tab.x + 5, tab.y + 5, 2, false,
            MouseEvent.BUTTON1));
        JTextField editor = (JTextField) pane.getTabComponentAt(0);
        editor.setText(name);
        editor.postActionEvent();
        // After the blank name, the old name network-1 stays and the status bar shows the
        // empty-name message.
        if (name.isBlank()) {
          assertEquals("network-1", mediator.getBundle(mediator.getActiveNetwork()).getNetworkName());
          assertTrue(find(window.getStatusBar(), JLabel.class, empty) != null);
        }
      }
    });
    assertEquals("renamed", mediator.getBundle(mediator.getActiveNetwork()).getNetworkName());
    assertEquals("renamed*", window.getViewPaneHandler().getPane().getTitleAt(0));
  }

  @Test
  void zoomStepsAndTheZoomBoxFollow() throws Exception {
    open();
    edt(() -> {
      ce view = window.getActiveView();
      window.getZoomer().doZoomOriginal();
      assertEquals(1.0, view.z(), 1e-9);
      window.getZoomer().doZoomIn();
      assertEquals(1.5, view.z(), 1e-9); // the next of the configured zoom steps
      // Item 0 of the zoom box shows the current zoom as a percent.
      assertEquals("150%", window.getZoomer().getZoomBox().getItemAt(0).toString());
      window.doFitContent();
      // The percent is rounded: a zoom of 1.234, for example, shows as 123%.
      assertEquals(Math.round(view.z() * 100) + "%", window.getZoomer().getZoomBox().getItemAt(0).toString());
      double fitted = view.z();
      window.doNew(); // empty
      ce other = window.getActiveView();
      view.a(1.0);
      // Fitting all tabs must bring the first view back to its fitted value and leave the new
      // empty tab active.
      window.doFitContentAllTabs();
      assertEquals(fitted, view.z(), 1e-9);
      assertSame(other, window.getActiveView());
    });
  }

  @Test
  void ctrlAndRightDragZoomsToTheAreaAndADragWithoutCtrlDoesNot() throws Exception {
    open();
    edt(() -> {
      ce view = window.getActiveView();
      int ctrlRight = InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK;
      zoomMouse(view, MouseEvent.MOUSE_PRESSED, 80, 60, ctrlRight); // around Anna and Ben
      zoomMouse(view, MouseEvent.MOUSE_DRAGGED, 270, 140, ctrlRight);
      // The release carries Ctrl but no button mask.
      zoomMouse(view, MouseEvent.MOUSE_RELEASED, 270, 140, InputEvent.CTRL_DOWN_MASK);
      Rectangle seen = view.q();
      // The dragged world area, 80 to 270 by 60 to 140, has its centre at 175, 100, which the
      // visible rectangle must share within 2.
      assertEquals(175, seen.getCenterX(), 2);
      assertEquals(100, seen.getCenterY(), 2);
      window.doFitContent();
      double fitted = view.z();
      // right drag without Ctrl (moves the view), Ctrl pressed only before the release
      zoomMouse(view, MouseEvent.MOUSE_PRESSED, 300, 200, InputEvent.BUTTON3_DOWN_MASK);
      zoomMouse(view, MouseEvent.MOUSE_DRAGGED, 340, 210, InputEvent.BUTTON3_DOWN_MASK);
      zoomMouse(view, MouseEvent.MOUSE_RELEASED, 340, 210, InputEvent.CTRL_DOWN_MASK);
      // Ctrl was not held at the press, so the zoom stays at the fitted value.
      assertEquals(fitted, view.z(), 1e-9);
      // Clears any menu that the right-button events may have opened, so it does not linger into
      // the next test.
      MenuSelectionManager.defaultManager().clearSelectedPath();
    });
  }

  /**
   * Unlike mouse, this takes any modifier mask, ignores the glass pane and always names button 3.
   */
  private static void zoomMouse(ce view, int id, double x, double y, int modifiers) {
    view.r().dispatchEvent(new MouseEvent(view.r(), id, System.currentTimeMillis(), modifiers, view.c(x), view.d(y), 1,
        false, MouseEvent.BUTTON3));
  }

  @Test
  void nodesMoveInAnalysisModeAndStressModeMovesTheOthers() throws Exception {
    Network n = open();
    bt g = n.getGraph2D();
    q anna = node(n, "Anna");
    q ben = node(n, "Ben");
    edt(() -> {
      window.getViewModeHandler().setActiveMode(ViewModeType.ANALYSIS);
      g.setSelected(anna, true);
      drag(window.getActiveView(), 100, 100, 130, 80);
    });
    assertEquals(130, g.getCenterX(anna), 1); // mouse positions are whole pixels
    assertEquals(80, g.getCenterY(anna), 1);
    assertEquals(250, g.getCenterX(ben), 1e-6);

    ConfigurationManager.setProperty("stressmode.moveCriteria", 0); // all unselected nodes may move
    edt(() -> window.getViewModeHandler().setActiveMode(ViewModeType.STRESS));
    // Up to 50 tries, 200 ms apart, until Ben leaves x 250, because a drag is dropped while a
    // background task covers the window. Each drag starts at Anna's current centre.
    for (int i = 0; i < 50 && g.getCenterX(ben) == 250; i++) {
      edt(() -> drag(window.getActiveView(), g.getCenterX(anna), g.getCenterY(anna), 60, 40));
      Thread.sleep(200); // the shortest paths, then the stress minimization, run in the background
    }
    edt(() -> window.getViewModeHandler().setActiveMode(ViewModeType.ANALYSIS));
    // Anna ends at the release point 60, and Ben has moved from its start at 250.
    assertEquals(60, g.getCenterX(anna), 1);
    assertNotEquals(250, g.getCenterX(ben), 1e-6);
  }

  @Test
  void groupCollapseAndExpandTwoNodes() throws Exception {
    // open() returns a HierarchyNetwork here, which the group actions need.
    HierarchyNetwork n = (HierarchyNetwork) open();
    bt g = n.getGraph2D();
    edt(() -> {
      g.setSelected(node(n, "Anna"), true);
      g.setSelected(node(n, "Ben"), true);
      window.actionMap.get("doCreateGroupNode").actionPerformed(null);
      // The six nodes plus the new group node.
      assertEquals(7, g.N());
      window.actionMap.get("doCollapseAllGroups").actionPerformed(null);
      // the folder stands for Anna and Ben: its links go to Dan, Cara and Eve; Anna-Ben is hidden
      assertEquals(5, g.N());
      // Anna-Dan, Ben>Cara and Ben>Eve now end at the folder, and Cara-Finn, Dan-Eve and Eve>Finn
      // stay, making 6, while Anna, Ben and the group leave 5 nodes.
      assertEquals(6, g.E());
      window.actionMap.get("doExpandAllGroups").actionPerformed(null);
      assertEquals(7, g.N());
      assertEquals(7, g.E());
    });
  }

  @Test
  void eachPasteOfOneCopyMakesANewNodeBeyondTheLast() throws Exception {
    Network n = open();
    bt g = n.getGraph2D();
    edt(() -> {
      g.setSelected(node(n, "Cara"), true);
      // One copy, then two pastes of that same copy.
      for (String action : new String[] { "doCopyNode", "doPasteNode", "doPasteNode" }) {
        window.actionMap.get(action).actionPerformed(null);
      }
    });
    List<Double> xs = new ArrayList<Double>();
    for (q v : g.getNodeArray()) {
      if ("Cara".equals(g.getLabelText(v))) {
        xs.add(g.getCenterX(v));
      }
    }
    assertEquals(8, g.N());
    // 6 + 2 nodes. Each paste lands 20 beyond the last: 400, 420, 440. The assertion also fixes
    // the order in which getNodeArray returns them, with the original first.
    assertEquals(List.of(400.0, 420.0, 440.0), xs);
  }

  @Test
  void detectInTheOptionsLoadsAnExtensionJarThatJoinsTheWindow() throws Exception {
    new File(ConfigurationManager.CONFIG_DIR).mkdirs();
    // The entry path comes from the class name, e.g.
    // de/caldenia/gui/window/ConsoleExtension.class, and its bytes are copied from the compiled
    // test class.
    String entry = ConsoleExtension.class.getName().replace('.', '/') + ".class";
    // CONFIG_DIR is joined to the file name directly, so it must end with a separator. The try
    // block closes the JAR before detect reads it.
    try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(ConfigurationManager.CONFIG_DIR + "console.jar"))) {
      jar.putNextEntry(new JarEntry(entry));
      jar.write(Files.readAllBytes(Path.of(ConsoleExtension.class.getResource("/" + entry).toURI())));
    }
    // A new options dialog is built only to press its detect button.
    edt(() -> find(new OptionsDialog(window), AbstractButton.class, "detect").doClick());
    assertTrue(mediator.getExtensionManager().getExtensions().stream().anyMatch(e -> e instanceof ConsoleExtension));
    // its tool bar label and its tab below the network views
    assertTrue(find(window.getContentPane(), JLabel.class, "console extension").isShowing());
    // A tab pane with a tab titled "console extension" must be showing too.
    assertTrue(find(window.getContentPane(), JTabbedPane.class, "console extension").isShowing());
  }

  @Test
  void collectionOfTwoNetworksIsOfferedInTheCardsComboBox() throws Exception {
    Network a = open();
    Network b = open();
    edt(() -> {
      NetworkCollectionDialog dialog = new NetworkCollectionDialog(window);
      find(dialog, AbstractButton.class, "create collection").doClick();
      // Index 0 assumes no collection is left over; the tests here remove theirs at the end.
      NetworkCollection collection = (NetworkCollection) mediator.getNetworkCollectionManager().getNetworkCollections().get(0);
      collection.addNetwork(a);
      collection.addNetwork(b);
      dialog.dispose();
      TopLevelTab tab = (TopLevelTab) window.getTabCards().get(0);
      JComboBox sets = find(tab.getPanel(), JComboBox.class, null);
      // Fires the box's popup listeners as opening it would, before an item is chosen.
      sets.firePopupMenuWillBecomeVisible();
      sets.setSelectedItem(collection);
      assertSame(collection, tab.getNetworkSet());
      assertEquals(2, tab.getNetworkSet().getNetworkCount());
      // Removed so that later tests find no collection.
      mediator.getNetworkCollectionManager().removeNetworkCollection(collection);
    });
  }

  @Test
  void removedCollectionGivesWayToTheActiveNetworkInTheBoxAndTheCard() throws Exception {
    Network a = open();
    edt(() -> {
      NetworkCollection collection = mediator.getNetworkCollectionManager().createNetworkCollection("c");
      collection.addNetwork(a);
      TopLevelTab tab = (TopLevelTab) window.getTabCards().get(0);
      JComboBox sets = find(tab.getPanel(), JComboBox.class, null);
      sets.firePopupMenuWillBecomeVisible();
      sets.setSelectedItem(collection);
      mediator.getNetworkCollectionManager().removeNetworkCollection(collection);
      // opening the box again falls back to its first entry, and the card applies to that too
      sets.firePopupMenuWillBecomeVisible();
      // The card's active network set must match the set of the tab after the fallback.
      assertSame(tab.getNetworkSet(), tab.getSelectedAlgorithmCard().getActiveNetworkSet());
    });
  }

  @Test
  void collectionDialogAddsNoNetworkThatWasNotChosen() throws Exception {
    Network a = open();
    Network b = open();
    Network c = open();
    edt(() -> {
      NetworkCollectionDialog dialog = new NetworkCollectionDialog(window);
      AbstractButton create = find(dialog, AbstractButton.class, "create collection");
      create.doClick();
      NetworkCollection first = (NetworkCollection) mediator.getNetworkCollectionManager().getNetworkCollections().get(0);
      first.addNetwork(a);
      create.doClick();
      List<JList> lists = visible(dialog.getContentPane(), JList.class); // collections, in collection, available
      // b is chosen while the second, new collection is shown. Switching to the first refills the
      // available list, and the add must not put c in.
      lists.get(2).setSelectedValue(b, false);
      lists.get(0).setSelectedValue(first, false); // available now: b, c
      find(dialog, AbstractButton.class, "<-- add").doClick();
      assertFalse(first.contains(c));
      dialog.dispose();
      // Every collection is removed so that later tests start without any.
      for (Object coll : mediator.getNetworkCollectionManager().getNetworkCollections()) {
        mediator.getNetworkCollectionManager().removeNetworkCollection((NetworkCollection) coll);
      }
    });
  }

  @Test
  void theLegendIsPaintedIntoImageExports() throws Exception {
    Network n = open();
    File plain = dir.resolve("plain.png").toFile();
    File legend = dir.resolve("legend.png").toFile();
    edt(() -> {
      ImageOutputHandler png = new ImageOutputHandler(FileFormat.PNG);
      // A PNG without the legend is written first, for comparison.
      mediator.getIOManager().write(plain, png, mediator.getBundle(n), false);
      LegendPanel panel = window.getViewPaneHandler().getCurrentLegend(n);
      panel.setLocation(-500, -500); // far off the drawing: the image grows to hold it
      window.getViewPaneHandler().setLegendVisibility(true, "template.node");
      mediator.getIOManager().write(legend, png, mediator.getBundle(n), false);
    });
    // Only the widths are compared; the legend placed at -500, -500 widens the image.
    assertTrue(ImageIO.read(legend).getWidth() > ImageIO.read(plain).getWidth());
  }

  @Test
  void aTemplateIsAppliedToTheSelectedNodeAndKeptInTheSettingsFolder() throws Exception {
    Network n = open();
    TemplateManager templates = mediator.getTemplateManager();
    edt(() -> {
      org.calderio.graphml.P.eW red = templates.getNodeRealizer().createCopy();
      red.setFillColor(java.awt.Color.RED);
      templates.setNodeRealizer(red); // a new template, local and global, selected
      n.getGraph2D().setSelected(node(n, "Cara"), true);
      window.actionMap.get("doApplyNodeTemplate").actionPerformed(null);
      // Storing the configuration writes the nodetemplates file read below. launch deletes that
      // file, so a fresh launch sees only this run's templates.
      templates.storeConfiguration(ConfigurationManager.getConfig());
    });
    assertEquals(java.awt.Color.RED, n.getGraph2D().getRealizer(node(n, "Cara")).getFillColor());
    // Dan was not selected, so its fill must not be red.
    assertEquals(java.awt.Color.RED.equals(n.getGraph2D().getRealizer(node(n, "Dan")).getFillColor()), false);
    // #FF0000 is the hex form of the red template in the stored file.
    assertTrue(Files.readString(Path.of(ConfigurationManager.CONFIG_DIR, "nodetemplates")).contains("#FF0000"));
  }
}
