package de.caldenia.transformation;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.selection.match.AttributeMatcherFilter;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * Projects the dyads of a network onto links: every pair of distinct nodes (ordered if the
 * network has directed links) gets a link, unless the mode leaves its dyad out. Existing links
 * stay; the presence attribute tells them from the new ones, and the values of the dyad
 * attributes become link attributes.
 */
public class DyadGraph extends TransformationAlgorithm {

	/** which dyads become links. */
	public enum Mode {
		ALL("all dyads"), IGNORE_DEFAULT("ignore default values"), IGNORE_NEUTRAL(
				"ignore neutral values");

		private final String label;

		private Mode(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private String attributeName;
	private boolean applyStyle;
	private DyadAttribute attribute;
	private AttributeMatcherFilter filter;
	private Mode mode = Mode.ALL;

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public void setApplyStyle(boolean applyStyle) {
		this.applyStyle = applyStyle;
	}

	public void setAttribute(DyadAttribute attribute) {
		this.attribute = attribute;
	}

	public void setFilter(AttributeMatcherFilter filter) {
		this.filter = filter;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	@Override
	protected void doTransformation() {
		bt g = network.getGraph2D();
		boolean directed = false;
		for (d edge : g.getEdgeArray()) {
			directed |= network.isDirected(edge);
		}
		AttributeManager edgeAttributes = network.getEdgeAttributeManager();
		Attribute presence = (Attribute) edgeAttributes.createAttribute(attributeName,
				AttributeType.Binary, Boolean.FALSE);
		for (d edge : g.getEdgeArray()) {
			presence.set(edge, Boolean.TRUE);
			if (applyStyle) {
				g.getRealizer(edge).setLineColor(Color.BLACK);
			}
		}
		// each dyad attribute gets a link attribute of its name (with " dyad" if that is taken)
		Map projected = new HashMap();
		for (Object o : network.getDyadAttributeManager().getAttributes()) {
			DyadAttribute dyadAttribute = (DyadAttribute) o;
			String name = dyadAttribute.getName();
			if (edgeAttributes.isAttribute(name)) {
				name += " dyad";
			}
			projected.put(dyadAttribute, edgeAttributes.createAttribute(name,
					dyadAttribute.getType(), dyadAttribute.getDefaultValue()));
		}

		q[] nodes = g.getNodeArray();
		for (int i = 0; i < nodes.length; i++) {
			for (int j = directed ? 0 : i + 1; j < nodes.length; j++) {
				if (i == j || isLeftOut(nodes[i], nodes[j])) {
					continue;
				}
				d link = findLink(nodes[i], nodes[j], directed);
				if (link == null) {
					link = network.createEdge(nodes[i], nodes[j], directed);
				}
				for (Object o : projected.keySet()) {
					DyadAttribute dyadAttribute = (DyadAttribute) o;
					if (!dyadAttribute.isDefault(nodes[i], nodes[j])) {
						((Attribute) projected.get(o)).set(link, dyadAttribute.get(nodes[i], nodes[j]));
					}
				}
			}
		}
	}

	private boolean isLeftOut(q u, q v) {
		if (attribute == null || mode == Mode.ALL) {
			return false;
		}
		if (mode == Mode.IGNORE_DEFAULT || filter == null) {
			return attribute.isDefault(u, v);
		}
		return filter.acceptObject(attribute.get(u, v));
	}

	/**
	 * @return a link from u to v (or an undirected one between them), or null
	 */
	private d findLink(q u, q v, boolean directed) {
		for (e c = u.j(); c.ok(); c.next()) {
			d edge = c.edge();
			if (network.opposite(edge, u) == v
					&& (!directed || !network.isDirected(edge) || edge.c() == u)) {
				return edge;
			}
		}
		return null;
	}
}
