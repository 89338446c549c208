package de.caldenia.io.graphml;

import de.caldenia.base.Network;

import org.calderio.graphml.a.d;
import org.calderio.graphml.e.l;

/**
 * Supplies one edge's confirmation value as text.
 */
class ConfirmationOutputHandler$ConfirmationProvider implements d {

	private Network network;

	public ConfirmationOutputHandler$ConfirmationProvider() {
	}

	public void setNetwork(Network master) {
		network = master;
	}

	public int getContentType() {
		return 1;
	}

	/**
	 * Written as decimal text, e.g. 3 becomes "3", which the input factory reads back with
	 * Integer.parseInt.
	 */
	public Object getValue(l helper) {
		return Integer.toString(network.getConfirmation(Helper4GraphMLIO.getEdge(helper)));
	}

	public String getName() {
		return ConfirmationOutputHandler.CONFIRMATION_LABEL;
	}

}
