/*
 * Averages several attributes item by item: each input value, divided by the input count, is added
 * to what the result holds for that item.
 */
package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;

/**
 * Mean
 */
public class MeanOperation extends CombineAttributes {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Double getCombinedAttributeValue(Double a, Double b) {
		// Dividing each term first gives the mean of the summed terms; with size 3, values 3, 6
		// and 9 add 1, 2 and 3.
		return a + (b / size);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Integer getCombinedAttributeValue(Integer a, Integer b) {
		return a + (b / size);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected DummyAttribute initializeMap(DummyAttribute result, Iterable attrMap) {
		// This sets the decimal branch in CombineAttributes, so integer inputs are averaged in
		// doubles.
		type = AttributeType.Decimal;
		return result;
	}

}
