/*
 * Entry types a list field can hold, passed to DialogListComponent.
 */
package de.caldenia.gui.dialogs;

public enum ListType {
	STRING, INTEGER, DECIMAL
}
