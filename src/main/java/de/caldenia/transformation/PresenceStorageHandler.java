package de.caldenia.transformation;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records in which networks of a merged collection a node or link was present: either in one
 * text list attribute holding the names of the networks, or in one binary attribute per network.
 */
public abstract class PresenceStorageHandler {

	/**
	 * @param option
	 *          "list attribute" or "separate attributes", as the merge card offers them
	 */
	public static PresenceStorageHandler getStorage(Object option) {
		if ("separate attributes".equals(option)) {
			return new SeparateAttributes();
		}
		return new ListAttribute();
	}

	/**
	 * Creates the presence attribute(s) in the manager for the given network names.
	 */
	public abstract void createAttributes(AttributeManager manager, String presenceName,
			Collection networkNames);

	/**
	 * Records that item is present in the network of that name.
	 */
	public abstract void setAttribute(Object item, String networkName);

	private static final class ListAttribute extends PresenceStorageHandler {
		private Attribute attribute;

		@Override
		public void createAttributes(AttributeManager manager, String presenceName,
				Collection networkNames) {
			attribute = (Attribute) manager.createAttribute(presenceName, AttributeType.TextList);
		}

		@Override
		public void setAttribute(Object item, String networkName) {
			List present = new ArrayList();
			if (attribute.getList(item) != null) {
				present.addAll(attribute.getList(item));
			}
			if (!present.contains(networkName)) {
				present.add(networkName);
			}
			attribute.set(item, present);
		}
	}

	private static final class SeparateAttributes extends PresenceStorageHandler {
		private final Map attributes = new HashMap();

		@Override
		public void createAttributes(AttributeManager manager, String presenceName,
				Collection networkNames) {
			for (Object name : networkNames) {
				attributes.put(name, manager.createAttribute(presenceName + " " + name,
						AttributeType.Binary, Boolean.FALSE));
			}
		}

		@Override
		public void setAttribute(Object item, String networkName) {
			((Attribute) attributes.get(networkName)).set(item, Boolean.TRUE);
		}
	}
}
