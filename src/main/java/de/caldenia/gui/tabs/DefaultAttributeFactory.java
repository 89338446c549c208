package de.caldenia.gui.tabs;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;

/**
 * The factory of a plain attribute (kind "default").
 */
public class DefaultAttributeFactory extends AttributeFactory {

	public DefaultAttributeFactory(String name, AttributeType type, AttributeScope scope) {
		super(name, type, scope);
	}
}
