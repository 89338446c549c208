/*
 * Marks GraphML readers and writers that must be handed the Network they read into or write from.
 */
package de.caldenia.io.graphml;

import de.caldenia.base.Network;

import org.calderio.graphml.c.k;
import org.calderio.graphml.e.w;

public interface CustomIOHandler {

	void setNetwork(Network master);

	public interface CustomInputHandler extends CustomIOHandler, k {
	}

	public interface CustomOutputHandler extends CustomIOHandler, w {
	}
}
