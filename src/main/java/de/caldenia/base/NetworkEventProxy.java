/*
 * Bridges a Network's graph, selection and attribute managers to a list of NetworkEventListener
 * objects, merging bursts of low-level events into fewer notifications. Each event source gets an
 * EventHelper subclass. It counts nested pre/post markers and either fires at once or holds the
 * change until the outermost post. The helpers are registered with the network when a listener is
 * added to an empty list, and removed when a removal leaves the list empty. Helpers call back into
 * the proxy's fire methods, and graph and default-value changes also mark the value helpers of the
 * scopes they affect.
 */
package de.caldenia.base;

import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructureEvent;
import de.caldenia.attributes.AttributeStructureListener;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.attributes.AttributeValueEvent;
import de.caldenia.attributes.AttributeValueListener;
import de.caldenia.attributes.AttributeValueManager;
import de.caldenia.gui.window.CaldeniaWindow;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.l;
import org.calderio.graphml.h.o;

public class NetworkEventProxy {
	private static Logger logger = Logger.getLogger(CaldeniaWindow.class);

	/**
	 * Public and not final; it is used only as the message of the exception logged when a helper's
	 * depth cannot be brought back to zero.
	 */
	public static String COUNTER_WRONG_MESSAGE = "Event depth counter is not zero. \n"
			+ "Probably a post event was missing in a previously used algorithm.";

	/**
	 * All seven types are used for both registration and removal, which keeps the two symmetric.
	 * POST_DEFAULT_CHANGE does not fire a structure change; it marks the matching value helper
	 * instead.
	 */
	private static final AttributeStructureEvent.Type[] HANDLED_ATTRIBUTE_STRUCTURE_EVENT_TYPES = {
			AttributeStructureEvent.Type.POST_CREATION, AttributeStructureEvent.Type.PRE_REMOVAL,
			AttributeStructureEvent.Type.POST_TYPE_CHANGE, AttributeStructureEvent.Type.POST_DESC_CHANGE,
			AttributeStructureEvent.Type.POST_DEFAULT_CHANGE, AttributeStructureEvent.Type.PRE,
			AttributeStructureEvent.Type.POST };

	private final Network network;

	/**
	 * Raw list of NetworkEventListener. Duplicates are kept, so a listener added twice is notified
	 * twice. Whether it is empty decides when the helpers are attached to the network.
	 */
	private final List listeners = new ArrayList();
	/**
	 * The value helpers are package-private so that the structure and graph helpers can reach them
	 * through their owner and mark all of a scope's names as changed.
	 */
	final AttributeValueEventHelper nodeValuesHelper = new AttributeValueEventHelper(
			this, AttributeStructure.AttributeScope.NODE);
	final AttributeValueEventHelper edgeValuesHelper = new AttributeValueEventHelper(
			this, AttributeStructure.AttributeScope.EDGE);
	final AttributeValueEventHelper dyadValuesHelper = new AttributeValueEventHelper(
			this, AttributeStructure.AttributeScope.DYAD);
	private final AttributeStructureEventHelper nodeStructureHelper = new AttributeStructureEventHelper(
			this, AttributeStructure.AttributeScope.NODE);
	private final AttributeStructureEventHelper edgeStructureHelper = new AttributeStructureEventHelper(
			this, AttributeStructure.AttributeScope.EDGE);
	private final AttributeStructureEventHelper dyadStructureHelper = new AttributeStructureEventHelper(
			this, AttributeStructure.AttributeScope.DYAD);
	private final AttributeStructureEventHelper networkStructureHelper = new AttributeStructureEventHelper(
			this, AttributeStructure.AttributeScope.NETWORK);
	/**
	 * Package-private because SelectionEventHelper reaches its own instance through
	 * owner.selectionHelper.
	 */
	final SelectionEventHelper selectionHelper = new SelectionEventHelper(
			this);
	private final GraphEventHelper graphHelper = new GraphEventHelper(
			this);

	NetworkEventProxy(Network network) {
		this.network = network;
	}

