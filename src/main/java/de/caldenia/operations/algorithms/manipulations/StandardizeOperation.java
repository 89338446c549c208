package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.operations.algorithms.SingleInputOperationAlgorithm;

/*
 * standardizes the given attribute, so each value lies in [0,1]. Its sum will be 1
 */
public final class StandardizeOperation extends SingleInputOperationAlgorithm {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.caldenia.operations.algorithms.SingleInputOperationAlgorithm#runOperation
	 * (de.caldenia.attributes.Attribute, de.caldenia.attributes.DummyAttribute)
	 */
	@Override
	protected void runOperation(Attribute inputAttribute,
			DummyAttribute result) {

		/*
		 * get min and sum
		 */
		double min = Double.MAX_VALUE;
		double sum = 0.0;
		for (Object o : inputAttribute.getItemsIterator()) {
			// Every item, including those holding the default, contributes to min and sum.
			double value = inputAttribute.getDouble(o);
			min = Math.min(min, value);
			sum += value;
		}
		// translate all values, so they are at least zero and continue calculating
		double div = sum - inputAttribute.getItemsCount() * min;
		// div is the sum after shifting by min. For example, 1, 2 and 3 give 6 - 3*1 = 3, so they
		// map to 0, 1/3 and 2/3, which sum to 1. Equal values give 0, and nothing is written.
		if (div == 0)
			return;

		// calculate values and write them for objects
		for (Object o : inputAttribute.getItemsIterator()) {
			if(!inputAttribute.isDefault(o))
				result.setDouble(o,	 (inputAttribute.getDouble(o) - min) / div);
		}
		// calculate default value
		if(inputAttribute.getDefaultValue() != null){
			m_defaultValue = (Helper4Attributes.convertToDouble(inputAttribute.getDefaultValue())- min)/div;
		}
	}

}
