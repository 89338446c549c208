/*
 * Event whose source is the attribute manager and which carries the attribute that became the new
 * label attribute.
 */
package de.caldenia.attributes;

import java.util.EventObject;

public class LabelAttributeChangeEvent extends EventObject {
	private AttributeInterface newLabelAttribute;

	public LabelAttributeChangeEvent(AttributeManager attributeManager,
			AttributeInterface newLabelAttribute) {
		super(attributeManager);
		this.newLabelAttribute = newLabelAttribute;
	}

	public AttributeInterface getNewLabelAttribute() {
		return newLabelAttribute;
	}

}
