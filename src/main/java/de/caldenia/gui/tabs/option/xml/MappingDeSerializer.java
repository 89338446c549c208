/*
 * Writes a String-keyed map as one mapping child per entry, with the key in its name attribute and
 * the value written into that child by a per-item serializer, and reads such children back into a
 * HashMap. The item serializer receives the key on load, so it can choose values per key. The
 * second constructor wraps a plain serializer that ignores the key.
 */
package de.caldenia.gui.tabs.option.xml;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public class MappingDeSerializer extends CaldeniaOptionItemDeSerializer {
	private final MappingItemDeSerializer itemSerializer;
	
	private static final String MAPPING_ELEMENT_NAME = "mapping";
	private static final String SOURCE_VALUE_OF_MAPPING = "name";
	
	public MappingDeSerializer(MappingItemDeSerializer itemSerializer) {
		this.itemSerializer = itemSerializer;
	}
	
	public MappingDeSerializer(final CaldeniaOptionItemDeSerializer serializer) {
		this.itemSerializer = new MappingItemDeSerializer() {
			@Override
			protected Object loadFromXML(Element elem, String key) {
				return serializer.loadFromXML(elem);
			}

			@Override
			public void storeToXML(Element elem, Object value) {
				serializer.storeToXML(elem, value);
			}
		};
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Map loadFromXML(Element parent) {
		try {
			Map result = new HashMap();
			for (Element e : (List<Element>) getNamedChildren(parent, MAPPING_ELEMENT_NAME)) {
				String key = e.getAttribute(SOURCE_VALUE_OF_MAPPING);
				Object value = itemSerializer.loadFromXML(e, key);
				if (value == null) {
					// One unreadable entry discards the whole map, so the caller gets null rather
					// than the entries read so far. When names repeat, the last value wins.
					return null;
				}
				result.put(key, value);
			}
			return result;
		} catch (ClassCastException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public void storeToXML(Element parent, Map value) {
		for (String key : (Set<String>) value.keySet()) {			
			Element e = createNamedChild(parent, MAPPING_ELEMENT_NAME);
			e.setAttribute(SOURCE_VALUE_OF_MAPPING, key);
			Object v = value.get(key);
			itemSerializer.storeToXML(e, v);
		}
	}


	@Override
	public void storeToXML(Element elem, Object value) {
		storeToXML(elem, (Map) value);
	}

	public abstract static class MappingItemDeSerializer extends CaldeniaOptionItemDeSerializer {
		protected abstract Object loadFromXML(Element elem, String key);
		@Override
		public Object loadFromXML(Element elem) {
			// Callers without a key reach the keyed method with null.
			return loadFromXML(elem, null);
		}	
	}
}