	/**
	 * Node, edge and dyad managers get both a value and a structure helper. The network-level
	 * manager gets only a structure helper, since there is no network value helper.
	 */
	private void registerToNetwork() {
		this.network.getGraph2D().addGraphListener(this.graphHelper);
		this.network.getSelectionManager().addNetworkSelectionListener(this.selectionHelper);
		registerAttributeListeners(this.network.getNodeAttributeManager(),
				this.nodeValuesHelper, this.nodeStructureHelper);
		registerAttributeListeners(this.network.getEdgeAttributeManager(),
				this.edgeValuesHelper, this.edgeStructureHelper);
		registerAttributeListeners(this.network.getDyadAttributeManager(),
				this.dyadValuesHelper, this.dyadStructureHelper);
		registerAttributeListenersN(this.network.getNetworkAttributeManager(), this.networkStructureHelper);
	}

	/**
	 * Adds the value listener once and the structure listener once per handled type, so the
	 * structure listener is registered seven times under different types.
	 */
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

	/**
	 * Variant for a manager that only reports structure events, used for the network scope.
	 */
	private static void registerAttributeListenersN(AttributeStructureManager m,
			AttributeStructureListener sl) {
		AttributeStructureEvent.Type[] types = HANDLED_ATTRIBUTE_STRUCTURE_EVENT_TYPES;
		int count = types.length;

		for (int i = 0; i < count; ++i) {
			AttributeStructureEvent.Type t = types[i];
			m.addAttributeStructureListener(sl, t);
		}
	}

	/**
	 * Mirrors registerToNetwork source by source so that every listener added there is removed
	 * here.
	 */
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
	 * The emptiness check must come before the add. Otherwise registration would never run for the
	 * first listener.
	 */
	public void addNetworkEventListener(NetworkEventListener l) {
		if (this.listeners.isEmpty()) {
			registerToNetwork();
		}

		this.listeners.add(l);
	}

	/**
	 * Also runs deregistration when the list was already empty, for example when removing a
	 * listener that was never added.
	 */
	public void removeNetworkEventListener(NetworkEventListener l) {
		this.listeners.remove(l);
		if (this.listeners.isEmpty()) {
			deregisterFromNetwork();
		}

	}

	/**
	 * After the structure notification, a value notification with a null name follows. Null is the
	 * same marker the value helper sends when all names in a scope changed.
	 */
	protected void fireListenersAttributeStructureChanged(AttributeStructure.AttributeScope scope) {
		Iterator iterator = this.listeners.iterator();

		while (iterator.hasNext()) {
			NetworkEventListener l = (NetworkEventListener) iterator
					.next();
			l.attributeStructureChanged(this.network, scope);
		}

		fireListenersAttributeValuesChanged(scope, (String) null);
	}

	protected void fireListenersAttributeValuesChanged(AttributeStructure.AttributeScope scope, String name) {
		Iterator iterator = this.listeners.iterator();

		while (iterator.hasNext()) {
			NetworkEventListener l = (NetworkEventListener) iterator
					.next();
			l.attributeValuesChanged(this.network, scope, name);
		}

	}

	protected void fireListenersSelectionChanged(AttributeStructure.AttributeScope scope) {
		Iterator iterator = this.listeners.iterator();

		while (iterator.hasNext()) {
			NetworkEventListener l = (NetworkEventListener) iterator
					.next();
			l.selectionChanged(this.network, scope);
		}

	}

