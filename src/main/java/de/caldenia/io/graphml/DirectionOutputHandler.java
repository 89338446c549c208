/*
 * Writes each edge's directed flag, taken from the network set through setNetwork, as "true" or
 * "false" under caldenia.direction. setNetwork on the handler is forwarded to its
 * DirectionProvider, which performs the per-edge lookup.
 */
package de.caldenia.io.graphml;

import de.caldenia.base.Network;

import org.calderio.graphml.a.c;
import org.calderio.graphml.a.d;
import org.calderio.graphml.e.l;

/**
 * Writes each edge's directed flag under the caldenia.direction key.
 */
public class DirectionOutputHandler extends c implements CustomIOHandler.CustomOutputHandler {

	public static final String DIRECTION_LABEL = "caldenia.direction";

	public DirectionOutputHandler() {
		super(new DirectionProvider());
	}

	/**
	 * Assumes getAttributeProvider returns the DirectionProvider given to the superclass
	 * constructor; otherwise the cast throws ClassCastException.
	 */
	public void setNetwork(final Network master) {
		((DirectionProvider) getAttributeProvider()).setNetwork(master);
	}

	static class DirectionProvider implements d {

		private Network network;

		public DirectionProvider() {
		}

		public void setNetwork(Network master) {
			network = master;
		}

		public int getContentType() {
			return 6;
		}

		public Object getValue(l helper) {
			return Boolean.toString(network.isDirected(Helper4GraphMLIO.getEdge(helper)));
		}

		public String getName() {
			return DirectionOutputHandler.DIRECTION_LABEL;
		}

	}
}
