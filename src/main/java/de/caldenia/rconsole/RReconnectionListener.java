/*
 * Callback run when a lost R connection is replaced.
 */
package de.caldenia.rconsole;

public interface RReconnectionListener {

	void reconnectionEvent();
	
}
