package de.caldenia.transformation;

import de.caldenia.base.Network;

/**
 * An algorithm that changes a network in place. Cards call
 * {@link #doTransformation(Network, String)}; subclasses implement {@link #doTransformation()}
 * on {@link #network}.
 */
public abstract class TransformationAlgorithm {

	protected Network network;

	public void setNetwork(Network network) {
		this.network = network;
	}

	/**
	 * Changes {@link #network}.
	 */
	protected abstract void doTransformation();

	/**
	 * Changes n; all changes are one modification of n named after the card.
	 * 
	 * @param cardName
	 *          the name of the modification (the card that started it)
	 */
	public void doTransformation(Network n, String cardName) {
		setNetwork(n);
		n.fireNetworkModificationPreEvent(cardName);
		try {
			doTransformation();
		} finally {
			n.fireNetworkModificationPostEvent(cardName);
		}
	}
}
