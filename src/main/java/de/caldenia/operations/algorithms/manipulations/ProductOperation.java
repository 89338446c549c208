/*
 * Multiplies several attributes item by item: initializeMap seeds every item with 1, then each
 * non-null input value is multiplied in.
 */
package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;

import java.util.Iterator;

/**
 * Product
 */
public class ProductOperation extends CombineAttributes {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Double getCombinedAttributeValue(Double a, Double b) {
		return a * b;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Integer getCombinedAttributeValue(Integer a, Integer b) {
		return a * b;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected DummyAttribute initializeMap(DummyAttribute result, Iterable attrMap) {
		for(Iterator it = attrMap.iterator(); it.hasNext();){
			Object o = it.next();
			// runOperation sets type before this call, so the seed uses the same int or double
			// form as the branch that multiplies later.
			if(type == AttributeType.Integer)
				result.setInt(o,1);
			else
				result.setDouble(o,1.0);
		}
		return result;
	}

}
