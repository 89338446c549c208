package de.caldenia.base;

import java.util.EventObject;

/**
 * Event fired by the {@link NetworkSelectionManager} of a network: PRE and POST bracket a
 * selection change, NODE and EDGE tell which kind of item was (un)selected.
 */
public class NetworkSelectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public enum SelectionEventType {
		PRE,
		POST,
		NODE,
		EDGE
	}

	private final SelectionEventType type;

	public NetworkSelectionEvent(Network network, SelectionEventType type) {
		super(network);
		this.type = type;
	}

	public SelectionEventType getType() {
		return type;
	}
}
