package de.caldenia.transformation.network.positionalDominance;

import java.util.Comparator;

import org.calderio.graphml.h.q;

/**
 * A relation of a node: the node related to and the weight of the relation, with the receiver
 * attribute value of that node (by which relation lists are ordered).
 */
public class NodeValuePair {

	/** orders by the receiver attribute value: numbers by size, everything else as text. */
	public static final Comparator AttributeComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			Object a = ((NodeValuePair) o1).attributeValue;
			Object b = ((NodeValuePair) o2).attributeValue;
			if (a instanceof Number && b instanceof Number) {
				return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
			}
			return String.valueOf(a).compareTo(String.valueOf(b));
		}
	};

	private final q node;
	private final double value;
	private final Object attributeValue;

	public NodeValuePair(q node, double value, Object attributeValue) {
		this.node = node;
		this.value = value;
		this.attributeValue = attributeValue;
	}

	public q getNode() {
		return node;
	}

	public Double getValue() {
		return value;
	}
}
