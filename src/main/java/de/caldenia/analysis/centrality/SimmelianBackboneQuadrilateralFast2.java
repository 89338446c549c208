package de.caldenia.analysis.centrality;

import de.caldenia.algorithms.connectivity.Listing.TriangleQuadrangleListingAlgorithm;
import de.caldenia.algorithms.connectivity.Listing.TriangleQuadrangleListingAlgorithmNew;

/**
 * The Simmelian backbone with the quadrangles counted the fast way, from the numbers of common
 * neighbours along the paths of length two.
 */
public class SimmelianBackboneQuadrilateralFast2 extends AbstractSimmelianBackbone {

	@Override
	protected TriangleQuadrangleListingAlgorithm createListingAlgorithm(boolean triangles,
			boolean quadrangles) {
		return new TriangleQuadrangleListingAlgorithmNew(triangles, false, quadrangles, false);
	}
}
