/*
 * Specializes the shared node/edge attribute manager for nodes: listing, cursor, count and
 * selection all read from net.getGraph2D(), new attributes become DefaultNodeAttribute objects,
 * and the ID attribute a NodeIDAttribute. Label text is written through the graph realizer of each
 * node.
 */
package de.caldenia.attributes;

import de.teltadex.algo.utils.Helper4Lists;
import de.caldenia.base.Network;

import java.util.List;

import org.calderio.graphml.h.l;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Manages the attributes of the nodes of a network.
 */
public class NodeAttributeManager extends NodeEdgeAttributeManager {

	public NodeAttributeManager(Network net) {
		super(net);
	}

	@Override
	public AttributeStructure.AttributeScope getScope() {
		return AttributeStructure.AttributeScope.NODE;
	}

	@Override
	public List getAllItems() {
		return Helper4Lists.toList(net.getGraph2D().nodes());
	}

	@Override
	public x getCursor() {
		return net.getGraph2D().nodes();
	}

	@Override
	public int getItemsCount() {
		return net.getGraph2D().N();
	}

	@Override
	public List getSelectedItems() {
		return Helper4Lists.toList(net.getGraph2D().selectedNodes());
	}

	@Override
	protected AttributeInterface createAttributeSpecific(final String name, final AttributeStructure.AttributeType type, final Object defaultValue) {
		return new DefaultNodeAttribute(this, name, type, defaultValue);
	}

	/**
	 * Entry point for the shared label code; the cast to q assumes the item came from this
	 * manager's getAllItems.
	 */
	@Override
	protected void setRealizerLabel(Object o, String label) {
		setRealizerLabel((q) o, label);
	}

	protected void setRealizerLabel(q node, String label) {
		net.getGraph2D().getRealizer(node).setLabelText(label);
	}
	
	@Override
	public void onGraphEvent(l e) {
		super.onGraphEvent(e);
		// Runs after the shared handler; for graph event codes 0 and 6 the event item is taken as
		// a node and its label recomputed, or set to an empty string when no label attribute is
		// set.
		if (e.a() == 0 || e.a() == 6) {
			q node = (q) e.b();
			setRealizerLabel(node, labelAttribute == null ? "" : labelAttribute.getString(node, ""));
		}
	}

	@Override
	protected NodeIDAttribute createIDAttribute() {
		return new NodeIDAttribute(this);
	}

	@Override
	public DummyAttribute createDummyAttribute() {
		return new DummyNodeAttribute(net);
	}

}
