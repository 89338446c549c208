package de.caldenia.analysis.centrality;

import de.caldenia.attributes.AttributeInterface;

import org.calderio.graphml.h.d;

/**
 * Eigenvector centrality of a hypergraph given as the network of its vertices and hyperedges
 * (nodes of the "Hypergraph Object Type" attribute) with a link for each incidence: each link is
 * weighted by the product of the weights of its end nodes (1 without a weight attribute), so a
 * weight given to the hyperedge nodes weights their incidences.
 */
public class HypergraphEigenvectorCentrality extends EigenvectorBasedCentrality {

	private AttributeInterface nodeWeight;

	public HypergraphEigenvectorCentrality() {
		super(EigenvectorCentralityType.EIGENVECTOR);
	}

	/** the node weights (null: all 1). */
	public void setEdgeWeight(AttributeInterface nodeWeight) {
		this.nodeWeight = nodeWeight;
	}

	@Override
	protected double weight(d link) {
		return nodeWeight == null ? 1 : nodeWeight.getDouble(link.c()) * nodeWeight.getDouble(link.d());
	}

	@Override
	public boolean isEdgeStrengthEnabled() {
		return false;
	}
}
