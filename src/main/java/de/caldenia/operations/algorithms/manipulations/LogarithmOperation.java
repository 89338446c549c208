package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.AttributeStructure.AttributeType;

/*
 * Calculates the logarithmus naturalis
 */
public final class LogarithmOperation extends SimpleArithmeticManipulations {

	@Override
	public boolean keepsSign() {
		return true;
	}

	/**
	 * This is false unless keepSign(true) is called.
	 */
	private boolean m_keepSign;

	/**
	 * Tells to keep the sign.
	 * I.e. if originally < 0, the result will be multiplied by -1
	 * @param keepSign
	 */
	@Override
	public void keepSign(boolean keepSign) {
		m_keepSign = keepSign;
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
		// Log(0)  is -infinity! so we handle this case
		if (value==0.0) return Integer.valueOf(0);
		// The logarithm of the absolute value keeps negative inputs defined. For example, -0.5
		// gives -0.69, and with keepSign it gives +0.69, since the sign flip applies to the
		// logarithm.
		double result = Math.log( Math.abs(value));
		if (m_keepSign  && value < 0) {
			result = -1. * result;
		}
		// The default is returned as a Double here, while a zero default returns Integer 0 above.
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
		// Log(0)  is -infinity! so we handle this case
		if (value==0.0) return 0.0;
		
		double result = Math.log( Math.abs(value));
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
		return AttributeType.Decimal;
	}

}
