/*
 * Sums each node's out-, in- and total strength in three temporary node maps while tracking the
 * largest absolute link value, then divides each link's value by the divisor the chosen operation
 * picks. Where that divisor is 0 the link gets 0, and the three maps are disposed at the end.
 */
package de.caldenia.analysis;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;

/**
 * Normalizes a link value (1 for every link without one) by the largest value or by the
 * strengths (sums of the values) at its end nodes, as a decimal link attribute. An undirected
 * link counts as outgoing and incoming at both ends.
 */
public class EdgeWeightNormalizations extends AnalysisAlgorithm {

	public enum OperationType {
		MAXIMUM("divided by maximum"), SOURCE("divided by source out-strength"), TARGET(
				"divided by target in-strength"), GEOMETRIC("divided by geometric mean of end strengths");

		private final String label;

		private OperationType(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private OperationType operationType = OperationType.MAXIMUM;

	private AttributeInterface edgeWeight;

	public void setOperationType(OperationType operationType) {
		this.operationType = operationType;
	}

	public void setEdgeWeight(AttributeInterface edgeWeight) {
		this.edgeWeight = edgeWeight;
	}

	/**
	 * Without a weight attribute every link counts 1, so MAXIMUM gives 1 for every link of a
	 * network that has links.
	 */
	private double weight(d link) {
		return edgeWeight == null ? 1 : edgeWeight.getDouble(link);
	}

	@Override
	protected void doMainAnalysis() {
		A_2 out = network.getGraph2D().createNodeMap();
		A_2 in = network.getGraph2D().createNodeMap();
		A_2 all = network.getGraph2D().createNodeMap();
		// max starts at 0 and is taken over absolute values, so with no links or only zero values
		// the MAXIMUM divisor stays 0.
		double max = 0;
		for (e ec = network.getGraph2D().edges(); ec.ok(); ec.next()) {
			d link = ec.edge();
			double w = weight(link);
			max = Math.max(max, Math.abs(w));
			add(out, link.c(), w);
			add(in, link.d(), w);
			// all counts each link once at each end whatever its direction, so a self-loop adds
			// its value twice to its node.
			add(all, link.c(), w);
			add(all, link.d(), w);
			if (!network.isDirected(link)) {
				add(out, link.d(), w);
				add(in, link.c(), w);
			}
		}
		edgeResult = network.getGraph2D().createEdgeMap();
		for (e ec = network.getGraph2D().edges(); ec.ok(); ec.next()) {
			d link = ec.edge();
			double divisor;
			switch (operationType) {
			case SOURCE:
				divisor = out.getDouble(link.c());
				break;
			case TARGET:
				divisor = in.getDouble(link.d());
				break;
			case GEOMETRIC:
				// Example: end strengths 4 and 9 give divisor 6, so a link of value 3 becomes 0.5.
				divisor = Math.sqrt(all.getDouble(link.c()) * all.getDouble(link.d()));
				break;
			default:
				divisor = max;
			}
			// A zero divisor, such as strengths of opposite-signed values that cancel, yields 0
			// instead of a division by zero.
			edgeResult.setDouble(link, divisor == 0 ? 0 : weight(link) / divisor);
		}
		network.getGraph2D().disposeNodeMap(out);
		network.getGraph2D().disposeNodeMap(in);
		network.getGraph2D().disposeNodeMap(all);
	}

	private static void add(A_2 map, Object node, double w) {
		map.setDouble(node, map.getDouble(node) + w);
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Decimal;
	}
}
