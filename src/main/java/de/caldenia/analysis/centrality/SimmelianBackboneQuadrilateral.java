package de.caldenia.analysis.centrality;

import de.caldenia.algorithms.connectivity.Listing.TriangleQuadrangleListingAlgorithm;

/**
 * The Simmelian backbone, by default with the quadrilateral ranking; the quadrangles are
 * counted pair by pair.
 */
public class SimmelianBackboneQuadrilateral extends AbstractSimmelianBackbone {

	@Override
	protected TriangleQuadrangleListingAlgorithm createListingAlgorithm(boolean triangles,
			boolean quadrangles) {
		return new TriangleQuadrangleListingAlgorithm(triangles, false, quadrangles, false);
	}
}
