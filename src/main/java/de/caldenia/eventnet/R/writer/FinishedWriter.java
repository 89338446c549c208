/*
 * Writes the network once to a graphml file through the inherited writeNetwork, but only when
 * writeOption receives no control event.
 */
package de.caldenia.eventnet.R.writer;

import de.caldenia.eventnet.network.EventNetwork;
import de.caldenia.eventnet.network.events.EdgeEvent;

import java.io.Serializable;
import java.util.List;

/**
 * Writes the final network to disk in a graphml file.
 *
 */
public class FinishedWriter extends NetworkWriter implements Serializable{

	private static final long serialVersionUID = 1L;

	public void writeOption(EventNetwork network, List writeNextEvents, EdgeEvent controlEvent, int markIndex) {
		// A non-null control event writes nothing; writeNextEvents and markIndex are ignored.
		if(controlEvent == null){
			writeNetwork(network, true);
		}
	}

}
