package de.caldenia.transformation.network.positionalDominance;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.transformation.TransformationAlgorithm;
import de.caldenia.util.UniformWeightMapFactory;

/**
 * Base of the positional dominance transformations: which relations of two nodes are compared
 * (link weights, direction, the dyad of the two) and which nodes are comparable as senders and
 * as receivers of relations.
 */
public abstract class AbstractPositionalDominanceAlgorithm extends TransformationAlgorithm {

	/** which nodes can be compared. */
	public enum Comparability {
		/** no two distinct nodes. */
		UNIQUE("unique"),
		/** nodes with equal attribute values. */
		GROUPED_BY("grouped by"),
		/** a node with a higher or equal attribute value can stand for one with a lower value. */
		RANKED_BY("ranked by");

		private final String label;

		private Comparability(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/** which relations of a node are compared. */
	public enum Relations {
		OUT_RELATIONS("outgoing"), IN_RELATIONS("incoming");

		private final String label;

		private Relations(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	protected AttributeInterface edgeWeights;
	protected Attribute senderAttribute;
	protected Attribute receiverAttribute;
	protected Comparability senderComparability = Comparability.GROUPED_BY;
	protected Comparability receiverComparability = Comparability.GROUPED_BY;
	protected Relations relationMode = Relations.OUT_RELATIONS;
	protected boolean excludeComparedDyad;
	protected boolean singleLinkDominance;
	protected boolean senderUniform;
	protected boolean receiverUniform;

	/**
	 * A uniform choice (null weights or attributes) counts as 1 for every link or node.
	 */
	@Override
	public void setNetwork(Network network) {
		super.setNetwork(network);
		if (edgeWeights == null) {
			edgeWeights = UniformWeightMapFactory.getUniformEdgeMap(network.getEdgeAttributeManager());
		}
		if (senderAttribute == null) {
			senderAttribute = UniformWeightMapFactory.getUniformEdgeMap(network.getNodeAttributeManager());
		}
		if (receiverAttribute == null) {
			receiverAttribute = UniformWeightMapFactory.getUniformEdgeMap(network
					.getNodeAttributeManager());
		}
	}

	public void setEdgeWeight(AttributeInterface edgeWeights) {
		this.edgeWeights = edgeWeights;
	}

	public void setRelationConsidering(Relations relationMode) {
		this.relationMode = relationMode;
	}

	public void setExcludeComparedDyad(boolean excludeComparedDyad) {
		this.excludeComparedDyad = excludeComparedDyad;
	}

	public void setSingleLinkDominance(boolean singleLinkDominance) {
		this.singleLinkDominance = singleLinkDominance;
	}

	public void setSenderComparability(Comparability senderComparability) {
		this.senderComparability = senderComparability;
	}

	public void setReceiverComparability(Comparability receiverComparability) {
		this.receiverComparability = receiverComparability;
	}

	public void setSenderAttribute(Attribute senderAttribute) {
		this.senderAttribute = senderAttribute;
	}

	public void setReceiverAttribute(Attribute receiverAttribute) {
		this.receiverAttribute = receiverAttribute;
	}

	public void setSenderUniform(boolean senderUniform) {
		this.senderUniform = senderUniform;
	}

	public void setReceiverUniform(boolean receiverUniform) {
		this.receiverUniform = receiverUniform;
	}
}
