package de.caldenia.operations.algorithms.manipulations;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.operations.algorithms.SingleInputOperationAlgorithm;

/*
 * Concatenate the attribute value with a given prefix and a given postfix
 */
public class ConcatenateOperation extends SingleInputOperationAlgorithm {

	/**
	 * An unset prefix or postfix is empty, so it adds nothing to the value.
	 */
	private String m_prefix = "";
	private String m_postfix = "";

	public void setPrefix( String prefix ) {
		m_prefix = prefix;
	}
	
	public void setPostfix( String postfix ) {
		m_postfix = postfix;
	}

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
	
		for (Object attribute : inputAttribute.getItemsIterator()) {
			// Items holding the default are not written, and the wrapped default set below covers
			// them.
			if (!inputAttribute.isDefault(attribute)) {
				result.set(attribute, m_prefix + inputAttribute.getString(attribute) + m_postfix);
			}
		}
		// Only a non-null default is wrapped; otherwise m_defaultValue is left as it was.
		if (inputAttribute.getDefaultValue() != null) {
			m_defaultValue = m_prefix + Helper4Attributes.convertToString(inputAttribute.getDefaultValue()) + m_postfix;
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
		return AttributeType.Text;
	
	}


}
