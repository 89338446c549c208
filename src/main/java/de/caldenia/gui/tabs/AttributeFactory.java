package de.caldenia.gui.tabs;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.base.Network;

/**
 * A handle for "the attribute with this name, type and scope". It is the value of the attribute
 * boxes and resolves to the concrete attribute of any network of a set.
 */
public class AttributeFactory {

	/** kind of the factories that stand for a plain attribute of a network. */
	public static final String DEFAULT_KIND = "default";

	public final String name;

	private final AttributeType type;

	private final AttributeScope scope;

	public AttributeFactory(String name, AttributeType type, AttributeScope scope) {
		this.name = name;
		this.type = type;
		this.scope = scope;
	}

	public String getName() {
		return name;
	}

	public AttributeType getType() {
		return type;
	}

	public AttributeScope getScope() {
		return scope;
	}

	/**
	 * Distinguishes factories of the same name, e.g. real attributes ("default") and the uniform
	 * entry ("uniform"). Stored with the name in scripts.
	 */
	public String getKind() {
		return DEFAULT_KIND;
	}

	/**
	 * @return the attribute of this name in the manager of this scope of net, or null if net has
	 *         none
	 */
	public Attribute getAttribute(Network net) {
		AttributeStructureManager manager = getAttributeManager(net, scope);
		return manager == null ? null : (Attribute) manager.getAttribute(name);
	}

	/**
	 * @return the attribute manager of net for the scope, cast to what the caller needs
	 */
	@SuppressWarnings("unchecked")
	public static <T extends AttributeStructureManager> T getAttributeManager(Network net,
			AttributeScope scope) {
		switch (scope) {
		case NODE:
			return (T) net.getNodeAttributeManager();
		case EDGE:
			return (T) net.getEdgeAttributeManager();
		case DYAD:
			return (T) net.getDyadAttributeManager();
		case NETWORK:
			return (T) net.getNetworkAttributeManager();
		default:
			throw new IllegalArgumentException("unsupported scope " + scope);
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
