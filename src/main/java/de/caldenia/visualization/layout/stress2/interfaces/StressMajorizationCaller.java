/*
 * Declares the settings a stress-majorization run reads back from its caller: iteration count,
 * Procrustes use, fixed coordinates, stress terms, uniform or attribute-based edge costs with
 * interpolation bounds, and the active network.
 */
package de.caldenia.visualization.layout.stress2.interfaces;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

import java.util.List;

public interface StressMajorizationCaller {

	int getNumberOfIterations();

	boolean useProcrustes();

	boolean hasFixedXCoords();

	boolean hasFixedYCoords();

	List getTermList();

	double getUniformEdgeCosts();

	AttributeInterface getAttributeInterface();

	Network getActiveNetwork();

	boolean interpolateMinMax();

	double getMinInterpolationValue();

	double getMaxInterpolationValue();

	/**
	 * not supported atm; return null
	 */
	AttributeInterface getCentralities();

}
