package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.tabs.option.IterationsOptionItem;
import de.caldenia.visualization.layout.genealogy.GenMultiStageLayouter;

/**
 * Card for GenMultiStageLayouter. The layouter instance comes from the caller.
 */
public class GenMultiStageAlgorithmCard extends AbstractLayoutAlgorithmCard {

	private static final String ERROR_MSG_PREFIX = "width";
	private static final String REVERSE = "reverse edge direction";

	private IntegerOptionItem fieldWidth;
	private BooleanOptionItem reverseEdgeDirection;
	/**
	 * If this is set to 'true' the layouter tries to minimize the height of the
	 * layout; the width option is disabled then.
	 */
	private BooleanOptionItem minimizeHeight;
	/**
	 * If this is set to 'true' the layouter uses the barycenter method.
	 */
	private BooleanOptionItem useBaryCenter;
	/**
	 * If this is set to 'true' the layouter uses the greedy switch method.
	 */
	private BooleanOptionItem useGreedySwitch;

	public GenMultiStageAlgorithmCard(String key, Mediator mediator, GenMultiStageLayouter algo) {
		super(key, mediator, algo);
	}

	protected void initializePanel() {

		// Width defaults to 25.
		fieldWidth = new IterationsOptionItem(25);
		this.addOptionItem(fieldWidth, "width");

		reverseEdgeDirection = new BooleanOptionItem();
		reverseEdgeDirection.setValue(true);
		minimizeHeight = new BooleanOptionItem();
		minimizeHeight.setValue(true);
		// Registered so that toggling it re-evaluates whether width is enabled.
		this.affectsOthers(minimizeHeight);

		useBaryCenter = new BooleanOptionItem();
		useBaryCenter.setValue(true);
		useGreedySwitch = new BooleanOptionItem();
		useGreedySwitch.setValue(true);
		this.addOptionItem(reverseEdgeDirection, REVERSE);
		this.addOptionItem(minimizeHeight, "minimize height");
		this.addOptionItem(useBaryCenter, "barycenter method");
		this.addOptionItem(useGreedySwitch, "greedy switch method");
	}

	protected void toggleOptionItemsEnabled() {
		// Width is disabled while minimize height is on. setParameters still passes its value to
		// the layouter.
		fieldWidth.setEnabled(!minimizeHeight.getValue());
	}

	public void setParameters(Network n) {

		((GenMultiStageLayouter) algorithm).setReverseEdges(reverseEdgeDirection.getValue());
		((GenMultiStageLayouter) algorithm).setMinimizeHeight(minimizeHeight.getValue());
		((GenMultiStageLayouter) algorithm).setWidth(fieldWidth.getValue());
		((GenMultiStageLayouter) algorithm).setUseBaryCenter(useBaryCenter.getValue());
		((GenMultiStageLayouter) algorithm).setUseGreedySwitch(useGreedySwitch.getValue());
		((GenMultiStageLayouter) algorithm).setNetwork(n);
	}

}
