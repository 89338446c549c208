package de.caldenia.attributes;

import de.caldenia.base.Network;

/**
 * A manager for NetworkAttributes. The attributes created by this manager store additional data
 * assotiated with the {@link de.caldenia.base.Network Network} given in the manager's constructor.
 * 
 * @see NetworkAttribute
 * @see AttributeManager
 */
public class NetworkAttributeManager extends AbstractAttributeStructureManager {

	/**
	 * constructs a new manager which creates and returns network attributes associated with the
	 * <code>network</code>
	 * @param network the network handled by this manager
	 */
	public NetworkAttributeManager(Network network) {
		super(network);
	}

	@Override
	public AttributeStructure.AttributeScope getScope() {
		return AttributeStructure.AttributeScope.NETWORK;
	}

	/**
	 * Each attribute created here is a DefaultNetworkAttribute bound to this manager, so it
	 * belongs to the manager's network and has the NETWORK scope.
	 */
	@Override
	protected NetworkAttribute createAttributeSpecific(final String name,
			final AttributeStructure.AttributeType type, final Object defaultValue) {
		return new DefaultNetworkAttribute(this, name, type, defaultValue);
	}

}
