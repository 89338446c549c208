package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.AttributeStructure.AttributeType;

/*
 * Multiplies the given attribute with a parameter. 
 */
public final class ScaleOperation extends ParametrisedSimpleArithmeticOperation {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.caldenia.operations.algorithms.manipulations.SimpleArithmeticManipulations
	 * #getManipulatedDefaultValue(double)
	 */
	@Override
	protected Object getManipulatedDefaultValue(double value) {
		// The default is scaled by the same factor as the item values.
		return value * m_parameter;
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
		return value * m_parameter;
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
		 * if the parameter is a integer and the attribute also, the type remains an
		 * integer.
		 */
		if (m_inputAttributeType == AttributeType.Integer) {
			// Integer stays Integer only for a whole factor. For example, 3 scaled by 2.0 gives 6,
			// while 3 scaled by 1.5 gives 4.5, which is Decimal.
			double param = m_parameter;
			// test if parameter is an Integer
			if (Math.floor(param) == param) {
				return m_inputAttributeType;
			}
		}
		return AttributeType.Decimal;
	}

}