	protected void fireListenersItemsChanged(AttributeStructure.AttributeScope scope) {
		Iterator iterator = this.listeners.iterator();

		while (iterator.hasNext()) {
			NetworkEventListener l = (NetworkEventListener) iterator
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

		// Checks all nine helpers. Stops at the first one that cannot be reset, leaving later
		// helpers unchecked.
		for (EventHelper evh : new EventHelper[] { nodeValuesHelper,
				edgeValuesHelper, dyadValuesHelper, nodeStructureHelper, edgeStructureHelper,
				dyadStructureHelper, networkStructureHelper, selectionHelper, graphHelper }) {

			// A negative depth comes from unmatched posts. registerChanges sees a non-zero depth
			// and sets hasChanges. The next post then takes the depth further below zero, clamps
			// it to 0 and fires once. Example: -2 becomes -3, is reset to 0, and listeners are
			// notified.
			if (evh.getEventDepth() < 0) {
				evh.registerChanges();
				logger.error(MessageFormat.format("event counter for {0} is {1}", evh,
						evh.getEventDepth()));
				evh.post();

			} else if (evh.getEventDepth() > 0) {

				// Marking changes first ensures the final post fires the pending notification.
				// Example: depth 2 is logged, the first post leaves 1 and nothing fires, then it
				// is logged again and the second post reaches 0 and fires.
				evh.registerChanges();

				while (evh.getEventDepth() != 0) {
					logger.error(MessageFormat.format("event counter for {0} is {1}", evh,
							evh.getEventDepth()));
					evh.post();

				}

			}

			// Both branches normally leave the depth at 0. This is a last guard in case firing did
			// not clear it.
			if (!evh.hasZeroEventDepth()) {
				logger.error(new IllegalStateException(COUNTER_WRONG_MESSAGE));
				return false;
			}

		}

		return true;
	}

	public interface NetworkEventListener {
	
		void attributeStructureChanged(Network network, AttributeStructure.AttributeScope scope);

		void itemsChanged(Network network, AttributeStructure.AttributeScope scope);

		void attributeValuesChanged(Network network, AttributeStructure.AttributeScope scope, String attributeName);

		void selectionChanged(Network network, AttributeStructure.AttributeScope scope);

	}

	/**
	 * Counts nested pre/post events and fires collected changes once the
	 * outermost post event arrives, or immediately outside of any pre/post pair.
	 */
	abstract static class EventHelper {
		/**
		 * Set when a change arrives inside a pre/post pair; cleared after the deferred fire.
		 */
		private boolean hasChanges;
		/**
		 * Nesting count of open pre events. Unmatched posts can push it below zero.
		 */
		private int eventDepth;

		EventHelper() {
		}

		protected final void pre() {
			++this.eventDepth;
		}

		/**
		 * If nothing is pending, the depth stays where it is, even below zero. Example: depth 0
		 * with no changes becomes -1 and stays there. A later change then only sets hasChanges,
		 * and the next post resets the depth and fires.
		 */
		protected final void post() {
			--this.eventDepth;
			if (this.eventDepth <= 0 && this.hasChanges) {
				// Clamped before firing, so a negative depth from unmatched posts does not carry
				// into the next batch.
				this.eventDepth = 0;
				this.fireEvent();
				this.hasChanges = false;
			}
		}

		/**
		 * At depth 0 there is no open batch, so listeners are notified at once. Inside a batch,
		 * the change is only flagged.
		 */
		protected final void registerChanges() {
			if (this.eventDepth != 0) {
				this.hasChanges = true;
			} else {
				this.fireEvent();
			}
		}

		protected abstract void fireEvent();

		public int getEventDepth() {
			return eventDepth;
		}

		public boolean hasZeroEventDepth() {
			return eventDepth == 0;
		}


	}

	static final class AttributeValueEventHelper extends EventHelper
			implements AttributeValueListener {
		final NetworkEventProxy owner;
		/**
		 * Names collected during a batch. Being a set, a name that changes several times within
		 * one batch produces only one notification.
		 */
		private final Set names = new HashSet();
		/**
		 * When set, the single null-name notification replaces the per-name notifications for
		 * whatever is in names.
		 */
		private boolean allNames;
		private final AttributeStructure.AttributeScope scope;

		AttributeValueEventHelper(NetworkEventProxy owner, AttributeStructure.AttributeScope scope) {
			super();
			this.owner = owner;
			this.scope = scope;
		}

		/**
		 * Used by the structure and graph helpers. Whether it fires now or later depends on this
		 * value helper's own depth, not the caller's.
		 */
		protected void registerAllChanges() {
			allNames = true;
			registerChanges();
		}

		@Override
		protected void fireEvent() {
			if (!allNames) {
				Iterator iterator = names.iterator();
				while (iterator.hasNext()) {
					String s = (String)iterator.next();
					owner.fireListenersAttributeValuesChanged(scope, s);
				}
			} else {
				owner.fireListenersAttributeValuesChanged(scope, null);
			}
			// Cleared after firing so the next batch starts empty. An immediate fire at depth 0
			// also clears names added just before it.
			allNames = false;
			names.clear();
		}

		@Override
		public void onAttributeValueEvent(AttributeValueEvent event) {
			// Event types other than PRE, POST and VALUE are ignored.
			switch (event.getType()) {
				case PRE:
					pre();
					break;
				case POST:
					post();
					break;
				case VALUE:
					names.add(event.getAttribute().getName());
					registerChanges();
			}
		}
	}

	static final class AttributeStructureEventHelper extends EventHelper
			implements AttributeStructureListener {
		final NetworkEventProxy owner;
		private final AttributeStructure.AttributeScope scope;

		AttributeStructureEventHelper(NetworkEventProxy owner, AttributeStructure.AttributeScope scope) {
			super();
			this.owner = owner;
			this.scope = scope;
		}

		@Override
		protected void fireEvent() {
			owner.fireListenersAttributeStructureChanged(scope);
		}

		@Override
		public void onAttributeStructureEvent(AttributeStructureEvent event) {
			// The four descriptive change types collapse into one structure notification per
			// batch.
			switch (event.getType()) {
				case PRE:
					pre();
					break;
				case POST:
					post();
					break;
				case POST_DESC_CHANGE:
				case POST_CREATION:
				case PRE_REMOVAL:
				case POST_TYPE_CHANGE:
					registerChanges();
					break;
				case POST_DEFAULT_CHANGE:
					// NETWORK scope has no value helper, so a default change there produces no
					// notification.
					switch (scope) {
						case NODE:
							owner.nodeValuesHelper.registerAllChanges();
							break;
						case EDGE:
							owner.edgeValuesHelper.registerAllChanges();
							break;
						case DYAD:
							owner.dyadValuesHelper.registerAllChanges();
					}
					break;
			}
		}
	}

	static class SelectionEventHelper extends EventHelper
			implements NetworkSelectionListener {
		final NetworkEventProxy owner;
		private boolean nodeChanges;
		private boolean edgeChanges;

		SelectionEventHelper(NetworkEventProxy owner) {
			super();
			this.owner = owner;
		}

		/**
		 * Node selection is reported before edge selection, and each only if its flag was set
		 * since the last fire.
		 */
		@Override
		protected void fireEvent() {
			if (this.nodeChanges) {
				this.owner.fireListenersSelectionChanged(AttributeStructure.AttributeScope.NODE);
			}
			if (this.edgeChanges) {
				this.owner.fireListenersSelectionChanged(AttributeStructure.AttributeScope.EDGE);
			}
			this.nodeChanges = false;
			this.edgeChanges = false;
		}

		@Override
		public void onNetworkSelectionEvent(NetworkSelectionEvent event) {
			// owner.selectionHelper is this same instance, so these calls adjust this helper's own
			// depth.
			switch (event.getType()) {
				case PRE:
					owner.selectionHelper.pre();
					break;
				case POST:
					owner.selectionHelper.post();
					break;
				case NODE:
					nodeChanges = true;
					registerChanges();
					break;
				case EDGE:
					edgeChanges = true;
					registerChanges();
			}
		}
	}

	static class GraphEventHelper extends EventHelper
			implements o {
		final NetworkEventProxy owner;
		private boolean nodeChanges;
		private boolean edgeChanges;

		GraphEventHelper(NetworkEventProxy owner) {
			super();
			this.owner = owner;
		}

		/**
		 * Node changes also invalidate dyads. Node and dyad value helpers are marked for all
		 * names, and items-changed is sent for both scopes. Value helpers at depth 0 fire
		 * immediately, so listeners can get the value notification before the items notification.
		 */
		@Override
		protected void fireEvent() {
			if (nodeChanges) {
				owner.nodeValuesHelper.registerAllChanges();
				owner.dyadValuesHelper.registerAllChanges();
				owner.fireListenersItemsChanged(AttributeStructure.AttributeScope.NODE);
				owner.fireListenersItemsChanged(AttributeStructure.AttributeScope.DYAD);
			}
			if (edgeChanges) {
				owner.edgeValuesHelper.registerAllChanges();
				owner.fireListenersItemsChanged(AttributeStructure.AttributeScope.EDGE);
			}
			nodeChanges = false;
			edgeChanges = false;
		}

		@Override
		public void onGraphEvent(l e) {
			// Codes are grouped by effect. 0, 3 and 6 flag nodes; 1, 5, 7, 8 and 9 flag edges; 10
			// and 11 flag both; 12 and 13 open and close a batch. Any other code is ignored.
			switch (e.a()) {
				case 0:
				case 3:
				case 6:
					nodeChanges = true;
					registerChanges();
					break;
				case 1:
				case 5:
				case 7:
					edgeChanges = true;
					registerChanges();
					break;
				case 8:
				case 9:
					edgeChanges = true;
					registerChanges();
					break;
				case 10:
				case 11:
					nodeChanges = true;
					edgeChanges = true;
					registerChanges();
					break;
				case 12:
					pre();
					break;
				case 13:
					post();
			}
		}
	}
}
