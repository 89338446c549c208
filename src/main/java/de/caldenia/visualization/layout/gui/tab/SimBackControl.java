/*
 * Builds the panel of the Simmelian backbone layouts and copies every option onto the SimBack
 * algorithm before a run. A link strength attribute is optional: when it is uniform, no attribute
 * is passed and the algorithm is told that no ranking is provided. Several options are registered
 * with affectsOthers because toggleOptionItemsEnabled enables or disables other items from their
 * values. getProblem adds one check of its own before the checks of the base card.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DoubleOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.EdgeAttributeComboBox;
import de.caldenia.visualization.AbstractVisualizationAlgoCard;
import de.caldenia.visualization.layout.backboneDevel.SimBack;
import de.caldenia.visualization.layout.backboneDevel.SimBackJaccard;

/**
 * Card of the Simmelian backbone layouts (SimBack and its variants): scores each link by the
 * overlap of the ranked neighbourhoods of its nodes, drops the links below a threshold that are
 * not in the union of the minimum spanning trees of the scores, and lays out the rest.
 */
public class SimBackControl extends AbstractVisualizationAlgoCard {

	private EdgeAttributeComboBox weightBox;
	private BooleanOptionItem parameterized;
	private IntegerOptionItem minOverlap;
	private IntegerOptionItem maxRanking;
	private BooleanOptionItem restricted;
	private BooleanOptionItem useEgoAsAlter;
	private BooleanOptionItem autoThreshold;
	private DoubleOptionItem threshold;
	private BooleanOptionItem mstOnRedundancy;
	private BooleanOptionItem approxUnionMst;
	private DoubleOptionItem approxFactor;
	private DoubleOptionItem approxDelta;
	private BooleanOptionItem removeEdges;
	private BooleanOptionItem untilConvergence;
	private BooleanOptionItem doLayout;

	public SimBackControl(String name, Mediator mediator, SimBack algorithm) {
		super(name, mediator, algorithm);
	}

	@Override
	public String getApplyText() {
		return "layout";
	}

	/**
	 * Without a link strength the Simmelian strength (triangles per link) ranks the links; the
	 * Jaccard variant has no such fallback.
	 */
	@Override
	protected String getProblem(boolean sourceRequired) {
		// weightBox only exists once initializePanel has run, so isPanelBuilt guards the access.
		// Before that, the Jaccard variant falls through to the base check.
		if (algorithm instanceof SimBackJaccard && isPanelBuilt() && weightBox.isValueUniform()) {
			return getCardName() + " needs a link strength attribute";
		}
		return super.getProblem(sourceRequired);
	}

	@Override
	protected void setParameters(Network network) {
		final SimBack simBack = (SimBack) algorithm;
		// A uniform strength means no link attribute, so setEdgeWeight is skipped. The call below
		// records that no ranking was provided.
		if (!weightBox.isValueUniform()) {
			simBack.setEdgeWeight((AttributeInterface) weightBox.getValue().getAttribute(network));
		}
		simBack.setRankingProvided(!weightBox.isValueUniform());
		simBack.setParameterized(parameterized.getValue());
		simBack.setMinOverlap(minOverlap.getValue());
		simBack.setMaxRanking(maxRanking.getValue());
		simBack.setRestricted(restricted.getValue());
		simBack.setUseEgoAsAlter(useEgoAsAlter.getValue());
		simBack.setAutoThreshold(autoThreshold.getValue());
		simBack.setThreshold(threshold.getValue());
		simBack.setMstOnRedundancy(mstOnRedundancy.getValue());
		simBack.setApproxUnionMst(approxUnionMst.getValue());
		simBack.setApproxFactor(approxFactor.getValue());
		simBack.setApproxDelta(approxDelta.getValue());
		simBack.setRemoveEdges(removeEdges.getValue());
		simBack.setUntilConvergence(untilConvergence.getValue());
		simBack.setDoLayout(doLayout.getValue());
		simBack.setMediator(mediator);
	}

