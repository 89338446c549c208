package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.util.Helper4Math;

/*
 * Rounds the value of the Attribute down to the given exactness (decimals)
 */
public final class FloorOperation extends ParametrisedSimpleArithmeticOperation {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.caldenia.operations.algorithms.manipulations.SimpleArithmeticManipulations
	 * #getManipulatedDefaultValue(double)
	 */
	@Override
	protected Object getManipulatedDefaultValue(double value) {
		// The parameter is cast to int, so a fractional count of decimals is truncated, for
		// example 2.7 becomes 2.
		return Helper4Math.floor(value, (int) m_parameter);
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
		// The item values follow the same truncated decimal count as the default.
		return Helper4Math.floor(value, (int) m_parameter);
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
		// The target keeps the input type, so decimal places are kept for decimal input.
		return m_inputAttributeType;
	}

}
