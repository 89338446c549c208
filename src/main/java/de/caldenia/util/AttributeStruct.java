/*
 * Holds an editable description of an attribute: name, type, description, default value and label
 * flag, kept beside the attribute it was built from. Only writeability is read through to that
 * attribute; every other value is stored here and changes only through the setters.
 */
package de.caldenia.util;

import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeType;

public class AttributeStruct {

	private String name;
	private AttributeType type;
	private String description;
	private Object defaultValue;
	/**
	 * Source attribute; isWriteable calls through to it, so it must be non-null before that call.
	 */
	private AttributeStructure originalAttr;
	private boolean attrLabel;
	/**
	 * Not set by the constructor, so it starts false until setToDelete is called.
	 */
	private boolean toRemove;

	public AttributeStruct(String name, AttributeType type, String description,
			Object defaultValue, AttributeStructure originalAttr,
			boolean attrLabel) {
		super();
		this.name = name;
		this.type = type;
		this.description = description;
		this.defaultValue = defaultValue;
		this.originalAttr = originalAttr;
		this.attrLabel = attrLabel;
	}

	public boolean isWriteable() {
		return originalAttr.isWriteable();
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AttributeType getType() {
		return type;
	}

	public void setType(AttributeType type) {
		this.type = type;
	}

	public AttributeStructure getOriginalAttr() {
		return originalAttr;
	}

	public void setOriginalAttr(AttributeStructure originalAttr) {
		this.originalAttr = originalAttr;
	}

	public boolean isAttrLabel() {
		return attrLabel;
	}

	public void setAttrLabel(boolean attrLabel) {
		this.attrLabel = attrLabel;
	}

	/**
	 * Sets the same flag that isToRemove reads.
	 */
	public void setToDelete(boolean toDelete) {
		this.toRemove = toDelete;

	}

	public boolean isToRemove() {
		return toRemove;
	}

}
