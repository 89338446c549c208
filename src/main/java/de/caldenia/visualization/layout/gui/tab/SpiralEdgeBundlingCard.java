package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DegreeOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.visualization.layout.edgebundling.spiral.SpiralEdgeBundling;

/**
 * The card of the spiral link bundling: links are bundled at their nodes like in the link
 * bundling card and drawn as logarithmic spirals.
 */
public class SpiralEdgeBundlingCard extends AbstractLayoutAlgorithmCard {

	private DegreeOptionItem maxBundleAngle;
	private IntegerOptionItem spiralAngle;

	public SpiralEdgeBundlingCard(String cardKey, Mediator mediator, SpiralEdgeBundling algorithm) {
		super(cardKey, mediator, algorithm);
	}

	@Override
	public void setParameters(Network network) {
		final SpiralEdgeBundling bundling = (SpiralEdgeBundling) algorithm;
		bundling.setNetwork(network);
		bundling.setParameters(maxBundleAngle.getValue(), false, true, 0, true, false, 0, 0, -1, false);
		bundling.setSpiralAngle(spiralAngle.getValue());
	}

	@Override
	protected void initializePanel() {
		maxBundleAngle = new DegreeOptionItem(90, DegreeOptionItem.Mode.ANGLE);
		addOptionItem(maxBundleAngle, "max bundle angle");
		// a spiral needs an angle strictly between 0 and 90 degrees to its centre
		spiralAngle = new IntegerOptionItem(60, 1, 89, 1, 89, 5);
		addOptionItem(spiralAngle, "spiral angle");
	}
}
