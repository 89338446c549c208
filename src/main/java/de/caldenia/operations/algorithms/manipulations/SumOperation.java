package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.DummyAttribute;

/**
 * Sum over all values for each node or value
 */
public class SumOperation extends CombineAttributes {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Double getCombinedAttributeValue(Double a, Double b) {
		return a + b;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Integer getCombinedAttributeValue(Integer a, Integer b) {
		return a+b;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected DummyAttribute initializeMap(DummyAttribute result, Iterable attrMap) {
		// No seeding is done, so summing starts from whatever result holds for each item.
		return result;
	}

}
