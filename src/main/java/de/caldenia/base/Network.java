/*
 * Declares the abstract model of a network: subclasses supply the attribute managers, selection,
 * event proxy, templates, background drawables and the operations on d and q values, while this
 * class keeps only the bt given to its constructor. The few concrete methods build on that
 * reference or on subclass methods. getGraph2D hands the bt out, toString reads its N() and E(),
 * and getNodeID goes through the node attribute manager. deleteAllGroupNodes works only when the
 * instance is also a HierarchyNetwork.
 */
package de.caldenia.base;

import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.attributes.DyadAttributeManager;
import de.caldenia.visualization.mapping.BackgroundDrawable;

import java.awt.Color;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public abstract class Network {

	/**
	 * Set once by the constructor and never reassigned; it is what getGraph2D returns and what
	 * toString reads, and it may be null.
	 */
	private final bt intGraph;

	/**
	 * Protected, so only subclasses can create a Network; g2d is stored without a check, and a
	 * null value makes toString report "empty".
	 */
	protected Network(bt g2d) {
		this.intGraph = g2d;
	}

	public abstract NetworkSelectionManager getSelectionManager();

	public abstract AttributeManager getNodeAttributeManager();

	public abstract AttributeManager getEdgeAttributeManager();

	public abstract AttributeStructureManager getNetworkAttributeManager();

	public abstract DyadAttributeManager getDyadAttributeManager();

	public abstract q getSource(d e);

	public abstract q source(d e);

	public abstract void setSource(d e, q newSource);

	public abstract q getTarget(d e);

	public abstract q target(d e);

	public abstract void setTarget(d e, q newTarget);

	public abstract q opposite(d e, q v);

	public abstract boolean isSelfLoop(d e);

	public abstract boolean isDirected(d e);

	public abstract void makeDirected(d e);

	public abstract void makeUndirected(d e);

	public abstract void setDirected(d e, boolean isDirected);

	public abstract void reverseDirection(d e);

	public abstract int getConfirmation(d e);

	/**
	 * Package-private abstract, so only a subclass in de.caldenia.base can override it; a subclass
	 * in another package cannot become concrete.
	 */
	abstract int getPreviousUnconfirmation(d e);

	public abstract boolean isConfirmed(d e);

	public abstract boolean isUnconfirmed(d e);

	public abstract boolean isConfirmationSender(d e, q node);

	public abstract boolean isConfirmationReceiver(d e, q node);

	public abstract void setConfirmation(d e, int direction);

	/**
	 * Package-private like getPreviousUnconfirmation, so it can only be implemented and called
	 * from within de.caldenia.base.
	 */
	abstract void setPreviousUnconfirmation(d e, int previousUnconfirmation);

	public abstract void reverseConfirmation(d e);

	public abstract void makeConfirmed(d e);

	public abstract void makeUnconfirmed(d e);

	public abstract boolean hasConfirmedEdge(q v);

	public abstract boolean hasUnconfirmedEdge(q v);

	public abstract String getName(d e);

	public abstract int degree(q node);

	public abstract int inDegree(q node);

	public abstract int outDegree(q node);

	public abstract e edges(q node);

	public abstract e inEdges(q node);

	public abstract e outEdges(q node);

	public abstract e onlyInEdges(q node);

	public abstract e onlyOutEdges(q node);

	public abstract e onlyUndirEdges(q node);

	public abstract x neighbors(q node);

	public abstract x successors(q node);

	public abstract x predecessors(q node);

	public abstract String getName(q n);

	public abstract d createEdge(q source, q target, boolean directed);

	public abstract d createEdge(q source, q target, boolean directed, int confirmationStatus);

	public abstract void applyEdgeAppearence(d e);

	public abstract void changeEdge(d edge, q source, q target);

	public abstract void reverseEdge(d directedEdge);

	public abstract void removeNode(q v);

	public abstract void remove(q v);
	
	/**
	 * Deprecated, but it is still abstract, so every concrete subclass must implement it.
	 */
	@Deprecated
	public abstract void clear();
	
	public abstract int edgeCount();
	
	public abstract int numberOfEdges();

	public abstract int nodeCount();
	
	public abstract int numberOfNodes();

	public abstract Network createNetwork();

	public abstract TemplateChangeListener getNodeTemplateChangeListener();

	public abstract TemplateChangeListener getEdgeTemplateChangeListener();

	public abstract Network createCopy();

	public abstract Network createDummyCopy();

	public bt getGraph2D() {
		return intGraph;
	}

	public abstract void setNodeTemplates(Network templates);

	public abstract Network getNodeTemplates();

	public abstract void setEdgeTemplates(Network templates);

	public abstract Network getEdgeTemplates();

	public abstract d redirectEdge(final d e, final q source, final q target);

	/**
	 * The result depends on the subclass returning a non-null node attribute manager whose ID
	 * attribute holds an int for the node.
	 */
	public int getNodeID(q node) {
		return getNodeAttributeManager().getIDAttribute().getInt(node);
	}

	/**
	 * Empty hook; subclasses may override it to do setup after construction.
	 */
	public void initializeNetwork() {
	}

	@Override
	public String toString() {
		// For example, if N() returns 3 and E() returns 2, the result is "network: 3 nodes, 2
		// links".
		String text = "network: ";

		if (intGraph == null) {
			text += "empty";
		} else {
			text += intGraph.N() + " nodes, " + intGraph.E() + " links";
		}

		return text;
	}

	public abstract NetworkEventProxy getEventProxy();

	/**
	 * Removes all group nodes from the graph. Only valid on a {@link HierarchyNetwork}.
	 */
	public void deleteAllGroupNodes() {
		// The bt from getGraph2D is used through type i, which it must be assignable to.
		final i g = getGraph2D();
		// On any subclass that is not a HierarchyNetwork this cast throws ClassCastException
		// before any node is removed.
		final HierarchyNetwork n = (HierarchyNetwork)this;

		for (x nc = g.nodes(); nc.ok(); nc.next()) {
			q v = nc.node();

			// Only nodes for which isGroupNode returns true are removed; all other nodes stay in
			// the graph.
			if (n.isGroupNode(v)) {
				g.removeNode(v);
			}
		}
	}

	public abstract void fireNetworkModificationPreEvent(String modificationName);
	public abstract void fireNetworkModificationPostEvent(String modificationName);

	/**
	 * The two flags filter the returned raw List; NetworkBundle asks for (true, false) to find
	 * enabled drawables and (true, true) when it rebuilds the view background.
	 */
	public abstract List getAllVisualizationBGDrawables(boolean enabledOnly, boolean pollutedOnly);
	public abstract void removeAllVisualizationBGDrawables(boolean enabledOnly, boolean pollutedOnly);
	public abstract void removeVisualizationBGDrawable(String name);
	public abstract void addVisualizationBGDrawable(BackgroundDrawable bgDrawable, boolean enabled);
	public abstract BackgroundDrawable getVisualizationBGDrawable(String name);
	public abstract void setBackgroundColor(Color backgroundColor);
	public abstract Color getBackgroundColor();
	
	public abstract boolean hasSelection();
}
