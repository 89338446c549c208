/*
 * Supplies each edge's integer confirmation, looked up in the network set through setNetwork, as
 * the text written under caldenia.confirmation. The handler forwards setNetwork to its
 * ConfirmationProvider, which does the per-edge lookup.
 */
package de.caldenia.io.graphml;

import de.caldenia.base.Network;

import org.calderio.graphml.a.c;
import org.calderio.graphml.a.d;
import org.calderio.graphml.e.l;

/**
 * Writes each edge's confirmation value under the caldenia.confirmation key.
 */
public class ConfirmationOutputHandler extends c implements CustomIOHandler.CustomOutputHandler {

	public static final String CONFIRMATION_LABEL = "caldenia.confirmation";

	public ConfirmationOutputHandler() {
		super(new ConfirmationProvider());
	}

	/**
	 * Assumes getAttributeProvider returns the ConfirmationProvider given to the superclass
	 * constructor; any other type makes the cast throw ClassCastException.
	 */
	public void setNetwork(final Network master) {
		((ConfirmationProvider) getAttributeProvider()).setNetwork(master);
	}

	static class ConfirmationProvider implements d {

		private Network network;

		public ConfirmationProvider() {
		}

		public void setNetwork(Network master) {
			network = master;
		}

		public int getContentType() {
			return 1;
		}

		public Object getValue(l helper) {
			// For example, confirmation 3 becomes "3", the form that ConfirmationInputHandler
			// parses back with Integer.parseInt.
			return Integer.toString(network.getConfirmation(Helper4GraphMLIO.getEdge(helper)));
		}

		public String getName() {
			return ConfirmationOutputHandler.CONFIRMATION_LABEL;
		}

	}
}
