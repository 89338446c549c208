package de.caldenia.util;

/**
 * A {@link CaldeniaRunnable} with an additional finishing step in the
 * {@link #finish()} method.
 */
public interface FinalizedCaldeniaRunnable extends CaldeniaRunnable {

  /**
   * Executes the finishing tasks.
   */
  public void finish();
}
