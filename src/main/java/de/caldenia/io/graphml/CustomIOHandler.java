package de.caldenia.io.graphml;

import de.caldenia.base.Network;

/**
 * A handler that needs the network being read or written. setNetwork(null) detaches it.
 */
public interface CustomIOHandler {

	void setNetwork(Network master);

}
