package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;

/**
 * GeometricMean
 */
public class GeometricMeanOperation extends CombineAttributes {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Double getCombinedAttributeValue(Double a, Double b) {
		return (Math.log(a) + Math.log(b)) / size;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Integer getCombinedAttributeValue(Integer a, Integer b) {
		return (int) ((Math.log(a) + Math.log(b)) / size);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected DummyAttribute initializeMap(DummyAttribute result, Iterable attrMap) {
		// This forces the decimal branch in CombineAttributes, since logarithms of integer inputs
		// are generally not whole numbers.
		type = AttributeType.Decimal;
		return result;
	}

}
