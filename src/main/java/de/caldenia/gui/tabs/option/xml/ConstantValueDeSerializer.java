/*
 * Ignores the XML: loading always returns the value given to the constructor and storing writes
 * nothing, so every saved value reads back as that constant.
 */
package de.caldenia.gui.tabs.option.xml;

import org.w3c.dom.Element;

public class ConstantValueDeSerializer extends CaldeniaOptionItemDeSerializer {
	private final Object constantValue;

	public ConstantValueDeSerializer(Object constantValue) {
		this.constantValue = constantValue;
	}

	@Override
	public Object loadFromXML(Element element) {
		return constantValue;
	}

	@Override
	public void storeToXML(Element element, Object value) {
	}
}
