package de.caldenia.gui.tabs.option.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stores the value of an option item into an XML element of a script and loads it back.
 * loadFromXML returns null when the element holds no readable value.
 */
public abstract class CaldeniaOptionItemDeSerializer {

	public abstract Object loadFromXML(Element element);

	public abstract void storeToXML(Element element, Object value);

	/**
	 * Stores a value as the text of the element.
	 */
	public static final CaldeniaOptionItemDeSerializer TEXT = new CaldeniaOptionItemDeSerializer() {
		@Override
		public String loadFromXML(Element element) {
			return element.getTextContent();
		}

		@Override
		public void storeToXML(Element element, Object value) {
			element.setTextContent(value.toString());
		}
	};

	/**
	 * Creates a new child element with the given tag name and appends it to parent.
	 */
	public static Element createNamedChild(Element parent, String name) {
		Element child = parent.getOwnerDocument().createElement(name);
		parent.appendChild(child);
		return child;
	}

	/**
	 * @return the first child element with the given tag name, or null
	 */
	public static Element getNamedChild(Element parent, String name) {
		List<Element> children = getNamedChildren(parent, name);
		return children.isEmpty() ? null : children.get(0);
	}

	/**
	 * @return all child elements (direct children only) with the given tag name, in document order
	 */
	public static List<Element> getNamedChildren(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
				result.add((Element) n);
			}
		}
		return result;
	}
}
