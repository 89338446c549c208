package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.operations.algorithms.SingleInputOperationAlgorithm;

import java.util.Iterator;

/*
 * normalizes the given attribute, so each value lies in [0,1]
 */
public final class NormalizeOperation extends SingleInputOperationAlgorithm {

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
		 * this variable is used to distinguish between node,
		 * edge, graph and graph selected attributes. it stores an Iterator to
		 * get all Objects of the same type.
		 */
		Iterable destDomain = inputAttribute.getItemsIterator();

		// calculate max and min
		double max = Double.NEGATIVE_INFINITY;
		// Starting from the infinities lets the first finite value replace both bounds.
		double min = Double.POSITIVE_INFINITY;
		for (Iterator it = destDomain.iterator(); it.hasNext();) {
			Object o = it.next();
			// Every item, including those holding the default, contributes to min and max.
			double value = inputAttribute.getDouble(o);
			max = Math.max(max, value);
			min = Math.min(min, value);
		}
		// For example, values 2 to 6 give div 4, so 3 maps to 0.25. If all values are equal,
		// nothing is written and the default is unchanged.
		double div = max - min;
		// check for div == 0 results in division by zero
		if (div==0) return;
		
		// calculate values and write them
		for (Iterator it = destDomain.iterator(); it.hasNext();) {
			Object o = it.next();
			// Items holding the default are skipped, and the normalized default below covers them.
			if(!inputAttribute.isDefault(o)){
				result.setDouble(o, (inputAttribute.getDouble(o) - min) / div);
			}
		}
		if(inputAttribute.getDefaultValue() != null){
			m_defaultValue = (Helper4Attributes.convertToDouble(inputAttribute.getDefaultValue())- min)/div;
		}
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.caldenia.operations.algorithms.SingleInputOperationAlgorithm#getTargetAttributeType
	 * ()
	 */
	@Override
	public AttributeType getTargetAttributeType() {
		return AttributeType.Decimal;
	}

}
