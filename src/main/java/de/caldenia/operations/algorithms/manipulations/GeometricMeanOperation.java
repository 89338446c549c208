package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;

import java.util.Iterator;

/**
 * GeometricMean
 */
public class GeometricMeanOperation extends CombineAttributes {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Double getCombinedAttributeValue(Double a, Double b) {
		// the running product of the size-th roots: (x1 * ... * xn)^(1/n)
		return a * Math.pow(b, 1.0 / size);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Integer getCombinedAttributeValue(Integer a, Integer b) {
		return (int) (a * Math.pow(b, 1.0 / size));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected DummyAttribute initializeMap(DummyAttribute result, Iterable attrMap) {
		// This forces the decimal branch in CombineAttributes, since roots of integer inputs
		// are generally not whole numbers. Each item is seeded with 1, the empty product.
		type = AttributeType.Decimal;
		for (Iterator it = attrMap.iterator(); it.hasNext();) {
			result.setDouble(it.next(), 1.0);
		}
		return result;
	}

}
