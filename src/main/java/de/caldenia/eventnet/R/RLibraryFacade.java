/*
 * Gives R one entry point that forwards name lookups to a weight function or a container and adds
 * no logic of its own.
 */
package de.caldenia.eventnet.R;

import de.caldenia.eventnet.network.eventprocessor.WeightFunction;

public class RLibraryFacade {

	public String getWeightFunctionName(WeightFunction eventWeightSet) {
		return eventWeightSet.getName();
	}

	public String[] getStatisticNames(RTransformationContainer container) {
		return container.getStatisticNames();
	}

	public String[] getTypeNamesInIDOrder(RContainer container) {
		return container.getTypeNamesInIDOrder();
	}

}
