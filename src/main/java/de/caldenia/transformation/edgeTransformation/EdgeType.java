/*
 * Sorts an edge of the active network into one of thirteen constants by its direction flag, its
 * confirmation value and which end is asked for.
 */
package de.caldenia.transformation.edgeTransformation;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;

import org.calderio.graphml.h.d;

public enum EdgeType {

	UNDIRECTED_CONFIRMED_SRC, UNDIRECTED_CONFIRMED_TARGET, UNDIRECTED_SENDER_SRC, UNDIRECTED_SENDER_TARGET, UNDIRECTED_RECIEVER_SRC, UNDIRECTED_RECIEVER_TARGET, DIRECTED_CONFIRMED_SRC, DIRECTED_CONFIRMED_TARGET, DIRECTED_SENDER_SRC, DIRECTED_SENDER_TARGET, DIRECTED_RECIEVER_SRC, DIRECTED_RECIEVER_TARGET,
	UNCONFIRMED;

	/**
	 * 
	 * @param edge
	 *            the queried edge
	 * @param src
	 *            do you want the src or target end of the edge?
	 * @return the edgetype of the queried edge
	 */
	public static final EdgeType getType(d edge, boolean src) {
		// The lookups go through the Mediator singleton to whatever network is currently active.
		Network net = Mediator.getInstance().getActiveNetwork();
		boolean directed = net.isDirected(edge);
		// Only the values 3, 1 and 2 are mapped, to the CONFIRMED, SENDER and RECIEVER variants.
		int confirmed = net.getConfirmation(edge);
		if (directed) {
			if (confirmed == 3) {
				if (src) {
					return DIRECTED_CONFIRMED_SRC;
				} else {
					return DIRECTED_CONFIRMED_TARGET;
				}
			} else if (confirmed == 1) {
				if (src) {
					return DIRECTED_SENDER_SRC;
				} else {
					return DIRECTED_SENDER_TARGET;
				}
			} else if (confirmed == 2) {
				if (src) {
					return DIRECTED_RECIEVER_SRC;
				} else {
					return DIRECTED_RECIEVER_TARGET;
				}
			}
		} else {
			if (confirmed == 3) {
				if (src) {
					return UNDIRECTED_CONFIRMED_SRC;
				} else {
					return UNDIRECTED_CONFIRMED_TARGET;
				}
			} else if (confirmed == 1) {
				if (src) {
					return UNDIRECTED_SENDER_SRC;
				} else {
					return UNDIRECTED_SENDER_TARGET;
				}
			} else if (confirmed == 2) {
				if (src) {
					return UNDIRECTED_RECIEVER_SRC;
				} else {
					return UNDIRECTED_RECIEVER_TARGET;
				}
			}
		}

		// Any other confirmation value, for example 0, ends here whether the edge is directed or
		// not, and src is ignored.
		return UNCONFIRMED;

	}

}
