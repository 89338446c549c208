/*
 * Connects the attribute load/save options to a CSVAttributeEditor built for the same direction
 * and handler. Each getter and setAttributeManager forwards to that editor unchanged.
 */
package de.caldenia.io.csv;

import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.io.AttributeIOHandler;

public class CSVAttributeIOOptions extends CSVAbstractIOOptions {

	private final CSVAttributeEditor editor;

	public CSVAttributeIOOptions(final AttributeIOHandler handler,
			boolean isForInput) {
		super(handler, isForInput, "attrLoad&Save", new CSVAttributeEditor(
				isForInput, handler));
		// The cast holds as long as getEditor returns the editor given to the super constructor
		// just above.
		editor = (CSVAttributeEditor) getEditor();
	}

	public AttributeStructure.AttributeType[] getAttributeTypes() {
		return editor.getAttributeTypes();
	}

	public String getJoinAttrName() {
		return editor.getJoinAttrName();
	}

	public String[] getColumnNames() {
		return editor.getColumnNames();
	}

	public int getJoinColumnIndex() {
		return editor.getJoinColumnIndex();
	}

	public boolean isHeaderEnabled() {
		return editor.isHeaderEnabled();
	}

	public void setAttributeManager(AttributeManager mgr) {
		editor.setAttributeManager(mgr);
	}

}
