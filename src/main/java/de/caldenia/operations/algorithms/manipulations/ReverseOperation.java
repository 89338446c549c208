package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.operations.algorithms.SingleInputOperationAlgorithm;

import java.util.Iterator;

/*
 * Reverses the attribute value. 
 * for the reversing,  the value x will be subtracted from the sum of the highest value hv and the lowest value lv of the attribute. 
 * r = lv + hv - x
 */
public final class ReverseOperation extends SingleInputOperationAlgorithm {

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
		double max = -Double.MAX_VALUE;
		// Starting from the extreme values lets the first value replace both bounds.
		double min = Double.MAX_VALUE;
		for (Iterator it = destDomain.iterator(); it.hasNext();) {
			Object o = it.next();
			double value = inputAttribute.getDouble(o);
			max = Math.max(max, value);
			min = Math.min(min, value);
		}
		// For example, values 2 to 6 give a sum of 8, so 3 becomes 5 and min and max swap. With no
		// items the sum is 0 and the default is simply negated.
		double sum = max + min;
		
		// calculate values and write them
		for (Iterator it = destDomain.iterator(); it.hasNext();) {
			Object o = it.next();
			// Items holding the default are skipped, and the reversed default below covers them.
			if(!inputAttribute.isDefault(o)){
				result.setDouble(o, sum - inputAttribute.getDouble(o));
			}
		}
		if(inputAttribute.getDefaultValue() != null){
			m_defaultValue = sum - Helper4Attributes.convertToDouble(inputAttribute.getDefaultValue());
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
		// The target keeps the input type. For whole-number input, sum minus x is whole as well.
		return m_inputAttributeType;
	}

}
