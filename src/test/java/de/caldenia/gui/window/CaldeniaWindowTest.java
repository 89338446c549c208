package de.caldenia.gui.window;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.caldenia.base.DefaultMediator;
import de.caldenia.base.Network;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.junit.jupiter.api.Test;

/** File &gt; New in the window of the real start (as caldenia.main launches it); needs a display (xvfb-run). */
class CaldeniaWindowTest {

  @Test
  void newNetworkBecomesActiveWithTab() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
    Application.launch(DefaultMediator.class, new String[0]);
    SwingUtilities.invokeAndWait(() -> { }); // the launch (startup: window shown) ran on the event thread
    DefaultMediator mediator = Application.getInstance(DefaultMediator.class);
    for (int i = 0; i < 100 && !mediator.isReady(); i++) {
      Thread.sleep(100); // ready() follows once the event queue is empty
    }
    CaldeniaWindow window = mediator.getWindow();
    SwingUtilities.invokeAndWait(() -> { window.doNew(); window.doNew(); });
    Network n = mediator.getActiveNetwork();
    assertEquals(2, mediator.getAllNetworks().size());
    assertSame(mediator.getAllNetworks().get(1), n);
    assertEquals(0, n.getGraph2D().N() + n.getGraph2D().E());
    assertEquals(2, window.getViewPaneHandler().getTabCount());
    assertSame(mediator.getBundle(n), window.getViewPaneHandler().getSelectedComponent());
    SwingUtilities.invokeAndWait(window::dispose);
  }
}