	/**
	 * The layout runs with whatever options the last setParameters call stored on the algorithm.
	 */
	@Override
	public void runAlgorithm(Network network) {
		((SimBack) algorithm).doLayout(network);
	}

	/**
	 * Fitting the network follows the layout option. With that option off, fitting is not
	 * requested.
	 */
	@Override
	public boolean getFitNetwork() {
		return doLayout.getValue();
	}

	@Override
	protected void initializePanel() {
		weightBox = CollectionComboBoxFactory.getEdgeWeightComboBox();
		addOptionItem(weightBox, "link strength");
		parameterized = new BooleanOptionItem();
		// parameterized decides whether min overlap, max ranking and conditioned are enabled.
		affectsOthers(parameterized);
		addOptionItem(parameterized, "parametric");
		minOverlap = new IntegerOptionItem(5, 0, 100);
		addOptionItem(minOverlap, "min overlap");
		maxRanking = new IntegerOptionItem(10, 0, 100);
		addOptionItem(maxRanking, "max ranking");
		restricted = new BooleanOptionItem();
		restricted.setValue(true);
		addOptionItem(restricted, "conditioned");
		useEgoAsAlter = new BooleanOptionItem();
		useEgoAsAlter.setValue(true);
		addOptionItem(useEgoAsAlter, "identified");

		// The threshold options decide which links count as weak. The result options below decide
		// what happens to them.
		addHeading("threshold");
		autoThreshold = new BooleanOptionItem();
		autoThreshold.setValue(true);
		// A mean redundancy threshold disables the manual threshold field.
		affectsOthers(autoThreshold);
		addOptionItem(autoThreshold, "mean redundancy");
		threshold = new DoubleOptionItem(0.5, 0, Double.MAX_VALUE, 0.05);
		addOptionItem(threshold, "threshold");
		mstOnRedundancy = new BooleanOptionItem();
		// The union MST option overrides both threshold items and disables them.
		affectsOthers(mstOnRedundancy);
		addOptionItem(mstOnRedundancy, "union MST only");
		approxUnionMst = new BooleanOptionItem();
		// The approximation factor and delta are only enabled while the approximate union MST is
		// on.
		affectsOthers(approxUnionMst);
		addOptionItem(approxUnionMst, "approximate union MST");
		approxFactor = new DoubleOptionItem(1.1, 1, Double.MAX_VALUE, 0.05);
		addOptionItem(approxFactor, "approximation factor");
		approxDelta = new DoubleOptionItem(0, 0, Double.MAX_VALUE, 1);
		addOptionItem(approxDelta, "approximation delta");

		addHeading("result");
		removeEdges = new BooleanOptionItem();
		addOptionItem(removeEdges, "remove weak links");
		untilConvergence = new BooleanOptionItem();
		addOptionItem(untilConvergence, "until convergence");
		doLayout = new BooleanOptionItem();
		doLayout.setValue(true);
		addOptionItem(doLayout, "layout");

		// set last, once every item that toggleOptionItemsEnabled touches exists
		parameterized.setValue(true);
	}

	/**
	 * Worked case: union MST only off and mean redundancy on gives autoThreshold enabled but
	 * threshold disabled. Turning union MST only on disables both. "identified" is never disabled
	 * here.
	 */
	@Override
	protected void toggleOptionItemsEnabled() {
		minOverlap.setEnabled(parameterized.getValue());
		maxRanking.setEnabled(parameterized.getValue());
		restricted.setEnabled(parameterized.getValue());
		autoThreshold.setEnabled(!mstOnRedundancy.getValue());
		threshold.setEnabled(!mstOnRedundancy.getValue() && !autoThreshold.getValue());
		approxFactor.setEnabled(approxUnionMst.getValue());
		approxDelta.setEnabled(approxUnionMst.getValue());
	}
}
