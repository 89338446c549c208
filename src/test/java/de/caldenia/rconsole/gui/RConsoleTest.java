/*
 * Drives the R console inside the started program window: a click on the LED connects to R, a
 * typed command is answered, and a network sent to R is loaded back and compared with the
 * original. find and output search the Swing component tree depth first, the first for the console
 * component and the second for the read-only pane that holds the console's transcript. Answers
 * from R arrive later, so each check polls through ProgramWindow.waitFor. The steps depend on one
 * another: connect, then send the command, then send the network, refresh the list of R networks
 * and only then load one.
 */
package de.caldenia.rconsole.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.DefaultMediator;
import de.caldenia.base.Network;
import de.caldenia.rconsole.ProgramWindow;
import de.caldenia.rconsole.RConnectionHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.calderio.graphml.h.q;
import org.junit.jupiter.api.Test;

/**
 * The R console in the window of the real start: the LED starts R
 * (Rserve on this machine), a command typed in the console is answered, and a network sent to R
 * comes back with its nodes, links and an attribute. Needs R with Rserve and igraph (.ci/run).
 */
class RConsoleTest {

  /**
   * Returns the first console component in component order, or null when the tree holds none.
   */
  static RConsoleComponent find(Component c) {
    if (c instanceof RConsoleComponent) {
      return (RConsoleComponent) c;
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        RConsoleComponent found = find(child);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  static JTextPane output(Container c) {
    for (Component child : c.getComponents()) {
      // An editable text pane does not match, but it is still searched as a container.
      JTextPane p = child instanceof JTextPane && !((JTextPane) child).isEditable() ? (JTextPane) child
          : child instanceof Container ? output((Container) child) : null;
      if (p != null) {
        return p;
      }
    }
    return null;
  }

  /** Node id -&gt; age. */
  static Map<String, Double> ages(Network n) {
    AttributeInterface id = (AttributeInterface) n.getNodeAttributeManager().getAttribute("id");
    AttributeInterface age = (AttributeInterface) n.getNodeAttributeManager().getAttribute("age");
    // A TreeMap keeps the entries sorted by id, so two networks compare equal whatever order their
    // nodes come in. A node with no age gives NaN, and Double.equals counts two NaN values as
    // equal.
    Map<String, Double> m = new TreeMap<>();
    for (q v : n.getGraph2D().getNodeArray()) {
      m.put(id.getString(v, ""), age.getDouble(v, Double.NaN));
    }
    return m;
  }

  @Test
  void ledConnectsConsoleAnswersAndNetworkGoesToRAndBack() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
    DefaultMediator mediator = ProgramWindow.start();
    Network sent = mediator.getIOManager().read(new File(getClass().getResource("/de/caldenia/rSiena/wave1.graphml").toURI()), false);
    // A one-element array lets the lambda on the event thread hand back what it finds.
    RConsoleComponent[] console = new RConsoleComponent[1];
    SwingUtilities.invokeAndWait(() -> {
      mediator.getWindow().showRConsole();
      for (Window w : mediator.getWindow().getOwnedWindows()) {
        // Keeps the first console found among the windows the main window owns.
        console[0] = console[0] != null ? console[0] : find(w);
      }
      RSendReceiveComponent.m_ledButton.doClick(); // connect: the program starts Rserve
    });
    assertTrue(RConnectionHandler.isConnected());
    assertTrue(RSendReceiveComponent.m_ledButton.getValue());
    JTextPane out = output(console[0]);

    RConsole.getInstance().setInput("1+1");
    // The transcript is the failure message, so a wrong answer from R can be read in the report.
    assertTrue(ProgramWindow.waitFor(() -> out.getText().contains("[1] 2"), 10000), out.getText());

    RConsole.getInstance().sendActiveNetworkToR("w1");
    assertTrue(ProgramWindow.waitFor(() -> out.getText().contains("Network w1 send to R"), 10000), out.getText());
    // The send-and-receive panel is taken by its position, as child 1 of the console component.
    RSendReceiveComponent panel = (RSendReceiveComponent) find(console[0]).getComponent(1);
    SwingUtilities.invokeAndWait(panel::updateNetworkList);
    // The load button is enabled only once the refreshed list has arrived, so the selection below
    // happens after that.
    assertTrue(ProgramWindow.waitFor(() -> panel.m_loadNetworkButton.isEnabled(), 10000));
    SwingUtilities.invokeAndWait(() -> {
      panel.m_networkComboboxModel.setSelectedItem("w1");
      panel.m_loadNetworkButton.doClick();
    });
    // Two networks: the one read from the file and the one loaded back from R, which comes second.
    assertTrue(ProgramWindow.waitFor(() -> mediator.getAllNetworks().size() == 2, 10000));
    Network back = (Network) mediator.getAllNetworks().get(1);
    assertNotSame(sent, back);
    // wave1 has 6 actors and 7 links, so these counts must survive the trip to R and back.
    assertEquals(6, back.nodeCount());
    assertEquals(7, back.edgeCount());
    assertEquals(ages(sent), ages(back));
  }
}
