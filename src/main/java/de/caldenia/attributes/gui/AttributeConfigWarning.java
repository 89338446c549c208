/*
 * Immutable record of an attribute type change: the attribute's name, its old and new type, and a
 * witness object, all set once by the constructor and returned unchanged by the getters.
 */
package de.caldenia.attributes.gui;

import de.caldenia.attributes.AttributeStructure.AttributeType;

public class AttributeConfigWarning {
	private final Object witness;
	private final AttributeType oldType;
	private final AttributeType newType;
	private final String attributeName;

	public AttributeConfigWarning(final Object witness,
			final AttributeType oldType, final AttributeType newType, final String attributeName) {
		this.witness = witness;
		this.oldType = oldType;
		this.newType = newType;
		this.attributeName = attributeName;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public AttributeType getNewType() {
		return newType;
	}

	public AttributeType getOldType() {
		return oldType;
	}

	public Object getWitness() {
		return witness;
	}

}
