package de.caldenia.io.graphml;

import org.calderio.graphml.c.k;

/**
 * Input handler that GraphMLIOHandler also tells the current network.
 */
public interface CustomIOHandler$CustomInputHandler extends CustomIOHandler, k {
}
