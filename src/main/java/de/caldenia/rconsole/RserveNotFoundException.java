package de.caldenia.rconsole;

/**
 * Thrown when a started R process does not bring up an Rserve process in time.
 */
public class RserveNotFoundException extends Exception {

	public RserveNotFoundException() {
		super("Rserve process not found");
	}
}
