package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.operations.algorithms.SingleInputOperationAlgorithm;

/**
 * Inverts the values of the attribute. Binary's values are false -> true, and
 * true -> false (which means "!" boolean negation).
 * For Integer the type changes to Decimal to minimize wrong results: 9 -> 1/9 would 
 * result in 0 in Integer; To get correct results in all cases for Integers, we 
 * convert them to Decimal.
 * Decimals are inverted numerically.
 * Binary remains Binary.
 */
public final class InvertOperation extends SingleInputOperationAlgorithm {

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
		// Binary values are negated, and every other type goes through numeric inversion.
		if(inputAttribute.getType() == AttributeType.Binary)
			invertBool(inputAttribute, result);
		else
			invert(inputAttribute, result);
	}

	/**
	 * Inverts all numeric values.
	 */
	private void invert(Attribute inputAttribute, DummyAttribute result) {
		for (Object attribute : inputAttribute.getItemsIterator()) {
			if (!inputAttribute.isDefault(attribute)) {
				double d = inputAttribute.getDouble(attribute);
				// Zero has no reciprocal, so such items are not written to the result.
				if (d != 0.0) {
					// For example, 4 becomes 0.25. The value is stored as double to match the
					// Decimal target type.
					result.setDouble(attribute, 1 / d);
				}
			}
		}
		if (inputAttribute.getDefaultValue() != null) {
			double defaultValue = Helper4Attributes
					.convertToDouble(inputAttribute.getDefaultValue())
					.doubleValue();
			// A zero default is not inverted, and m_defaultValue keeps its previous value.
			if (defaultValue != 0.0) {
				m_defaultValue = 1 / defaultValue;
			}
		}
	}

	/**
	 * inverts every bool value.
	 */
	private void invertBool(Attribute inputAttribute, DummyAttribute result) {
			for (Object attribute : inputAttribute.getItemsIterator()) {
				if (!inputAttribute.isDefault(attribute)) {
					result.setBool(attribute, !inputAttribute.getBool(attribute));
				}
			}
			// Only a non-null default is negated.
			if (inputAttribute.getDefaultValue() != null) {
				m_defaultValue = ! Helper4Attributes
						.convertToBoolean(inputAttribute.getDefaultValue());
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
		// Binary stays Binary, while Integer becomes Decimal so that 9 gives 0.111 rather than 0.
		if (m_inputAttributeType == AttributeType.Binary) {
			return m_inputAttributeType;
		} else {
			return AttributeType.Decimal;
		}
	}

}
