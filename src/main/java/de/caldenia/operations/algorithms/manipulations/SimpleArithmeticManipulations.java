package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.operations.algorithms.SingleInputOperationAlgorithm;

import java.util.Iterator;

/**
 * the superclass for all operations that are based on some value like Add, Ceil, ...
 * 
 * The handling of defaultvalues are done here
 * 
 *
 */
abstract class SimpleArithmeticManipulations extends SingleInputOperationAlgorithm 
	{

	/** 
	 * Writes the input to the output values if input is not the default value, 
	 *  else sets the defaultvalue 
	 */
	@Override
	protected final void runOperation(Attribute inputAttribute,
			DummyAttribute result) {

			/*
			 * this variable is used to distinguish between node,
			 * edge, graph and graph selected attributes. it stores an Iterator to
			 * get all Objects of the same type.
			 */
			Iterable destDomain = inputAttribute.getItemsIterator();
			for (Iterator it = destDomain.iterator(); it.hasNext();) {
				Object o = it.next();
				// Items holding the default are skipped so they follow the manipulated default
				// rather than getting an explicit copy.
				if(!inputAttribute.isDefault(o)){
					// Every value is read as double whatever the attribute type, so subclasses
					// compute in double only.
					double value = inputAttribute.getDouble(o);
					result.setDouble(o, getManipulatedAttrValue(value));
				}
			}
			// A null default is left alone. A non-null one goes through
			// getManipulatedDefaultValue, which may return another boxed type, such as Integer 0
			// for the logarithm of zero.
			if(inputAttribute.getDefaultValue() != null){
				double value = Helper4Attributes.convertToDouble(
					inputAttribute.getDefaultValue());
				m_defaultValue = getManipulatedDefaultValue(value);
			}
	}

	/**
	 * Override this to set the defaultvalue manipulation
	 * @param value old defaultvalue
	 * @return new defaultvalue
	 */
	protected abstract Object getManipulatedDefaultValue(double value);
	
	/**
	 * Override this to set the attribute value manipulation
	 * @param value old attribute value
	 * @return new attribute value
	 */
	protected abstract double getManipulatedAttrValue(double value);
	
}
