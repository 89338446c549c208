package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.operations.algorithms.MultipleInputOperationAlgorithm;

import java.util.Iterator;
import java.util.List;

/**
 * Operation that combines multiple Attribute values to a new one
 *
 */
public abstract class CombineAttributes extends MultipleInputOperationAlgorithm {
	/**
	 * This is the number of input attributes, set on each non-empty run before any combining, and
	 * subclasses read it while combining.
	 */
	protected int size;
	
	/* (non-Javadoc)
	 * @see de.caldenia.operations.algorithms.MultipleInputOperationAlgorithm#runOperation(java.util.List, de.caldenia.attributes.DummyAttribute)
	 */
	@Override
	protected void runOperation(List /* <Attribute> */ attributes, DummyAttribute result) {
		// The type starts as Integer, and a single Decimal input switches the whole result to
		// Decimal.
		type = AttributeType.Integer;
		// With no inputs nothing is written, and size keeps the value from any earlier run.
		if(attributes.isEmpty())
			return;
		size = attributes.size();
		for(Iterator it = attributes.iterator(); it.hasNext();){
			Attribute attr = (Attribute) it.next();
			if(attr.getType() == AttributeType.Decimal)
				type = AttributeType.Decimal;
		}
		// The type is chosen before initializeMap runs, so a subclass can seed starting values in
		// that type or override the type. The first attribute's items define the domain.
		result = initializeMap(result,((Attribute)attributes.get(0)).getItemsIterator());
	
		for(Iterator its = attributes.iterator(); its.hasNext();){
			Attribute attr = (Attribute) its.next();
			/*
			 * this variable is used to distinguish between node,
			 * edge, graph and graph selected attributes. it stores an Iterator to
			 * get all Objects of the same type of the destination attribute.
			 */
			Iterable destDomain = attr.getItemsIterator();

			// The type is checked after initializeMap, so a subclass that sets Decimal there
			// forces the decimal branch.
			if (type == AttributeType.Integer) {
				for (Iterator it = destDomain.iterator(); it.hasNext();) {
					Object o = it.next();
					Object intValue = attr.get(o);
					// Items without a value in this attribute are skipped, and the running result
					// for them is unchanged.
					if (intValue == null) {
						continue;
					}
					result.setInt(o, getCombinedAttributeValue(result.getInt(o), (Integer) intValue));
				}
			} else {
				for (Iterator it = destDomain.iterator(); it.hasNext();) {
					Object o = it.next();
					Object decimalValue = attr.get(o);
					if (decimalValue == null) {
						continue;
					}
					// Integer inputs are widened to Double because the result is Decimal once any
					// input is.
					decimalValue = attr.getType() == AttributeType.Integer ? new Double(
							(Integer) decimalValue) : (Double) decimalValue;
					result.setDouble(o, getCombinedAttributeValue(result.getDouble(o), (Double)decimalValue));
				}
			} // inner if-then-else
		
		}
	}

	/**
	 * initialize the given map 
	 * @param result DummyAttribute to initialize
	 * @param attrMap Iterable over DummyAttribute to find the right type of the domain 
	 * @return the initialized result map
	 */
	protected abstract DummyAttribute initializeMap(DummyAttribute result, Iterable attrMap);

	/**
	 *  
	 * @param a value
	 * @param b value
	 * @return combined value
	 */
	protected abstract Integer getCombinedAttributeValue(Integer a, Integer b);

	/**
	 *  
	 * @param a value
	 * @param b value
	 * @return combined value
	 */
	protected abstract Double getCombinedAttributeValue(Double a, Double b);
}
