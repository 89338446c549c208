package de.caldenia.transformation;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * Replaces the links of a network by the links of its complement: two nodes are linked exactly
 * when they were not linked before (for directed new links: a link from u to v exists exactly
 * when there was none from u to v; an undirected link counts for both directions).
 */
public class ComplementGraph extends TransformationAlgorithm {

	/** what the link attributes hold after the transformation. */
	public enum AttributeValue {
		DEFAULT("default values"), REMOVE("remove attributes");

		private final String label;

		private AttributeValue(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private boolean newDirected;
	private boolean considerLoops;
	private AttributeValue edgeAttributes = AttributeValue.DEFAULT;

	public void setNewDirected(boolean newDirected) {
		this.newDirected = newDirected;
	}

	public void setConsiderLoops(boolean considerLoops) {
		this.considerLoops = considerLoops;
	}

	public void setEdgeAttributes(AttributeValue edgeAttributes) {
		this.edgeAttributes = edgeAttributes;
	}

	@Override
	protected void doTransformation() {
		bt g = network.getGraph2D();
		q[] nodes = g.getNodeArray();
		List pairs = new ArrayList();
		for (int i = 0; i < nodes.length; i++) {
			// undirected pairs are visited once (j >= i), directed ones in both orders
			for (int j = newDirected ? 0 : i; j < nodes.length; j++) {
				if ((i != j || considerLoops) && !linked(nodes[i], nodes[j])) {
					pairs.add(new q[] { nodes[i], nodes[j] });
				}
			}
		}
		for (d edge : g.getEdgeArray()) {
			g.removeEdge(edge);
		}
		if (edgeAttributes == AttributeValue.REMOVE) {
			AttributeManager am = network.getEdgeAttributeManager();
			for (Object a : new ArrayList(am.getAttributes())) {
				String name = ((AttributeInterface) a).getName();
				if (!name.equals("id") && !name.equals("caldenia_internal_id")) {
					am.removeAttribute(name);
				}
			}
		}
		for (Object pair : pairs) {
			network.createEdge(((q[]) pair)[0], ((q[]) pair)[1], newDirected);
		}
	}

	/**
	 * @return whether a link from u to v exists (in the undirected case: between u and v)
	 */
	private boolean linked(q u, q v) {
		for (e c = u.j(); c.ok(); c.next()) {
			d edge = c.edge();
			q other = network.opposite(edge, u);
			if (other != v) {
				continue;
			}
			if (!newDirected || !network.isDirected(edge) || edge.c() == u) {
				return true;
			}
		}
		return false;
	}
}
