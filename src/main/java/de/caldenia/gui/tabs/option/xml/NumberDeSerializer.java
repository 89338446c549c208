/*
 * Turns an element's text content into a number and back. loadFromXML passes the text to the
 * subclass's parse and returns null when it throws NumberFormatException, and storeToXML writes
 * toString. INTEGER and DOUBLE are the two shared instances, and each casts the value on store, so
 * passing a Double to INTEGER throws ClassCastException.
 */
package de.caldenia.gui.tabs.option.xml;

import org.w3c.dom.Element;

public abstract class NumberDeSerializer extends CaldeniaOptionItemDeSerializer {
	protected abstract Number parse(String s);

	@Override
	public Number loadFromXML(Element element) {
		try {
			return parse(element.getTextContent());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public void storeToXML(Element parent, Number value) {
		parent.setTextContent(value.toString());
	}
	
	public static final CaldeniaOptionItemDeSerializer INTEGER = new NumberDeSerializer() {
		@Override
		protected Integer parse(String s) {
			// Integer.parseInt rejects text such as 3.0 and surrounding spaces, so such text loads
			// as null.
			return Integer.parseInt(s);
		}
		@Override
		public void storeToXML(Element parent, Object value) {
			super.storeToXML(parent, (Integer) value);
		}
	};
	
	public static final CaldeniaOptionItemDeSerializer DOUBLE = new NumberDeSerializer() {
		@Override
		protected Double parse(String s) {
			return Double.parseDouble(s);
		}
		@Override
		public void storeToXML(Element parent, Object value) {
			super.storeToXML(parent, (Double) value);
		}
	};
	
	@Override
	public void storeToXML(Element elem, Object value) {
		storeToXML(elem, (Number) value);		
	}
}
