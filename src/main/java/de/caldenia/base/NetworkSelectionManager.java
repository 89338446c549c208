/*
 * Batches selection changes of a network's graph into one notification sequence. The constructor
 * registers itself on the graph, and onGraph2DSelectionEvent only records flags taken from a() and
 * b(). firePreEvent and firePostEvent keep a nesting counter, so dispatch happens once the
 * outermost post call brings it back to zero. Each dispatch sends PRE, then NODE and/or EDGE, then
 * POST to every listener, reusing the same four event objects.
 */
package de.caldenia.base;

import de.caldenia.base.NetworkSelectionEvent.SelectionEventType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.cb;
import org.calderio.graphml.P.cc;

/**
 * manages the selection events of a network implements cc and forwards
 * selection changed events that are encapsulated in own classes
 * uses a cc to check in a 1-1 relation for changes (they could contain
 * nodes and edges) 
 * fires aggregated selection events if the graph is in a
 * stable state (after each write transaction)
 */
public class NetworkSelectionManager implements cc{
	private static final Logger logger = Logger.getLogger(NetworkSelectionManager.class);
	/**
	 * Nesting depth of pre/post brackets; zero means no bracket is open.
	 */
	private int preEventCount;
	private final Network network;
	private final Set listeners = new HashSet();
	private boolean edgeSelection;
	private boolean nodeSelection;
	private final NetworkSelectionEvent nodeSelectionEvent;
	private final NetworkSelectionEvent edgeSelectionEvent;
	private final NetworkSelectionEvent preEvent;
	private final NetworkSelectionEvent postEvent;
	
	NetworkSelectionManager(Network network){
		this.network=network;
		preEvent=new NetworkSelectionEvent(this.network, SelectionEventType.PRE);
		postEvent=new NetworkSelectionEvent(this.network, SelectionEventType.POST);
		nodeSelectionEvent = new NetworkSelectionEvent(this.network, SelectionEventType.NODE);
		edgeSelectionEvent = new NetworkSelectionEvent(this.network, SelectionEventType.EDGE);
		network.getGraph2D().addGraph2DSelectionListener(this);
	}
	
	public void addNetworkSelectionListener(NetworkSelectionListener listener){
		listeners.add(listener);
	}
	
	public void removeNetworkSelectionListener(NetworkSelectionListener listener){
		listeners.remove(listener);
	}

	public void onGraph2DSelectionEvent(cb selectionEvent) {
		// Flags only ever turn true here, so several changes inside one bracket collapse into a
		// single dispatch.
		if (selectionEvent.a()) nodeSelection=true;
		if (selectionEvent.b()) edgeSelection=true;
		// Outside any bracket the change is logged with a stack trace and dispatched at once.
		if (preEventCount==0){
			logger.debug("graph selection outside pre / post events!",new IllegalStateException());
			fireSelectionEvent();
		}
	}
	
	public void firePreEvent(){
		preEventCount++;
	}
	
	public void firePostEvent(){
		preEventCount--;
		// Clamps an unmatched post to zero, so a later pre still opens a fresh bracket.
		if (preEventCount<0){
			preEventCount=0;
			logger.debug("too many post events",new IllegalStateException());
		}
		if (preEventCount==0){
			fireSelectionEvent();
		}
	}
	
	private void fireSelectionEvent() {
		// A bracket with no selection change fires no events, e.g. pre then post alone sends
		// nothing.
		if ((nodeSelection || edgeSelection)){
			fireEvent(preEvent);
			if (nodeSelection) fireEvent(nodeSelectionEvent);
			if (edgeSelection )fireEvent(edgeSelectionEvent);
			fireEvent(postEvent);
			// Resetting both flags starts an empty batch for the next bracket.
			edgeSelection=false;
			nodeSelection=false;
		}
	}

	private void fireEvent(NetworkSelectionEvent event){
		Iterator it=listeners.iterator();
		while (it.hasNext()){
			NetworkSelectionListener listener=(NetworkSelectionListener)it.next();
			listener.onNetworkSelectionEvent(event);
		}
	}
}
