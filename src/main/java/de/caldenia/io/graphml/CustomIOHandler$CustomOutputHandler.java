package de.caldenia.io.graphml;

import org.calderio.graphml.e.w;

/**
 * Output handler that GraphMLIOHandler also tells the current network.
 */
public interface CustomIOHandler$CustomOutputHandler extends CustomIOHandler, w {
}
