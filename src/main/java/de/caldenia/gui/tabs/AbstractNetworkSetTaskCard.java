package de.caldenia.gui.tabs;

import de.caldenia.base.Mediator;

/**
 * A card that runs its algorithm once on the whole active network set (or collection) instead
 * of once per network.
 */
public abstract class AbstractNetworkSetTaskCard extends AbstractAlgorithmCard {

	/** the algorithm object the subclass drives. */
	protected final Object algorithm;

	public AbstractNetworkSetTaskCard(String title, Mediator mediator, Object algorithm) {
		super(title, mediator);
		this.algorithm = algorithm;
	}

	/**
	 * Replaces the active set by a copy if the card works on a copy.
	 * 
	 * @return false if the copy failed
	 */
	public boolean createCopy() {
		return true;
	}

	public void prepare() {
	}

	protected abstract void setParameters();

	public abstract void runAlgorithm();

	public void cleanup() {
		if (mediator != null && mediator.getWindow() != null) {
			mediator.updateViews();
		}
	}

	@Override
	protected boolean doRunAlgorithm() {
		if (getActiveNetworkSet() == null || !createCopy()) {
			return false;
		}
		prepare();
		try {
			setParameters();
			runAlgorithm();
		} finally {
			cleanup();
		}
		return true;
	}
}
