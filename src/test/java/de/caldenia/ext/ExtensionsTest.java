/*
 * Drives the running application window from the test thread to exercise four extensions:
 * recording and replaying a script, a connector that trades serialized graphs over a loopback
 * socket on port 7777, text highlighting and building a tree from bracket text. The helpers do the
 * work. read loads a GraphML resource on the event thread. find walks the component tree for a
 * showing component by type and leading text. waitFor polls a condition on the event thread until
 * it yields a value, and answer fills in and approves a dialog. The window and mediator are shared
 * by all tests.
 */
package de.caldenia.ext;

import static de.caldenia.gui.window.CaldeniaWindowTest.edt;
import static de.caldenia.gui.window.CaldeniaWindowTest.mediator;
import static de.caldenia.gui.window.CaldeniaWindowTest.node;
import static de.caldenia.gui.window.CaldeniaWindowTest.window;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractChooseCard;
import de.caldenia.gui.tabs.AbstractTabCard;
import de.caldenia.gui.window.CaldeniaWindowTest;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solnedex.Attribute;
import solnedex.SolneDex;
import solnedex.TransportDataType;

/**
 * The extensions caldenia ships with, in the window of the real start: script recorder, KNIME
 * connector (on loopback), text button and parse tree button. people.graphml: Anna-Ben,
 * Anna-Cara, Anna-Dan, Ben-Cara, Dan-Eve; text.graphml: "Anna meets Ben. Ben likes Cara." with
 * the words of the nodes Anna, Ben and Cara.
 */
public class ExtensionsTest {

  /**
   * JUnit makes a new temporary directory for each test; the recorded script is saved there.
   */
  @TempDir
  Path dir;

  @BeforeAll
  static void launch() throws Exception {
    // Runs once for the class, so every test works in the same window and mediator.
    CaldeniaWindowTest.launch();
  }

  @AfterEach
  void closeAll() throws Exception {
    // closeAll is an instance method, so a throwaway instance is made just to call it after each
    // test.
    new CaldeniaWindowTest().closeAll();
  }

  private static Network read(String name) throws Exception {
    // A one-slot array carries the result out of the lambda, because a lambda cannot assign a
    // local variable; the read relies on edt having run it before n[0] is returned.
    Network[] n = new Network[1];
    // The resource name is resolved against this class's package; a missing resource makes
    // getResource return null and the call fail.
    edt(() -> n[0] = mediator.getIOManager().read(new File(ExtensionsTest.class.getResource(name).toURI()), true));
    return n[0];
  }

  /** The showing component of that type whose text (selected item, tab) starts with text. */
  private static <T extends Component> T find(Container c, Class<T> type, String text) {
    // Depth-first in component order, so the first match found wins.
    for (Component child : c.getComponents()) {
      // The text to match depends on the kind of component. A combo box gives String.valueOf of
      // its selection, so no selection reads as "null". A tabbed pane gives text itself only when
      // a tab has exactly that title, so for tabs the prefix match becomes an exact one. Other
      // kinds give null and never match.
      String s = child instanceof AbstractButton ? ((AbstractButton) child).getText()
          : child instanceof JTextComponent ? ((JTextComponent) child).getText()
          : child instanceof JComboBox ? String.valueOf(((JComboBox) child).getSelectedItem())
          : child instanceof JTabbedPane && ((JTabbedPane) child).indexOfTab(text) >= 0 ? text : null;
      // isShowing skips hidden cards and unselected tabs. An empty prefix matches any showing
      // component of the type, which is how callers pick the first text field or combo box.
      if (type.isInstance(child) && child.isShowing() && s != null && s.startsWith(text)) {
        return type.cast(child);
      }
      // The search goes on into every container, including one that did not match itself.
      T t = child instanceof Container ? find((Container) child, type, text) : null;
      if (t != null) {
        return t;
      }
    }
    return null;
  }

  private static AbstractButton button(String text) {
    // Only the main content pane is searched, not dialogs.
    return find(window.getContentPane(), AbstractButton.class, text);
  }

