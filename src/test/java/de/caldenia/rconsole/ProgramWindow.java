package de.caldenia.rconsole;

import de.caldenia.base.DefaultMediator;

import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;

/** Starts the program as caldenia.main does (needs a display: xvfb-run), for the tests that need its window. */
public final class ProgramWindow {

  private ProgramWindow() {
  }

  public static DefaultMediator start() throws Exception {
    Application.launch(DefaultMediator.class, new String[0]);
    SwingUtilities.invokeAndWait(() -> { }); // the launch (startup: window shown) ran on the event thread
    DefaultMediator mediator = Application.getInstance(DefaultMediator.class);
    waitFor(mediator::isReady, 10000);
    return mediator;
  }

  /** Waits until the condition holds (checked on the event thread), at most the given time. */
  public static boolean waitFor(BooleanSupplier condition, long millis) throws Exception {
    boolean[] holds = new boolean[1];
    for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(100)) {
      SwingUtilities.invokeAndWait(() -> holds[0] = condition.getAsBoolean());
      if (holds[0]) {
        return true;
      }
    }
    return false;
  }
}
