/*
 * Setters store the operation (SUM unless changed), the node attribute and the name of the result,
 * and doTransformation reads them. It creates a decimal link attribute of that name, visits every
 * link once and stores the operation applied to the value of edge.c() and the value of edge.d().
 */
package de.caldenia.transformation;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;

/**
 * Gives each link a value computed from the values of its two end nodes (source first).
 */
public class EdgeEndnodesValue extends TransformationAlgorithm {

	/** how the two end node values become the link value. */
	public enum OperationType {
		SUM("sum"), DIFFERENCE("difference (source - target)"), ABSOLUTE_DIFFERENCE(
				"absolute difference"), PRODUCT("product"), MINIMUM("minimum"), MAXIMUM("maximum"), MEAN(
				"mean");

		private final String label;

		private OperationType(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}

		/**
		 * Argument order matters only for DIFFERENCE: source 5 and target 2 give 3, swapped they
		 * give -3, while ABSOLUTE_DIFFERENCE gives 3 either way.
		 */
		double apply(double s, double t) {
			switch (this) {
			case SUM:
				return s + t;
			case DIFFERENCE:
				return s - t;
			case ABSOLUTE_DIFFERENCE:
				return Math.abs(s - t);
			case PRODUCT:
				return s * t;
			case MINIMUM:
				return Math.min(s, t);
			case MAXIMUM:
				return Math.max(s, t);
			default:
				// Only MEAN reaches this case, since every other constant has its own: 5 and 2
				// give 3.5.
				return (s + t) / 2;
			}
		}
	}

	private OperationType operationType = OperationType.SUM;
	private AttributeInterface nodeWeight;
	private String attributeName;

	public void setOperationType(OperationType operationType) {
		this.operationType = operationType;
	}

	public void setNodeWeight(AttributeInterface nodeWeight) {
		this.nodeWeight = nodeWeight;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	/** the node's value; 1 for uniform node values (no attribute). */
	private double valueOf(Object node) {
		// Without an attribute both ends count 1, so every link gets the same value: 2 for SUM, 0
		// for DIFFERENCE.
		return nodeWeight == null ? 1 : nodeWeight.getDouble(node);
	}

	@Override
	protected void doTransformation() {
		Attribute result = (Attribute) network.getEdgeAttributeManager().createAttribute(
				attributeName, AttributeType.Decimal);
		for (e c = network.getGraph2D().edges(); c.ok(); c.next()) {
			d edge = c.edge();
			result.setDouble(edge, operationType.apply(valueOf(edge.c()), valueOf(edge.d())));
		}
	}
}
