package de.caldenia.io;

import de.caldenia.base.Mediator;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * A job that runs off the event thread while the main window takes no input: its glass pane
 * shows a wait cursor and swallows the mouse. succeeded() runs on the event thread afterwards.
 * Without a GUI, or through run(), the job runs at once on the calling thread.
 */
public abstract class InputBlockingTask {

  private static final Logger logger = Logger.getLogger(InputBlockingTask.class);

  protected final Mediator mediator;

  public InputBlockingTask(final Mediator mediator) {
    this.mediator = mediator;
  }

  protected abstract void doInBackground();

  /** Called after doInBackground ended normally (on the event thread in the asynchronous case). */
  protected void succeeded() {
  }

  /** Runs the job synchronously on the calling thread. */
  public void run() {
    doInBackground();
    succeeded();
  }

  /** Runs the job in the background and blocks the window's input until it ends. */
  public void executeTask() {
    final JFrame frame = mediator != null && mediator.isInGUIMode() ? mediator.getMainFrame() : null;
    if (frame == null) {
      run();
      return;
    }
    final Component glass = frame.getGlassPane();
    final MouseAdapter blocker = new MouseAdapter() {
    };
    final Runnable block = () -> {
      glass.addMouseListener(blocker);
      glass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      glass.setVisible(true);
    };
    if (SwingUtilities.isEventDispatchThread()) {
      block.run();
    } else {
      SwingUtilities.invokeLater(block);
    }
    new SwingWorker<Void, Void>() {
      @Override
      protected Void doInBackground() {
        InputBlockingTask.this.doInBackground();
        return null;
      }

      @Override
      protected void done() {
        glass.removeMouseListener(blocker);
        glass.setCursor(null);
        glass.setVisible(false);
        try {
          get();
          succeeded();
        } catch (final Exception e) {
          logger.error("task failed", e);
        }
      }
    }.execute();
  }
}
