/*
 * Contract for choosing cluster centers among candidate nodes: initialize runs once per network,
 * then calcCenters, after which getCenters and getCenterDistances return its results.
 */
package de.caldenia.visualization.layout.stress.sparse.recursive;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

import java.util.ArrayList;

public interface CenterSampler {

	void calcCenters(Network network, ArrayList candidates,
			AttributeInterface att, int nr_centers);

	void initialize(Network network, AttributeInterface att);

	ArrayList getCenters();

	double[][] getCenterDistances();

}
