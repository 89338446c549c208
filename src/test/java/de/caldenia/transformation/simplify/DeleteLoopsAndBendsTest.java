/*
 * Launches the whole application and opens a new network in its window. It builds a-b with one
 * bend at (10, 20), a loop b-b, and b-c. Then it runs the window's delete-loops and delete-bends
 * actions on the Swing event thread, checking the graph after each. The test is skipped without a
 * display.
 */
package de.caldenia.transformation.simplify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.caldenia.base.Network;
import de.caldenia.base.DefaultMediator;
import de.caldenia.gui.window.CaldeniaWindow;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.jdesktop.application.Application;
import org.junit.jupiter.api.Test;

/** Edit &gt; delete self-loops and delete all bends of the window, on a-b (one bend), b-b, b-c. */
class DeleteLoopsAndBendsTest {

  /** the program as caldenia.main launches it (once per test run: the launch is global). */
  private static DefaultMediator launched() throws Exception {
    try {
      // getInstance throws IllegalStateException before the first launch; later tests reuse the
      // application that is already running.
      return Application.getInstance(DefaultMediator.class);
    } catch (IllegalStateException notYetLaunched) {
      Application.launch(DefaultMediator.class, new String[0]);
      // An empty task on the event thread returns only after the tasks queued by the launch before
      // it have run.
      SwingUtilities.invokeAndWait(() -> { });
      DefaultMediator mediator = Application.getInstance(DefaultMediator.class);
      // Waits at most 100 x 100 ms, about 10 s, for isReady, and returns the mediator even if it
      // never becomes ready.
      for (int i = 0; i < 100 && !mediator.isReady(); i++) {
        Thread.sleep(100);
      }
      return mediator;
    }
  }

  @Test
  void theWindowDeletesLoopsAndBends() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
    DefaultMediator mediator = launched();
    CaldeniaWindow window = mediator.getWindow();
    SwingUtilities.invokeAndWait(window::doNew);
    Network n = mediator.getActiveNetwork();
    bt g = n.getGraph2D();
    q a = g.createNode();
    q b = g.createNode();
    q c = g.createNode();
    d ab = n.createEdge(a, b, false);
    g.getRealizer(ab).appendBend(10, 20);
    n.createEdge(b, b, false);
    n.createEdge(b, c, true);

    SwingUtilities.invokeAndWait(window::doDeleteLoops);
    // Three links were made, one of them the loop b-b; after deleting loops, E() is expected to
    // give 2.
    assertEquals(2, g.E());
    SwingUtilities.invokeAndWait(window::doDeleteBends);
    assertEquals(0, g.getRealizer(ab).bendCount());
    SwingUtilities.invokeAndWait(window::dispose);
  }
}
