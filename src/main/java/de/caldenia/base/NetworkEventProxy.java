package de.caldenia.base;

import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructureEvent;
import de.caldenia.attributes.AttributeStructureListener;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.attributes.AttributeValueListener;
import de.caldenia.attributes.AttributeValueManager;
import de.caldenia.gui.window.CaldeniaWindow;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class NetworkEventProxy {
	private static Logger logger = Logger.getLogger(CaldeniaWindow.class);

	public static String COUNTER_WRONG_MESSAGE = "Event depth counter is not zero. \n"
			+ "Probably a post event was missing in a previously used algorithm.";

	/**
	 * Each attribute manager is subscribed once per type in this list, and the deregistration
	 * loops remove the same types.
	 */
	private static final AttributeStructureEvent.Type[] HANDLED_ATTRIBUTE_STRUCTURE_EVENT_TYPES = {
			AttributeStructureEvent.Type.POST_CREATION, AttributeStructureEvent.Type.PRE_REMOVAL,
			AttributeStructureEvent.Type.POST_TYPE_CHANGE, AttributeStructureEvent.Type.POST_DESC_CHANGE,
			AttributeStructureEvent.Type.POST_DEFAULT_CHANGE, AttributeStructureEvent.Type.PRE,
			AttributeStructureEvent.Type.POST };

	private final Network network;

	private final List listeners = new ArrayList();
	final NetworkEventProxy$AttributeValueEventHelper nodeValuesHelper = new NetworkEventProxy$AttributeValueEventHelper(
			this, AttributeStructure.AttributeScope.NODE);
	final NetworkEventProxy$AttributeValueEventHelper edgeValuesHelper = new NetworkEventProxy$AttributeValueEventHelper(
			this, AttributeStructure.AttributeScope.EDGE);
	final NetworkEventProxy$AttributeValueEventHelper dyadValuesHelper = new NetworkEventProxy$AttributeValueEventHelper(
			this, AttributeStructure.AttributeScope.DYAD);
	private final NetworkEventProxy$AttributeStructureEventHelper nodeStructureHelper = new NetworkEventProxy$AttributeStructureEventHelper(
			this, AttributeStructure.AttributeScope.NODE);
	private final NetworkEventProxy$AttributeStructureEventHelper edgeStructureHelper = new NetworkEventProxy$AttributeStructureEventHelper(
			this, AttributeStructure.AttributeScope.EDGE);
	private final NetworkEventProxy$AttributeStructureEventHelper dyadStructureHelper = new NetworkEventProxy$AttributeStructureEventHelper(
			this, AttributeStructure.AttributeScope.DYAD);
	private final NetworkEventProxy$AttributeStructureEventHelper networkStructureHelper = new NetworkEventProxy$AttributeStructureEventHelper(
			this, AttributeStructure.AttributeScope.NETWORK);
	final NetworkEventProxy$SelectionEventHelper selectionHelper = new NetworkEventProxy$SelectionEventHelper(
			this);
	private final NetworkEventProxy$GraphEventHelper graphHelper = new NetworkEventProxy$GraphEventHelper(
			this);

	NetworkEventProxy(Network network) {
		this.network = network;
	}

	private void registerToNetwork() {
		this.network.getGraph2D().addGraphListener(this.graphHelper);
		this.network.getSelectionManager().addNetworkSelectionListener(this.selectionHelper);
		registerAttributeListeners(this.network.getNodeAttributeManager(),
				this.nodeValuesHelper, this.nodeStructureHelper);
		registerAttributeListeners(this.network.getEdgeAttributeManager(),
				this.edgeValuesHelper, this.edgeStructureHelper);
		registerAttributeListeners(this.network.getDyadAttributeManager(),
				this.dyadValuesHelper, this.dyadStructureHelper);
		// The network scope has only a structure helper, because network attributes get no value
		// listener here.
		registerAttributeListenersN(this.network.getNetworkAttributeManager(), this.networkStructureHelper);
	}

	private static void registerAttributeListeners(AttributeValueManager m,
			AttributeValueListener vl, AttributeStructureListener sl) {
		m.addAttributeValueListener(vl);
		AttributeStructureEvent.Type[] types = HANDLED_ATTRIBUTE_STRUCTURE_EVENT_TYPES;
		int count = types.length;

		for (int i = 0; i < count; i++) {
			AttributeStructureEvent.Type t = types[i];
			m.addAttributeStructureListener(sl, t);
		}

	}

	private static void registerAttributeListenersN(AttributeStructureManager m,
			AttributeStructureListener sl) {
		AttributeStructureEvent.Type[] types = HANDLED_ATTRIBUTE_STRUCTURE_EVENT_TYPES;
		int count = types.length;

		for (int i = 0; i < count; ++i) {
			AttributeStructureEvent.Type t = types[i];
			m.addAttributeStructureListener(sl, t);
		}
	}

	private void deregisterFromNetwork() {
		this.network.getGraph2D().removeGraphListener(this.graphHelper);
		this.network.getSelectionManager().removeNetworkSelectionListener(this.selectionHelper);
		unregisterAttributeListeners(this.network.getNodeAttributeManager(),
				this.nodeValuesHelper, this.nodeStructureHelper);
		unregisterAttributeListeners(this.network.getEdgeAttributeManager(),
				this.edgeValuesHelper, this.edgeStructureHelper);
		unregisterAttributeListeners(this.network.getDyadAttributeManager(),
				this.dyadValuesHelper, this.dyadStructureHelper);
		unregisterAttributeListenersN(this.network.getNetworkAttributeManager(), this.networkStructureHelper);
	}

	private static void unregisterAttributeListeners(AttributeValueManager m,
			AttributeValueListener vl, AttributeStructureListener sl) {
		m.removeAttributeValueListener(vl);
		AttributeStructureEvent.Type[] types = HANDLED_ATTRIBUTE_STRUCTURE_EVENT_TYPES;
		int count = types.length;

		for (int i = 0; i < count; i++) {
			AttributeStructureEvent.Type t = types[i];
			m.removeAttributeStructureListener(sl, t);
		}

	}

	private static void unregisterAttributeListenersN(AttributeStructureManager m,
			AttributeStructureListener sl) {
		AttributeStructureEvent.Type[] types = HANDLED_ATTRIBUTE_STRUCTURE_EVENT_TYPES;
		int count = types.length;

		for (int i = 0; i < count; i++) {
			AttributeStructureEvent.Type t = types[i];
			m.removeAttributeStructureListener(sl, t);
		}

	}

	/**
	 * The proxy subscribes to the network only while it has at least one listener. The list keeps
	 * duplicates, so a listener added twice is notified twice and must be removed twice.
	 */
	public void addNetworkEventListener(NetworkEventProxy$NetworkEventListener l) {
		if (this.listeners.isEmpty()) {
			registerToNetwork();
		}

		this.listeners.add(l);
	}

	/**
	 * Once the last listener is gone, every helper is detached from the network again.
	 */
	public void removeNetworkEventListener(NetworkEventProxy$NetworkEventListener l) {
		this.listeners.remove(l);
		if (this.listeners.isEmpty()) {
			deregisterFromNetwork();
		}

	}

	/**
	 * A structure change also sends a value change with a null name, meaning every attribute of
	 * the scope may have changed.
	 */
	protected void fireListenersAttributeStructureChanged(AttributeStructure.AttributeScope scope) {
		Iterator iterator = this.listeners.iterator();

		while (iterator.hasNext()) {
			NetworkEventProxy$NetworkEventListener l = (NetworkEventProxy$NetworkEventListener) iterator
					.next();
			l.attributeStructureChanged(this.network, scope);
		}

		fireListenersAttributeValuesChanged(scope, (String) null);
	}

	protected void fireListenersAttributeValuesChanged(AttributeStructure.AttributeScope scope, String name) {
		Iterator iterator = this.listeners.iterator();

		while (iterator.hasNext()) {
			NetworkEventProxy$NetworkEventListener l = (NetworkEventProxy$NetworkEventListener) iterator
					.next();
			l.attributeValuesChanged(this.network, scope, name);
		}

	}

	protected void fireListenersSelectionChanged(AttributeStructure.AttributeScope scope) {
		Iterator iterator = this.listeners.iterator();

		while (iterator.hasNext()) {
			NetworkEventProxy$NetworkEventListener l = (NetworkEventProxy$NetworkEventListener) iterator
					.next();
			l.selectionChanged(this.network, scope);
		}

	}

	protected void fireListenersItemsChanged(AttributeStructure.AttributeScope scope) {
		Iterator iterator = this.listeners.iterator();

		while (iterator.hasNext()) {
			NetworkEventProxy$NetworkEventListener l = (NetworkEventProxy$NetworkEventListener) iterator
					.next();
			l.itemsChanged(this.network, scope);
		}

	}

	/**
	 * Checks whether the event counters are zero, that is all pre events
	 * fired were followed by post events as well. Non-zero counters are
	 * logged and reset by firing the missing post events.
	 * 
	 * @return true if counters are zero
	 */

	public boolean checkForInvalidStartingEventState() {

		// Each helper is driven back to depth zero by firing the post events that never arrived.
		for (NetworkEventProxy$EventHelper evh : new NetworkEventProxy$EventHelper[] { nodeValuesHelper,
				edgeValuesHelper, dyadValuesHelper, nodeStructureHelper, edgeStructureHelper,
				dyadStructureHelper, networkStructureHelper, selectionHelper, graphHelper }) {

			// With a negative depth, a bare post would only push the counter lower. Marking
			// changes first makes that post reset the depth to zero and fire. For example, depth
			// -1 becomes -2, is clamped to 0 and fires.
			if (evh.getEventDepth() < 0) {
				evh.registerChanges();
				logger.error(MessageFormat.format("event counter for {0} is {1}", evh,
						evh.getEventDepth()));
				evh.post();

			} else if (evh.getEventDepth() > 0) {

				// This marks changes so the post that reaches zero fires. For example, depth 2
				// becomes 1 without firing, then 0 and fires.
				evh.registerChanges();

				while (evh.getEventDepth() != 0) {
					logger.error(MessageFormat.format("event counter for {0} is {1}", evh,
							evh.getEventDepth()));
					evh.post();

				}

			}

			// Any helper still off zero stops the check, and later helpers in the array are not
			// inspected.
			if (!evh.hasZeroEventDepth()) {
				logger.error(new IllegalStateException(COUNTER_WRONG_MESSAGE));
				return false;
			}

		}

		return true;
	}

}
