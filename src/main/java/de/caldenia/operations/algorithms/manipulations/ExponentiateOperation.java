package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.AttributeStructure.AttributeType;

/*
 * exponentiates the attribute value by a given exponent or by parameter 
 */

public final class ExponentiateOperation extends ParametrisedSimpleArithmeticOperation {

	/**
	 * This is false unless keepSign(true) is called, so by default negative bases lose their sign.
	 */
	private boolean m_keepSign;
	
	/*
	 * True if exponent can be set by user.
	 */
	private final boolean m_hasExponent;

	/*
	 * ExponentiateOperation can be used in two ways:
	 * If constructed as ExponentiateOperation(), one can set the exponent
	 * as a parameter (like Helper4Math.round or other similar classes).
	 */
	public ExponentiateOperation() {
		// m_parameter stays 0 until setParameter is called, and an exponent of 0 maps every value
		// to 1.
		m_hasExponent = true;
	}

	/*
	 * If constructed as ExponentiateOperation(exponent), the exponent will be
	 * fixed and cannot be set as a parameter.
	 */
	public ExponentiateOperation(double exponent) {
		m_parameter = exponent;
		m_hasExponent = false;
	}
	
	/* (non-Javadoc)
	 * @see de.caldenia.operations.algorithms.manipulations.SimpleArithmeticManipulations#keepsSign()
	 */
	@Override
	public boolean keepsSign() {
		// This only reports that sign keeping is supported; whether it is applied depends on
		// m_keepSign.
		return true;
	}

	/**
	 * Signals that the sign should be kept. <br>
	 * 
	 * @param keepSign
	 *            if sign should be kept
	 */
	@Override
	public void keepSign(boolean keepSign) {
		m_keepSign = keepSign;
	}
	
	/**
	 * Tells that a parameter is needed.
	 */
	@Override
	public boolean needsParameter() {
		// Only the no-argument constructor asks for a parameter, while the other keeps its fixed
		// exponent.
		return m_hasExponent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.caldenia.operations.algorithms.manipulations.SimpleArithmeticManipulations
	 * #getManipulatedDefaultValue(double)
	 */
	@Override
	protected Object getManipulatedDefaultValue(double value) {
		// The absolute value is raised so fractional exponents stay defined. For example, -8 with
		// exponent 0.5 gives 2.83, or -2.83 with keepSign.
		double result = Math.pow(Math.abs(value), m_parameter);
		if (m_keepSign && value < 0) {
			result = -1. * result;
		}
		return result;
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
		double result = Math.pow(Math.abs(value), m_parameter);
		if (m_keepSign && value < 0) {
			result = -1. * result;
		}
		return result;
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
			double param = m_parameter;
			// test if parameter is a non-negative Integer
			if (Math.floor(param) == param && param >= 0) {
				// Integer stays Integer only for a non-negative whole-number exponent, for example 3
				// with exponent 2 gives 9.
				return m_inputAttributeType;
			}
		}
		return AttributeType.Decimal;
	}

}
