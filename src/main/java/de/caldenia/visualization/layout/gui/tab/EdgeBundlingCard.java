/*
 * Builds the option panel for an edge bundling algorithm and hands the chosen values to it.
 * initializePanel creates each option item with its default and adds it to the card. setParameters
 * binds the network and then passes all ten values in one positional call.
 * toggleOptionItemsEnabled enables or disables nothing; it reruns the algorithm, but only while
 * the card's active network set is the mediator's dummy set.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.ActiveNetworkDummySet;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DegreeOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.tabs.option.MultipleLimitDoubleOptionItem;
import de.caldenia.gui.tabs.option.PercentageOptionItem;
import de.caldenia.temporary.AbstractEdgeBundling;

/**
 * Creates the panel containing the UI controls for edge bundling.
 */
public class EdgeBundlingCard extends AbstractLayoutAlgorithmCard {

	/**
	 * Limit on the angle between edges that may share a bundle; starts at 90 in ANGLE mode.
	 */
	private DegreeOptionItem maxBundleAngle;
	private BooleanOptionItem accordingToTurnAngle;
	private BooleanOptionItem removeGradient;
	private PercentageOptionItem smoothCurves;
	private BooleanOptionItem bezierCurves;
	private DegreeOptionItem branchingAngle;
	
	
	/**
	 * Starts at 0 and is passed to the algorithm as shiftMidPoint.
	 */
	private MultipleLimitDoubleOptionItem shiftMidPoint;
	/**
	 * Starts at -1 and accepts the full int range, so negative values reach the algorithm
	 * unchanged.
	 */
	private IntegerOptionItem HubSpolkThreshold;
	
	private BooleanOptionItem useBranchingAngle;
	private BooleanOptionItem useEdgeColor;

  /**
   * Creates a new card for the edge bundling layouter.
	 * 
	 * @param cardKey
	 *            the cardKey for this card
	 * @param mediator
	 *            the mediator
	 * @param algorithm
	 *            the edge bundling algorithm
	 * @param helpUrl
	 *            not used
   */
	public EdgeBundlingCard(String cardKey, Mediator mediator, AbstractEdgeBundling algorithm, String helpUrl) {
		super(cardKey, mediator, algorithm);
	}

	/**
	 * Left empty, so nothing is removed from the network before the algorithm runs again.
	 */
	@Override
	protected void removeOldLayout(Network network) {
		
	}

  /**
   * The network must be set before the parameters are applied. The ten arguments are positional
   * and must follow the order of AbstractEdgeBundling.setParameters. Swapping two boolean or two
   * numeric items still compiles, but feeds the wrong options.
   */
  @Override
  public void setParameters(Network network) {
		((AbstractEdgeBundling) algorithm).setNetwork(network);
		((AbstractEdgeBundling) algorithm).setParameters(maxBundleAngle.getValue(), accordingToTurnAngle.getValue(),
				removeGradient.getValue(), smoothCurves.getValue(), bezierCurves.getValue(),
				useBranchingAngle.getValue(), branchingAngle.getValue(), shiftMidPoint.getValue(),
				HubSpolkThreshold.getValue(), useEdgeColor.getValue());
  }
  
	@Override
	protected void toggleOptionItemsEnabled() {
		
		// Uses an identity comparison, so only the exact instance returned by
		// ActiveNetworkDummySet.getInstance for this mediator triggers the rerun. Any other set
		// returns before doMDS-free rerunning starts.
		if (!(this.getActiveNetworkSet() == ActiveNetworkDummySet.getInstance(this.mediator)))
			return;
		doRunAlgorithm();
	}

  @Override
	protected void initializePanel() {

		maxBundleAngle = new DegreeOptionItem(90,DegreeOptionItem.Mode.ANGLE);
		this.addOptionItem(maxBundleAngle, "max bundle angle");
		this.affectsOthers(maxBundleAngle);

		accordingToTurnAngle = new BooleanOptionItem();
		this.addOptionItem(accordingToTurnAngle, "accordingToTurnAngle");
		this.affectsOthers(accordingToTurnAngle);
		
		removeGradient = new BooleanOptionItem();
		// Unlike most boolean items here, this one is set to true before it is added.
		removeGradient.setValue(true);
		this.addOptionItem(removeGradient, "remove grey gradient");
		this.affectsOthers(removeGradient);
		
		useEdgeColor = new BooleanOptionItem();
		this.addOptionItem(useEdgeColor, "use link color");
		this.affectsOthers(useEdgeColor);
		
		bezierCurves = new BooleanOptionItem();
		bezierCurves.setValue(true);
		this.addOptionItem(bezierCurves, "bezier curves");
		this.affectsOthers(bezierCurves);
		
		// Smoothness starts at 0.02 as a percentage item.
		smoothCurves = new PercentageOptionItem(0.02);
		this.addOptionItem(smoothCurves, "smoothness");
		this.affectsOthers(smoothCurves);

		// The label shows this angle as the bundle strength. It only matters to the algorithm
		// together with useBranchingAngle.
		branchingAngle = new DegreeOptionItem(90,DegreeOptionItem.Mode.ANGLE);
		this.addOptionItem(branchingAngle, "<html>bundle strength<br>(branchingAngle)</html>");
		this.affectsOthers(branchingAngle);
		
		// This item and the two below are not passed to affectsOthers, unlike every item above.
		useBranchingAngle = new BooleanOptionItem();
		this.addOptionItem(useBranchingAngle, "use branching angle");

		// 0 is the starting value; the infinite arguments leave it with no fixed bound.
		shiftMidPoint = new MultipleLimitDoubleOptionItem(0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY,
				-1000, 1000, 10, 100);
		this.addOptionItem(shiftMidPoint, "shift MidPoint");
		
		HubSpolkThreshold = new IntegerOptionItem(-1, Integer.MIN_VALUE, Integer.MAX_VALUE);
		this.addOptionItem(HubSpolkThreshold, "Hub-Spolk-Threshold");
	}
}
