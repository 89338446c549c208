/*
 * Maps an element's text content to one value from a finite set supplied per key, and writes a
 * value back as its string form. loadFromXML scans getAllPossibleValues in order and returns the
 * first value whose getStringValue equals the text exactly, or null when none does. The key is
 * null when the load comes through the one-argument loadFromXML.
 */
package de.caldenia.gui.tabs.option.xml;

import org.w3c.dom.Element;

public abstract class LimitedUniverseDeSerializer extends MappingDeSerializer.MappingItemDeSerializer {
	protected abstract Iterable getAllPossibleValues(String key);

	protected boolean matches(String stringValue, Object value) {
		return getStringValue(value).equals(stringValue);
	}

	protected String getStringValue(Object value) {
		return value.toString();
	}

	@Override
	public Object loadFromXML(Element elem, String key) {
		String text = elem.getTextContent();
		for (Object value : getAllPossibleValues(key)) {		
			if (matches(text, value)) {
				return value;
			}
		}
		return null;
	}

	@Override
	public void storeToXML(Element elem, Object value) {
		elem.setTextContent(getStringValue(value));
	}
}
