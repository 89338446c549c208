/*
 * Encodes a colour as four decimal attributes r, g, b and a, so Color(255, 0, 0, 128) is stored as
 * r="255", g="0", b="0", a="128".
 */
package de.caldenia.gui.tabs.option.xml;

import java.awt.Color;

import org.w3c.dom.Element;

public class ColorDeSerializer extends CaldeniaOptionItemDeSerializer {

	@Override
	public Color loadFromXML(Element element) {
		// Any component that is not a decimal integer makes the load return null.
		try {
			int r = Integer.parseInt(element.getAttribute("r"));
			int g = Integer.parseInt(element.getAttribute("g"));
			int b = Integer.parseInt(element.getAttribute("b"));
			int a = Integer.parseInt(element.getAttribute("a"));
			return new Color(r, g, b, a);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public void storeToXML(Element element, Color value) {
		element.setAttribute("r", "" + value.getRed());
		element.setAttribute("g", "" + value.getGreen());
		element.setAttribute("b", "" + value.getBlue());
		element.setAttribute("a", "" + value.getAlpha());
	}

	@Override
	public void storeToXML(Element element, Object value) {
		storeToXML(element, (Color) value);
	}
}
