package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.AttributeStructure.AttributeType;

/*
 * Adds a given parameter to the attribute
 */

public final class AddOperation extends ParametrisedSimpleArithmeticOperation {

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.caldenia.operations.algorithms.manipulations.SimpleArithmeticManipulations
	 * #getManipulatedDefaultValue(double)
	 */
	@Override
	protected Object getManipulatedDefaultValue(double value) {
		// The default is shifted by the same offset as the item values, so items that still hold
		// the default stay consistent with the others.
		return value + m_parameter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.caldenia.operations.algorithms.manipulations.SimpleArithmeticManipulations
	 * #getManipulatedAttrValue(double)
	 */
	@Override
	protected double getManipulatedAttrValue(double value) {
		return value + m_parameter;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.caldenia.operations.algorithms.manipulations.SimpleArithmeticManipulations
	 * #getTargetAttributeType()
	 */
	@Override
	public AttributeType getTargetAttributeType() {
		/*
		 * if the parameter is a integer and the attribute so, the type remains an
		 * integer.
		 */
		if (m_inputAttributeType == AttributeType.Integer) {
			// An Integer input stays Integer only for a whole-number offset. For example, 3 plus
			// 2.0 gives 5, while 3 plus 0.5 needs Decimal.
			double param = m_parameter;
			// test if parameter is an Integer
			if (Math.floor(param) == param) {
				return m_inputAttributeType;
			}

		}
		return AttributeType.Decimal;
	}

}