  private static <T> T waitFor(Callable<T> value) throws Exception {
    // Up to 100 polls 100 ms apart, so about ten seconds plus the time the calls take; on timeout
    // the result is null, which callers check with assertNotNull.
    for (int i = 0; i < 100; i++) {
      T[] t = (T[]) new Object[1];
      edt(() -> t[0] = value.call());
      // Both null and Boolean.FALSE mean "not yet". A boolean condition therefore returns
      // Boolean.TRUE once it holds, and any other object is returned as it is.
      if (t[0] != null && !Boolean.FALSE.equals(t[0])) {
        return t[0];
      }
      Thread.sleep(100);
    }
    return null;
  }

  /** The degrees of Anna, Ben, Cara, Dan and Eve. */
  private static List<Integer> degrees(Network n) {
    // The degree attribute exists only after the degree card has run on the network.
    AttributeInterface degree = (AttributeInterface) n.getNodeAttributeManager().getAttribute("degree");
    AttributeInterface name = (AttributeInterface) n.getNodeAttributeManager().getAttribute("name");
    Integer[] result = new Integer[5];
    for (q v : n.getGraph2D().getNodeArray()) {
      // The slot comes from the first letter of the name: "Ben" gives "ABCDE".indexOf('B') = 1. A
      // name starting with any other letter gives -1 and an index error.
      result["ABCDE".indexOf(name.getString(v).charAt(0))] = (int) degree.getDouble(v);
    }
    return Arrays.asList(result);
  }

