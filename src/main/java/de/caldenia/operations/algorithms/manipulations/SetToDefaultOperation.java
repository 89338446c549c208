package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.operations.algorithms.SingleInputOperationAlgorithm;

/*
 * Sets every value of the given attribute to the default value.
 */
public final class SetToDefaultOperation extends SingleInputOperationAlgorithm {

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
		// Only the default is carried over, and no item value is written to the result. A null
		// default is copied as null.
		m_defaultValue = inputAttribute.getDefaultValue();
	}

}
