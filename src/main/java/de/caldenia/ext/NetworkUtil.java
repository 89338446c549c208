package de.caldenia.ext;

import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.Network;

/**
 * Convenience methods for extensions that work on networks.
 */
public final class NetworkUtil {

	private NetworkUtil() {
	}

	/** Labels the nodes with the values of the given node attribute. */
	public static void setNodeLabel(Network net, String attributeName) {
		net.getNodeAttributeManager().setLabelAttribute(attributeName);
	}

	/** Labels the links with the values of the given link attribute. */
	public static void setEdgeLabel(Network net, String attributeName) {
		net.getEdgeAttributeManager().setLabelAttribute(attributeName);
	}

	/** Repaints the views of the network. */
	public static void updateViews(Network net) {
		net.getGraph2D().updateViews();
	}

	/**
	 * @return the value of the network attribute as text, or null if the network has no such
	 *         attribute or it has no value
	 */
	public static String getNetworkAttribute(Network net, String attributeName) {
		NetworkAttribute attribute = (NetworkAttribute) net.getNetworkAttributeManager().getAttribute(attributeName);
		if (attribute == null || attribute.get() == null) {
			return null;
		}
		return attribute.get().toString();
	}
}
