package de.caldenia.util;

/**
 * A task of the program that is run by {@link #run()}.
 */
public interface CaldeniaRunnable extends Runnable {
}
