package de.caldenia.operations.algorithms.manipulations;

/**
 * superclass for all operations that 
 * need a parameter (e.g. Scale, ...) 
 *
 */
public abstract class ParametrisedSimpleArithmeticOperation extends SimpleArithmeticManipulations {
	
	/**
	 * stores the parameter used by the operation.
	 */
	protected double m_parameter;

	
	/**
	 * Sets the parameter to manipulate Attributes
	 * @param parameter used to manipulate Attributes
	 */
	public void setParameter(double parameter) {
		// There is no range check, and each subclass decides whether this is an offset, a factor,
		// an exponent or a decimal count.
		m_parameter = parameter;
	}
	
	/**
	 * Tells that a Parameter is needed.
	 */
	public boolean needsParameter() {
		// ExponentiateOperation overrides this to return false for a fixed exponent.
		return true;
	}
	
}
