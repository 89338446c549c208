/*
 * Lists the view modes that are paired with an attribute scope to name manager cards.
 */
package de.caldenia.attributes.gui;

public enum AttributeManagerViewMode {
	SIMPLE_SELECTION, COMPLEX_SELECTION, ATTRIBUTE_CONFIGURATION, ATTRIBUTE_VALUES, ATTRIBUTE_OPERATIONS, ATTRIBUTE_IMPORT_EXPORT;
}
