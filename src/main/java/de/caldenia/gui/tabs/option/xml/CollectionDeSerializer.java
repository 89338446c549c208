/*
 * Writes each member of a collection as a child element named "value", encoded by the item
 * serializer, and reads such children back into a collection made by createCollection.
 * ListDeSerializer keeps the read order in an ArrayList; SetDeSerializer uses a HashSet, so
 * duplicates collapse.
 */
package de.caldenia.gui.tabs.option.xml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

public abstract class CollectionDeSerializer extends
		CaldeniaOptionItemDeSerializer {
	final static String LIST_ELEMENT_NAME = "value";

	private final CaldeniaOptionItemDeSerializer itemSerializer;

	public CollectionDeSerializer(CaldeniaOptionItemDeSerializer itemSerializer) {
		this.itemSerializer = itemSerializer;
	}

	@Override
	public Collection loadFromXML(Element element) {
		try {
			Collection collection = createCollection();
			for (Iterator it = getNamedChildren(element, LIST_ELEMENT_NAME)
					.iterator(); it.hasNext();) {
				Element entry = (Element) it.next();
				Object item = itemSerializer.loadFromXML(entry);
				// One unreadable entry makes the whole load return null rather than a partial
				// collection.
				if (item == null)
					return null;
				collection.add(item);
			}
			return collection;
		} catch (ClassCastException e) {
			return null;
		}
	}

	protected abstract Collection createCollection();

	public void storeToXML(Element element, Collection value) {
		// Child order follows the value's iterator, which has no defined order for a HashSet.
		for (Iterator it = value.iterator(); it.hasNext();) {
			Object entry = it.next();
			Element listElement = createNamedChild(element,
					LIST_ELEMENT_NAME);
			itemSerializer.storeToXML(listElement, entry);
		}
	}

	@Override
	public void storeToXML(Element element, Object value) {
		storeToXML(element, (Collection) value);
	}

	public static class ListDeSerializer extends CollectionDeSerializer {

		public ListDeSerializer(CaldeniaOptionItemDeSerializer itemSerializer) {
			super(itemSerializer);
		}

		@Override
		protected List createCollection() {
			return new ArrayList();
		}

		@Override
		public void storeToXML(Element element, Object value) {
			// A value that is not a List throws ClassCastException here.
			super.storeToXML(element, (List) value);
		}
	}

	public static class SetDeSerializer extends CollectionDeSerializer {

		public SetDeSerializer(CaldeniaOptionItemDeSerializer itemSerializer) {
			super(itemSerializer);
		}

		@Override
		protected Set createCollection() {
			return new HashSet();
		}

		@Override
		public void storeToXML(Element element, Object value) {
			super.storeToXML(element, (Set) value);
		}

	}
}
