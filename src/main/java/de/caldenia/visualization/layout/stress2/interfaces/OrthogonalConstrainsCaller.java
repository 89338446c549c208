package de.caldenia.visualization.layout.stress2.interfaces;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.visualization.layout.stress2.manager.OrthogonalOrderingManager.ORTHOGONAL_TYPE;

import org.calderio.graphml.h.q;

/**
 * Each dimension is configured on its own. The ordering attribute and the selected entries belong
 * to the dimension whose hasXOrdering or hasYOrdering flag reports that constraints are used.
 */
public interface OrthogonalConstrainsCaller {

	/**
	 * return whether the x ordering constraints are used
	 */
	boolean hasXOrdering();

	/**
	 * return whether the y ordering constraints are used
	 */
	boolean hasYOrdering();

	/**
	 * return the type of ordering constraints for the x dimension
	 */
	ORTHOGONAL_TYPE getXType();

	/**
	 * return the type of ordering constraints for the y dimension
	 */
	ORTHOGONAL_TYPE getYType();

	/**
	 * return an x attribute to be used for ordering constraints
	 */
	AttributeInterface getXOrderingInterface();

	/**
	 * return a y attribute to be used for ordering constraints
	 */
	AttributeInterface getYOrderingInterface();

	/**
	 * return the nodes that should be included in the x ordering
	 */
	q[] getSelectedXNodes();

	/**
	 * return the nodes that should be included in the y ordering
	 */
	q[] getSelectedYNodes();
}