  /** Opens a dialog by open, types text into its text field and presses the button approve. */
  private static void answer(Runnable open, String text, String approve) throws Exception {
    // invokeLater rather than edt, so this thread can go on polling while a modal dialog blocks
    // the event thread's call.
    SwingUtilities.invokeLater(open);
    JDialog dialog = (JDialog) waitFor(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing() && find(w, JTextField.class, "") != null
            && find(w, AbstractButton.class, approve) != null) {
          return w;
        }
      }
      return null;
    });
    edt(() -> {
      find(dialog, JTextField.class, "").setText(text);
      find(dialog, AbstractButton.class, approve).doClick();
    });
  }

  @Test
  void recordedScriptSavedLoadedAndPlayedOnAllNetworksGivesTheCardsResult() throws Exception {
    Network a = read("people.graphml");
    // A second, separate network from the same file, for the script to be replayed on.
    Network b = read("people.graphml");
    edt(() -> {
      mediator.setActiveNetwork(a);
      window.getControlPane().setSelectedIndex(0); // analysis, applied to this network
      find(window.getControlPane(), JComboBox.class, "").setSelectedIndex(0);
      // Walks down the choose cards by name and selects each child in turn, so the degree card
      // ends up showing.
      AbstractTabCard card = (AbstractTabCard) window.getRootCards().get("analysis");
      for (String name : new String[] { "indexing", "node centrality", "degree" }) {
        AbstractChooseCard choose = (AbstractChooseCard) card;
        card = (AbstractTabCard) choose.getChildCards().get(name);
        choose.selectionChanged(card);
      }
      // Record, the hand-run analysis on a and stop run in one event-thread task, so the recording
      // holds that single run.
      button("record").doClick();
      button("analyze").doClick(); // by hand, on a
      button("stop").doClick();
    });
    // From people.graphml: Anna links to Ben, Cara and Dan (3); Ben, Cara and Dan each have 2; Eve
    // has only Dan (1).
    assertEquals(Arrays.asList(3, 2, 2, 2, 1), degrees(a));
    // Given without an extension; the save appends ".xml", as the file read two lines below shows.
    String script = new File(dir.toFile(), "degree").getPath();
    answer(() -> button("save").doClick(), script, "Save");
    assertNotNull(waitFor(() -> find(window.getContentPane(), JComboBox.class, "degree.xml")));
    assertTrue(Files.readString(Path.of(script + ".xml")).contains("<algorithm name=\"degree\""));
    answer(() -> button("load").doClick(), script + ".xml", "Open");
    // The condition needs both networks still open and the loaded script shown in the combo box.
    assertNotNull(waitFor(() -> mediator.getAllNetworks().size() == 2
        && find(window.getContentPane(), JComboBox.class, "degree.xml") != null));
    // Replays the script on both networks, so b gets the same degrees as a.
    edt(() -> button("on all").doClick());
    assertEquals(degrees(a), degrees(b));
  }

  private static Object knime(int command, SolneDex graph) throws Exception {
    // The connector's protocol as used here: one command byte after the stream header; 1 is
    // followed by a graph to import, 0 asks for a graph back.
    try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 7777)) {
      ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
      // write(int) puts a single byte into the object stream's block data, not a serialized
      // object.
      out.write(command);
      if (graph != null) {
        out.writeObject(graph);
      }
      out.flush();
      // For a sent graph nothing comes back, so the socket closes after a pause.
      if (command != 0) {
        Thread.sleep(200); // the connector reads the graph while the connection is open
        return null;
      }
      // Created only after the output stream has sent its header, since this constructor blocks
      // until the peer's header arrives.
      ObjectInputStream in = new ObjectInputStream(s.getInputStream());
      // The connector answers with a flag byte; only 1 means a graph follows.
      return in.read() == 1 ? in.readObject() : null;
    }
  }

  @Test
  void knimeTabReceivesATransportGraphAndSendsTheActiveNetworkBack() throws Exception {
    // A triangle x→y→z→x with link ids e1 to e3.
    SolneDex triangle = new SolneDex(new String[] { "x", "y", "z" },
        new String[][] { { "x", "y", "e1" }, { "y", "z", "e2" }, { "z", "x", "e3" } });
    triangle.addGraphAttribute(new Attribute(SolneDex.DIRECTED_ATTRIBUTE, TransportDataType.booleanValue), true);
    triangle.addGraphAttribute(new Attribute(SolneDex.GRAPH_NAME, TransportDataType.stringValue), "from knime");
    // Values follow node order, so y gets 2.5, as checked below.
    triangle.addNodeAttribute(new Attribute("weight", "double"), new Object[] { 1.5, 2.5, 3.5 });
    edt(() -> {
      JTabbedPane console = find(window.getContentPane(), JTabbedPane.class, "KNIME");
      // The connector only listens after its tab is selected and activate is pressed.
      console.setSelectedIndex(console.indexOfTab("KNIME"));
      button("activate").doClick();
    });
    try {
      knime(1, triangle);
      Network n = waitFor(() -> {
        for (Object o : mediator.getAllNetworks()) {
          // The network name comes from the graph's GRAPH_NAME attribute.
          if (mediator.getBundle((Network) o).getNetworkName().equals("from knime")) {
            return (Network) o;
          }
        }
        return null;
      });
      assertNotNull(n);
      bt g = n.getGraph2D();
      assertEquals(3, g.N());
      assertEquals(3, g.E());
      for (d e : g.getEdgeArray()) {
        assertTrue(n.isDirected(e));
      }
      AttributeInterface weight = (AttributeInterface) n.getNodeAttributeManager().getAttribute("weight");
      assertEquals(2.5, weight.getDouble(node(n, "y")));

      edt(() -> {
        mediator.setActiveNetwork(n);
        // Sending only queues the network; the button's text then shows the queue size.
        button("send active network").doClick();
      });
      assertNotNull(waitFor(() -> button("empty queue (1 network)")));
      SolneDex back = (SolneDex) knime(0, null);
      assertArrayEquals(new String[] { "x", "y", "z" }, back.getNodeIDs());
      assertArrayEquals(triangle.getEdges(), back.getEdges());
      assertTrue(back.getGraphAttributes().toString().contains("name=\"GRAPH_NAME\" type=\"stringValue\" =from knime"));
      // With the one queued graph taken, the flag byte is no longer 1.
      assertEquals(null, knime(0, null)); // the queue is empty now
    } finally {
      // Deactivated even when an assertion fails.
      edt(() -> button("deactivate").doClick());
    }
  }

  private static Network named(String name) {
    // Returns the first network with that bundle name, or null if none has it.
    for (Object o : mediator.getAllNetworks()) {
      if (mediator.getBundle((Network) o).getNetworkName().equals(name)) {
        return (Network) o;
      }
    }
    return null;
  }

  @Test
  void knimeConnectorOutlastsABrokenConnectionWaitsForASlowPeerAndRefusesOtherClasses() throws Exception {
    SolneDex foreign = new SolneDex(new String[] { "x" }, new String[0][]);
    // The name value is a StringBuilder rather than a String, so the graph must be refused.
    foreign.addGraphAttribute(new Attribute(SolneDex.GRAPH_NAME, TransportDataType.stringValue), new StringBuilder("foreign"));
    SolneDex slow = new SolneDex(new String[] { "x", "y" }, new String[][] { { "x", "y", "e1" } });
    slow.addGraphAttribute(new Attribute(SolneDex.GRAPH_NAME, TransportDataType.stringValue), "slow");
    edt(() -> {
      JTabbedPane console = find(window.getContentPane(), JTabbedPane.class, "KNIME");
      console.setSelectedIndex(console.indexOfTab("KNIME"));
      button("activate").doClick();
    });
    try {
      try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 7777)) {
        // Raw bytes without an object stream header; the connector must keep accepting connections
        // after this.
        s.getOutputStream().write("no object stream".getBytes()); // a corrupt stream header
      }
      try {
        knime(1, foreign); // a class that no transport graph holds
      } catch (SocketException refused) {
        // the connector may close the connection before the rest of the graph is written
      }
      try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 7777)) {
        ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
        // Sends the command at once but holds the graph back for a second.
        out.write(1);
        out.flush();
        Thread.sleep(1000); // longer than the connector pauses between connections
        out.writeObject(slow);
        out.flush();
        Thread.sleep(200);
      }
      // the reading task ends with the ids as labels
      assertNotNull(waitFor(() -> named("slow") != null && node(named("slow"), "x") != null));
      // The refused graph must never become a network.
      edt(() -> assertEquals(null, named("foreign")));
    } finally {
      edt(() -> {
        button("deactivate").doClick();
        // toArray copies the list first, because disposing networks changes the list while it is
        // walked.
        for (Object n : mediator.getAllNetworks().toArray()) {
          mediator.disposeNetwork((Network) n); // unasked: closing one changes the next (its templates)
        }
      });
    }
  }

  @Test
  void textButtonHighlightsTheWordsOfTheSelectedNode() throws Exception {
    Network t = read("text.graphml");
    edt(() -> {
      mediator.setActiveNetwork(t);
      button("TEXT").doClick();
    });
    JTextPane[] pane = new JTextPane[1];
    // Searched outside the event thread; the ternary keeps the first pane found and skips windows
    // that are not dialogs.
    for (Window w : Window.getWindows()) {
      pane[0] = pane[0] != null || !(w instanceof JDialog) ? pane[0] : find(w, JTextPane.class, "Anna meets Ben.");
    }
    assertNotNull(pane[0]);
    edt(() -> {
      t.getGraph2D().setSelected(node(t, "Ben"), true);
      Color ben = t.getGraph2D().getRealizer(node(t, "Ben")).getFillColor();
      // "Ben." in the first sentence, "Ben" in the second; not "Anna"
      for (int offset : new int[] { 11, 14, 16, 18 }) {
        assertEquals(ben, StyleConstants.getBackground(pane[0].getStyledDocument().getCharacterElement(offset).getAttributes()));
      }
      // Offset 0 is the A of "Anna", which is not selected.
      assertNotEquals(ben, StyleConstants.getBackground(pane[0].getStyledDocument().getCharacterElement(0).getAttributes()));
      SwingUtilities.getWindowAncestor(pane[0]).dispose();
    });
  }

  @Test
  void treeButtonTurnsABracketedParseTreeIntoATreeNetwork() throws Exception {
    // Gives Start, S, NP, John, VP and runs: 6 nodes with 5 links, with Start above S as the root.
    answer(() -> button("TREE").doClick(), "(S (NP John) (VP runs))", "OK");
    // Waits until exactly one network exists and returns it.
    Network tree = waitFor(() -> mediator.getAllNetworks().size() == 1 ? (Network) mediator.getAllNetworks().get(0) : null);
    bt g = tree.getGraph2D();
    assertEquals(6, g.N());
    assertEquals(5, g.E());
    for (String[] link : new String[][] { { "Start", "S" }, { "S", "NP" }, { "NP", "John" }, { "S", "VP" }, { "VP", "runs" } }) {
      assertTrue(g.containsEdge(node(tree, link[0]), node(tree, link[1])), Arrays.toString(link));
    }
    // one closing bracket too many: building the tree fails, and the window paints on
    answer(() -> button("TREE").doClick(), "(S (NP John)))", "OK");
    // What is checked is that a second network appears and the active view still shows.
    assertNotNull(waitFor(() -> mediator.getAllNetworks().size() == 2 && window.getActiveView().isShowing()));
  }
}
