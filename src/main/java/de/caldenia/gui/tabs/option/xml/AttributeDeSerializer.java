/*
 * Stores an attribute factory as an element with kind and type attributes and the name as its
 * text. Loading finds the factory in getAttributeList whose kind, name and type all match, and
 * returns null if none does.
 */
package de.caldenia.gui.tabs.option.xml;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.gui.tabs.AttributeFactory;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public abstract class AttributeDeSerializer extends
		CaldeniaOptionItemDeSerializer {
	private static final String ATTRIBUTE_TYPE = "type";

	private static final String ATTRIBUTE_KIND = "kind";

	@Override
	public AttributeFactory loadFromXML(Element element) {
		String kind = element.getAttribute(ATTRIBUTE_KIND);
		// Type text that names no AttributeType constant makes valueOf throw
		// IllegalArgumentException instead of yielding null.
		AttributeType type = AttributeType.valueOf(element
				.getAttribute(ATTRIBUTE_TYPE));
		String name = element.getTextContent();
		for (Iterator it = getAttributeList().iterator(); it.hasNext();) {
			AttributeFactory factory = (AttributeFactory) it.next();
			if (factory.getKind().equals(kind)
					&& factory.getName().equals(name)
					&& factory.getType().equals(type)) {
				// The list's own instance is returned, not a new one.
				return factory;
			}
		}
		return null;
	}

	protected abstract List getAttributeList();

	public void storeToXML(Element element, AttributeFactory value) {
		element.setAttribute(ATTRIBUTE_KIND, value.getKind());
		element.setAttribute(ATTRIBUTE_TYPE, value.getType().name());
		element.setTextContent(value.getName());
	}

	@Override
	public void storeToXML(Element element, Object value) {
		storeToXML(element, (AttributeFactory) value);
	}
}
