package de.caldenia.io.graphml;

import de.caldenia.base.Network;

import org.calderio.graphml.a.d;
import org.calderio.graphml.e.l;

class DirectionOutputHandler$DirectionProvider implements d {

	private Network network;

	public DirectionOutputHandler$DirectionProvider() {
	}

	public void setNetwork(Network master) {
		network = master;
	}

	public int getContentType() {
		return 6;
	}

	/**
	 * Written as "true" or "false", which parseBoolean reads back unchanged.
	 */
	public Object getValue(l helper) {
		return Boolean.toString(network.isDirected(Helper4GraphMLIO.getEdge(helper)));
	}

	public String getName() {
		return DirectionOutputHandler.DIRECTION_LABEL;
	}

}
