/*
 * Base card for transformation settings. It keeps the algorithm and the work-on-copy default it
 * was built with, and runs the algorithm on the network under the card's name. It removes
 * background drawables before a run and fits the window to the content afterwards, while
 * subclasses add options and set the algorithm's parameters.
 */
package de.caldenia.transformation.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;
import de.caldenia.transformation.TransformationAlgorithm;

public abstract class AbstractTransformationControl extends AbstractAlgorithmTaskCard {

	protected final TransformationAlgorithm algo;
	private final boolean workOnCopyDefault;

	public AbstractTransformationControl(String caption, Mediator mediator,
			TransformationAlgorithm algo, boolean workOnCopyDefault) {
		super(caption, mediator);
		this.workOnCopyDefault = workOnCopyDefault;
		this.algo = algo;
	}

	@Override
	public String getApplyText() {
		return "transform";
	}

	@Override
	public final void runAlgorithm(Network n) {
		algo.doTransformation(n, getCardName());
	}
	
	@Override
	public void prepare(Network n) {
		super.prepare(n);
		n.removeAllVisualizationBGDrawables(true, false);
	}

	@Override
	public void cleanup(Network n) {
		// Without a window there is nothing to fit, but the base cleanup still runs.
		if (mediator.getWindow() != null) {
			mediator.getWindow().doFitContent();
		}
		super.cleanup(n);
	}

	@Override
	public boolean workOnCopyDefault() {
		return workOnCopyDefault;
	}
}
