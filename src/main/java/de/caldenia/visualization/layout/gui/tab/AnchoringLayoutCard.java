/*
 * Builds the option panel for an AnchoringLayouter and pushes the selected options into it.
 * initializePanel creates the items, sets the starting choices and hands the two main dropdowns to
 * affectsOthers. toggleOptionItemsEnabled enables or disables dependent items from those two
 * dropdowns' values. setParameters maps dropdown labels to layouter enum constants through private
 * helpers, and the aggregation-weight choice is applied only when an aggregation option is chosen.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.FactorOptionItem;
import de.caldenia.visualization.layout.stress.dynamic.AggregationGraphLayouter;
import de.caldenia.visualization.layout.stress.dynamic.AnchoringLayouter;
import de.caldenia.visualization.layout.stress.dynamic.CollectionLayouter;

public class AnchoringLayoutCard 
extends CollectionLayoutCard {

	private static final String WEIGHT_SUM = "sum";
	private static final String WEIGHT_MEAN = "mean";
	private static final String WEIGHT_MAX = "max";
	private static final String CONSECUTIVE = "consecutive";
	private static final String REFERENCE = "reference";
	private static final String AGGREGATION = "aggregation";
	private static final String REGSTRESS = "regular stress";
	private static final String AS_IS = "as is";
	private static final String AGG_WEIGHT_LOCAL = "local";
	private static final String AGG_WEIGHT_MEAN = "mean";
	private static final String STABILITY = "stability";
	private static final double STABLITY_VALUE = 0.3;
	private static final String INIT_BY_LABEL = "initialize by";
	private static final String ANCHOR_TO_LABEL = "anchor to";
	private static final String REFERENCE_NETWORK = "reference network";
	/**
	 * Initialize-by also offers "consecutive" and "regular stress"; "consecutive" is preselected
	 * in initializePanel.
	 */
	private static final String[] REFERENCE_TYPES_INIT = {AGGREGATION, REFERENCE, CONSECUTIVE,REGSTRESS};
	/**
	 * Anchor-to offers no "regular stress" entry, so setAnchorToType checks only these three
	 * labels.
	 */
	private static final String[] REFERENCE_TYPES_ANCHOR = {AGGREGATION, REFERENCE, CONSECUTIVE};
	private static final String[] INIT_FIRST_BY_TYPES ={AS_IS,AGGREGATION,REGSTRESS};
	private static final String AGG_WEIGHT = "weighting (aggregation graph)";
	private static final String[] AGG_WEIGHT_TYPES = {AGG_WEIGHT_MEAN, AGG_WEIGHT_LOCAL};
	private static final String WEIGHT_OPTION = "anchor weights"; 
	private static final String[] WEIGHT_OPTIONS = {WEIGHT_MAX, WEIGHT_MEAN, WEIGHT_SUM};
	private DropdownOptionItem initByBox;
	private DropdownOptionItem anchorToBox;
	private DropdownOptionItem anchorWeightBox;
	private DropdownOptionItem aggWeightBox;
	private ReferenceNetworkOptionItem referenceNetworkBox;
	private FactorOptionItem stability; 
	private DropdownOptionItem initFirstBox;

	public AnchoringLayoutCard(String title, Mediator mediator, AnchoringLayouter algorithm) {
		super(title, mediator, algorithm);

	}
	
	/**
	 * Stability is set first, then initialize-by, anchor-to and anchor weights. The reference
	 * network is passed whatever those choices are.
	 */
	@Override
	public void setParameters() {
		((AnchoringLayouter) algorithm).setStability(stability.getValue());
		setInitByType();
		setAnchorToType();
		setAnchorWeightType();
		Network referenceNet = referenceNetworkBox.getValue();
		((AnchoringLayouter) algorithm).setReferenceNetwork(referenceNet);
	}
	
	/**
	 * A switch on the label; the default branch leaves the layouter's anchor weight type unchanged
	 * when no case matches.
	 */
	private void setAnchorWeightType() {
		switch ((String) anchorWeightBox.getValue()) {
		case WEIGHT_MAX:
			((AnchoringLayouter) algorithm).setAnchorWeightType(CollectionLayouter.ANCHORING_WEIGHT_TYPE.MAX);
			break;
		case WEIGHT_MEAN:
			((AnchoringLayouter) algorithm).setAnchorWeightType(CollectionLayouter.ANCHORING_WEIGHT_TYPE.MEAN);
			break;
		case WEIGHT_SUM:
			((AnchoringLayouter) algorithm).setAnchorWeightType(CollectionLayouter.ANCHORING_WEIGHT_TYPE.SUM);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Picks the initialize-by option. Only the aggregation branch reads aggWeightBox, and only the
	 * consecutive branch reads initFirstBox, so each of those items matters only for its own
	 * choice.
	 */
	private void setInitByType() {
		String initBy = (String)initByBox.getValue();
		if(initBy.equals(AGGREGATION)) {
			((AnchoringLayouter) algorithm).setInitialzeBy(CollectionLayouter.INITIALIZE_BY_OPTION.AGGREGATE);
			// The "mean" weighting label selects MEAN_AND_VARIANCE, and any other label ("local")
			// selects MEAN; setAnchorToType applies the same mapping.
			if((((String)aggWeightBox.getValue()).equals(AGG_WEIGHT_MEAN))) {
				((AnchoringLayouter) algorithm).setAggWeightOption(AggregationGraphLayouter.AGG_WEIGHT_OPTION.MEAN_AND_VARIANCE);
			} else {
				((AnchoringLayouter) algorithm).setAggWeightOption(AggregationGraphLayouter.AGG_WEIGHT_OPTION.MEAN);
			}
		} else if(initBy.equals(REFERENCE)) {
			((AnchoringLayouter) algorithm).setInitialzeBy(CollectionLayouter.INITIALIZE_BY_OPTION.REFERENCE);
		} else if(initBy.equals(CONSECUTIVE)) {
			((AnchoringLayouter) algorithm).setInitialzeBy(CollectionLayouter.INITIALIZE_BY_OPTION.CONSECUTIVE);
			//initialize first
			String initByFirst = (String) initFirstBox.getValue();
			// Example: initialize-by "consecutive" with first initialization "as is" sets
			// CONSECUTIVE and then INITIALIZE_FIRST_BY_OPTION.AS_IS.
			if(initByFirst.equals(AS_IS)) {
				((AnchoringLayouter) algorithm).setInitializeFirstBy(CollectionLayouter.INITIALIZE_FIRST_BY_OPTION.AS_IS);
			} else if(initByFirst.equals(AGGREGATION)) {
				((AnchoringLayouter) algorithm).setInitializeFirstBy(CollectionLayouter.INITIALIZE_FIRST_BY_OPTION.AGGREGATE);
			} else if(initByFirst.equals(REGSTRESS)) {
				((AnchoringLayouter) algorithm).setInitializeFirstBy(CollectionLayouter.INITIALIZE_FIRST_BY_OPTION.REGSTRESS);
			}
		} else if(initBy.equals(REGSTRESS)) {
			((AnchoringLayouter) algorithm).setInitialzeBy(CollectionLayouter.INITIALIZE_BY_OPTION.REGSTRESS);
		}
		
	}
	
	/**
	 * If both initialize-by and anchor-to are "aggregation", the aggregation weight is set twice
	 * from the same box, with the same result.
	 */
	private void setAnchorToType() {
		String anchorTo = (String) anchorToBox.getValue();
		if(anchorTo.equals(AGGREGATION)) {
			((AnchoringLayouter) algorithm).setAnchorTo(AnchoringLayouter.ANCHOR_TO_OPTION.AGGREGATE);
			if((((String)aggWeightBox.getValue()).equals(AGG_WEIGHT_MEAN))) {
				((AnchoringLayouter) algorithm).setAggWeightOption(AggregationGraphLayouter.AGG_WEIGHT_OPTION.MEAN_AND_VARIANCE);
			} else {
				((AnchoringLayouter) algorithm).setAggWeightOption(AggregationGraphLayouter.AGG_WEIGHT_OPTION.MEAN);
			}
		} else if(anchorTo.equals(REFERENCE)) {
			((AnchoringLayouter) algorithm).setAnchorTo(AnchoringLayouter.ANCHOR_TO_OPTION.REFERENCE);
		} else if(anchorTo.equals(CONSECUTIVE)) {
			((AnchoringLayouter) algorithm).setAnchorTo(AnchoringLayouter.ANCHOR_TO_OPTION.CONSECUTIVE);
		} 
	}
	
	@Override
	protected void initializePanel(){
		stability = new FactorOptionItem(STABLITY_VALUE);
		addOptionItem(stability, STABILITY);
		initByBox= new DropdownOptionItem(REFERENCE_TYPES_INIT);
		addOptionItem(initByBox, INIT_BY_LABEL);
		anchorToBox= new DropdownOptionItem(REFERENCE_TYPES_ANCHOR);
		addOptionItem(anchorToBox, ANCHOR_TO_LABEL);
		referenceNetworkBox = new ReferenceNetworkOptionItem();
		addOptionItem(referenceNetworkBox,REFERENCE_NETWORK);
		// Initialize-first, anchor-weight and aggregation-weight items are created always but
		// shown only in DEVEL_MODE, so the helpers that read them never meet an unassigned field.
		initFirstBox = new DropdownOptionItem(AnchoringLayoutCard.INIT_FIRST_BY_TYPES); 
		anchorWeightBox = new DropdownOptionItem(WEIGHT_OPTIONS);
		aggWeightBox = new DropdownOptionItem(AGG_WEIGHT_TYPES);
		if (Mediator.DEVEL_MODE) {
			addOptionItem(initFirstBox, "first network initialization");
			addOptionItem(anchorWeightBox, WEIGHT_OPTION);
			addOptionItem(aggWeightBox, AGG_WEIGHT);
		}
		// With "consecutive" preselected, neither dropdown starts on "reference" unless anchor-to
		// does, so the reference network item starts disabled.
		initByBox.setValue(CONSECUTIVE);
		referenceNetworkBox.setEnabled(false);
		// Both boxes passed to affectsOthers are the ones whose values toggleOptionItemsEnabled
		// reads.
		affectsOthers(initByBox);
		affectsOthers(anchorToBox);
		
	}
	
	/**
	 * Enables an item when either dropdown calls for it. Example: initialize-by "reference" with
	 * anchor-to "aggregation" enables showAggGraphBox, aggWeightBox and referenceNetworkBox, and
	 * disables initFirstBox.
	 */
	@Override
	protected void toggleOptionItemsEnabled() {
		String initBy = (String)initByBox.getValue();
		String anchorTo = (String) anchorToBox.getValue();
		if(initBy.equals(AGGREGATION) || anchorTo.equals(AGGREGATION)) {
			showAggGraphBox.setEnabled(true);
			aggWeightBox.setEnabled(true);
		} else {
			showAggGraphBox.setEnabled(false);
			aggWeightBox.setEnabled(false);
		}
		if(initBy.equals(REFERENCE) || anchorTo.equals(REFERENCE)) {
			referenceNetworkBox.setEnabled(true);
		} else {
			referenceNetworkBox.setEnabled(false);
		}
		// The first-network choice applies only to consecutive initialization, matching
		// setInitByType.
		if(initBy.equals(CONSECUTIVE)) {
			initFirstBox.setEnabled(true);
		}else{
			initFirstBox.setEnabled(false);
		}
		
	}

	@Override
	public String getURL() {
		return "http://docs.example/wiki/index.php?title=Dynamic_layout&action=render";
	}
	
}
