/*
 * Builds the option panel for the overlap-removal layout and copies the chosen values into the
 * NodeOverlapRemovalLayouter it owns. initializePanel creates every option item and places it
 * under a heading. setParameters then reads each item into the layouter's shared settings object
 * and sets its label mode. The option fields stay null until initializePanel has run, so
 * setParameters depends on that order.
 */
package de.caldenia.visualization.layout.overlapRemoval;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DoubleOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.tabs.option.RadioOptionItem;
import de.caldenia.visualization.layout.gui.tab.AbstractLayoutAlgorithmCard;
import de.caldenia.visualization.layout.overlapRemoval.NodeOverlapRemovalLayouter.LabelHandling;

/**
 * card in the layout panel with settings for NodeOverlapRemoval<br>
 * 
 * 
 */
public class NodeOverlapRemovalCard extends AbstractLayoutAlgorithmCard {

	/**
	 * Each field holds one option item whose value goes into a NodeOverlapRemovalSettings field;
	 * some names differ, for example residualError feeds residualTwoNorm and maxIterat feeds
	 * whileLoopIterations.
	 */
	IntegerOptionItem stressWeightOverlap;
	IntegerOptionItem nodeSeperation;
	DoubleOptionItem residualError;
	IntegerOptionItem maxIterat;
	BooleanOptionItem doInitRandomization;
	DoubleOptionItem epsilonField;
	IntegerOptionItem seedValue;
	RadioOptionItem shapeType;
	IntegerOptionItem similarityDecimal;
	DoubleOptionItem maxExpansionFactor;
	RadioOptionItem labelHandling;
	BooleanOptionItem usePreconditoning;

	/**
	 * creates the card
	 * 
	 * @param mediator
	 *            the mediator
	 */
	public NodeOverlapRemovalCard(Mediator mediator) {
		// setParameters casts algorithm back to NodeOverlapRemovalLayouter, so the layouter passed
		// here must be of that type.
		super("overlap removal", mediator, new NodeOverlapRemovalLayouter());
	}

	/**
	 * Integer option values are widened into the double settings fields for separation and overlap
	 * weight. Both casts hold because shapeType is built from a String array and labelHandling
	 * from LabelHandling.values().
	 */
	@Override
	protected void setParameters(Network network) {
		((NodeOverlapRemovalLayouter) algorithm).getSettings().residualTwoNorm = residualError.getValue();
		((NodeOverlapRemovalLayouter) algorithm).getSettings().stressWeightOverlap = stressWeightOverlap.getValue();
		((NodeOverlapRemovalLayouter) algorithm).getSettings().nodeSeperation = nodeSeperation.getValue();
		((NodeOverlapRemovalLayouter) algorithm).getSettings().whileLoopIterations = maxIterat.getValue();
		((NodeOverlapRemovalLayouter) algorithm).getSettings().doInitRandomization = doInitRandomization.getValue();
		((NodeOverlapRemovalLayouter) algorithm).getSettings().epsilon = epsilonField.getValue();
		((NodeOverlapRemovalLayouter) algorithm).getSettings().seed = seedValue.getValue();
		((NodeOverlapRemovalLayouter) algorithm).getSettings().shapeType = (String) shapeType.getValue();
		((NodeOverlapRemovalLayouter) algorithm).getSettings().maxExpansionFactor = maxExpansionFactor.getValue();
		((NodeOverlapRemovalLayouter) algorithm).getSettings().usePreconditioner = usePreconditoning.getValue();
		((NodeOverlapRemovalLayouter) algorithm).setLabelHandling((LabelHandling) labelHandling.getValue());
	}

	@Override
	protected void initializePanel() {

		addHeading("min. seperation");
		// The first constructor arguments here match the defaults in NodeOverlapRemovalSettings
		// (5, 0.001, 42, 1.5, 100, 1000, 0.01), so the panel starts from the values the settings
		// object is created with.
		nodeSeperation = new IntegerOptionItem(5, 0, Integer.MAX_VALUE, 10);
		addOptionItem(nodeSeperation, "<html>min. seperation</html>");
		labelHandling = new RadioOptionItem(LabelHandling.values());
		addOptionItem(labelHandling, "node labels");

		addHeading("init. randomization");
		doInitRandomization = new BooleanOptionItem();
		addOptionItem(doInitRandomization, "randomize");
		epsilonField = new DoubleOptionItem(0.001, 0.001, Double.POSITIVE_INFINITY, 0.001);
		addOptionItem(epsilonField, "epsilon");
		seedValue = new IntegerOptionItem(42);
		addOptionItem(seedValue, "seed");

		addHeading("shape type");
		// doLayout compares this value exactly with "automatic"; any other choice takes the plain
		// rectangle path.
		shapeType = new RadioOptionItem(new String[] { "automatic", "rectangle" });
		addOptionItem(shapeType, "shape type");

		addHeading("expansion");
		maxExpansionFactor = new DoubleOptionItem(1.5, 1.001, Double.POSITIVE_INFINITY, 0.25);
		addOptionItem(maxExpansionFactor, "max. factor");
		stressWeightOverlap = new IntegerOptionItem(100, 1, Integer.MAX_VALUE, 100);
		addOptionItem(stressWeightOverlap, "strength");
		usePreconditoning = new BooleanOptionItem();
		// Preconditioning is switched off, matching the usePreconditioner default.
		usePreconditoning.setValue(Boolean.valueOf(false));
		addOptionItem(usePreconditoning, "<html>precond. solver<br>(speed up)</html>");

		addHeading("convergence");
		maxIterat = new IntegerOptionItem(1000, 1, Integer.MAX_VALUE);
		addOptionItem(maxIterat, "max. iterat.");
		residualError = new DoubleOptionItem(0.01, 0.01);
		addOptionItem(residualError, "residual error");

	}
}
