package de.caldenia.io;

import de.caldenia.base.Mediator;

/**
 * An input blocking task that runs the given Runnable.
 */
public class IOTask extends InputBlockingTask {

  private final Runnable job;

  public IOTask(final Runnable job) {
    super(Mediator.getInstance());
    this.job = job;
  }

  @Override
  protected void doInBackground() {
    job.run();
  }
}
