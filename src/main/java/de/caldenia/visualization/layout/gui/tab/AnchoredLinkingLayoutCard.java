/*
 * Builds the option panel for an AnchoredLinkingLayouter and copies the chosen options into it.
 * initializePanel creates every option item. setParameters then reads each item and calls the
 * matching setter on the inherited algorithm field, casting it each time; the constructor only
 * accepts an AnchoredLinkingLayouter, which keeps those casts valid. Private helpers turn dropdown
 * labels into the layouter's enum constants. initializePanel must run before setParameters,
 * because the items that setParameters reads are assigned only there.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.FactorOptionItem;
import de.caldenia.gui.tabs.option.MultipleLimitDoubleOptionItem;
import de.caldenia.visualization.layout.stress.dynamic.AnchoredLinkingLayouter;
import de.caldenia.visualization.layout.stress.dynamic.CollectionLayouter;
import de.caldenia.visualization.layout.stress.dynamic.LinkingLayouter;

import org.apache.log4j.Logger;

public class AnchoredLinkingLayoutCard extends CollectionLayoutCard {
	private static final Logger logger = Logger.getLogger(AnchoredLinkingLayoutCard.class);
	
	private static final String LINK_CONSTANT = "constant";
	private static final String LINK_GAUSSIAN = "gaussian";
	private static final String LINK_1WINDOW = "1-window";
	/**
	 * Order of the entries in the linking-type dropdown; setLinkingType compares the selected
	 * label against these same constants.
	 */
	private static final String[] LINKING_TYPES = {LINK_1WINDOW, LINK_GAUSSIAN, LINK_CONSTANT};
	private static final String LINKING_TYPE_LABEL = "<html>linking type</html>";
	private static final String LINKING_VARIANCE_LABEL = "variance";
	private static final String LINKING_SHIFT_LABEL = "shift";
	private static final String DO_INIT_ONLY = "<html>only initialize</html>";
	
	private static final String AGGREGATION = "aggregation";
	private static final String REGSTRESS = "regular stress";
	private static final String REFERENCE = "reference";
	/**
	 * Choices for the initialize-by dropdown; setInitByType maps each one to an
	 * INITIALIZE_BY_OPTION constant, and initializePanel preselects REFERENCE.
	 */
	private static final String[] REFERENCE_TYPES_INIT = {AGGREGATION, REGSTRESS, REFERENCE};
	private static final String INIT_BY_LABEL = "initialize by";
	private static final String STABILITY = "stability"; 
	/**
	 * Starting value handed to the stability factor item.
	 */
	private static final double STABILITY_VALUE = 0.3;
	private static final String ANCHOR_LINK_STABILITY = "anchor/link stability ratio"; 
	private static final double ANCHOR_LINK_STABILITY_VALUE = 0.5;
	private DropdownOptionItem initByBox;
	private DropdownOptionItem linkTypeBox;
	private MultipleLimitDoubleOptionItem linkingVarianceField; 
	private MultipleLimitDoubleOptionItem linkingShiftField;
	private FactorOptionItem stability; 
	private FactorOptionItem anchor_link_stability;
	private BooleanOptionItem onlyInitializationBox;
	
	private static final String WEIGHT_SUM = "sum";
	private static final String WEIGHT_MEAN = "mean";
	private static final String WEIGHT_MAX = "max";
	private static final String CONSECUTIVE = "consecutive";
	private static final String AS_IS = "as is";
	private static final String AGG_WEIGHT_LOCAL = "local";
	private static final String AGG_WEIGHT_MEAN = "mean";
	private static final String ANCHOR_TO_LABEL = "anchor to";
	private static final String REFERENCE_NETWORK = "reference network";
	private static final String[] REFERENCE_TYPES_ANCHOR = {AGGREGATION, REFERENCE};
	private static final String[] INIT_FIRST_BY_TYPES ={AS_IS,AGGREGATION,REGSTRESS};
	private static final String AGG_WEIGHT = "weighting (aggregation graph)";
	private static final String[] AGG_WEIGHT_TYPES = {AGG_WEIGHT_MEAN, AGG_WEIGHT_LOCAL};
	private static final String WEIGHT_OPTION = "anchor weights"; 
	private static final String[] WEIGHT_OPTIONS = {WEIGHT_MAX, WEIGHT_MEAN, WEIGHT_SUM};
	private DropdownOptionItem anchorWeightBox;
	private DropdownOptionItem aggWeightBox;
	private ReferenceNetworkOptionItem referenceNetworkBox;
	private DropdownOptionItem initFirstBox;

	public AnchoredLinkingLayoutCard(String title, Mediator mediator, AnchoredLinkingLayouter algorithm) {
		super(title, mediator, algorithm);

	}
	
	/**
	 * Variance, shift and only-initialize are passed even when their items are hidden, so outside
	 * DEVEL_MODE they carry whatever value the items were built with.
	 */
	@Override
	public void setParameters() {
		((AnchoredLinkingLayouter) algorithm).setStability(stability.getValue());
		((AnchoredLinkingLayouter) algorithm).setAnchorLinkStability(anchor_link_stability.getValue());
		setInitByType();
		setLinkingType();
		((AnchoredLinkingLayouter) algorithm).setGaussianVariance(linkingVarianceField.getValue());
		((AnchoredLinkingLayouter) algorithm).setGaussianShift(linkingShiftField.getValue());
		((AnchoredLinkingLayouter) algorithm).setDoInitializationOnly(onlyInitializationBox.getValue());
		setAnchorWeightType();
		// The reference network is passed whatever initialize-by choice is selected.
		Network referenceNet = referenceNetworkBox.getValue();
		((AnchoredLinkingLayouter) algorithm).setReferenceNetwork(referenceNet);
	}
	
	/**
	 * Compares the selected label with the three known choices; a label matching none leaves the
	 * layouter's initialize-by option as it was. Example: "regular stress" fails the first test
	 * and sets INITIALIZE_BY_OPTION.REGSTRESS.
	 */
	private void setInitByType() {
		if(((String)initByBox.getValue()).equals(AGGREGATION)) {
			((AnchoredLinkingLayouter) algorithm).setInitialzeBy(CollectionLayouter.INITIALIZE_BY_OPTION.AGGREGATE);
		}
		else if(((String)initByBox.getValue()).equals(REGSTRESS)) {
			((AnchoredLinkingLayouter) algorithm).setInitialzeBy(CollectionLayouter.INITIALIZE_BY_OPTION.REGSTRESS);
		}
		else if(((String)initByBox.getValue()).equals(REFERENCE)) {
			((AnchoredLinkingLayouter) algorithm).setInitialzeBy(CollectionLayouter.INITIALIZE_BY_OPTION.REFERENCE);
		}
	}
	
	/**
	 * "max", "mean" and "sum" become the ANCHORING_WEIGHT_TYPE constant of that name; any other
	 * label sets nothing.
	 */
	private void setAnchorWeightType() {
		String choice = (String) anchorWeightBox.getValue();
		if(choice.equals(WEIGHT_MAX)){
			((AnchoredLinkingLayouter) algorithm).setAnchorWeightType(CollectionLayouter.ANCHORING_WEIGHT_TYPE.MAX);
		}else if(choice.equals(WEIGHT_MEAN)) {
			((AnchoredLinkingLayouter) algorithm).setAnchorWeightType(CollectionLayouter.ANCHORING_WEIGHT_TYPE.MEAN);
		}else if(choice.equals(WEIGHT_SUM)){
			((AnchoredLinkingLayouter) algorithm).setAnchorWeightType(CollectionLayouter.ANCHORING_WEIGHT_TYPE.SUM);
		}
	}

	/**
	 * Maps "1-window" to WINDOW1, "gaussian" to GAUSSIAN and "constant" to CONSTANT; the cast to
	 * String holds because the box was built from LINKING_TYPES.
	 */
	private void setLinkingType() {
		String choice = (String) linkTypeBox.getValue();
		if(choice.equals(LINK_1WINDOW)){
			((AnchoredLinkingLayouter) algorithm).setLinkingType(LinkingLayouter.LINKING_TYPE.WINDOW1);
		}else if(choice.equals(LINK_GAUSSIAN)) {
			((AnchoredLinkingLayouter) algorithm).setLinkingType(LinkingLayouter.LINKING_TYPE.GAUSSIAN);
		}else if(choice.equals(LINK_CONSTANT)){
			((AnchoredLinkingLayouter) algorithm).setLinkingType(LinkingLayouter.LINKING_TYPE.CONSTANT);
		}
	}
	
	@Override
	protected void initializePanel(){
		stability = new FactorOptionItem(STABILITY_VALUE);
		addOptionItem(stability, STABILITY);
		anchor_link_stability = new FactorOptionItem(ANCHOR_LINK_STABILITY_VALUE);
		addOptionItem(anchor_link_stability, ANCHOR_LINK_STABILITY);
		initByBox= new DropdownOptionItem(REFERENCE_TYPES_INIT);
		addOptionItem(initByBox, INIT_BY_LABEL);
		linkTypeBox = new DropdownOptionItem(LINKING_TYPES);
		addOptionItem(linkTypeBox, LINKING_TYPE_LABEL);
		referenceNetworkBox = new ReferenceNetworkOptionItem();
		addOptionItem(referenceNetworkBox,REFERENCE_NETWORK);
		// These items are built outside the DEVEL_MODE check, so setParameters can read them
		// whether or not they are shown.
		linkingVarianceField = new MultipleLimitDoubleOptionItem(1.0, 0.0, Double.POSITIVE_INFINITY,0.0, 10.0, 0.1, 1.0);
		linkingShiftField = new MultipleLimitDoubleOptionItem(0.0,Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, -10.0, 10.0, 0.1, 1.0);
		onlyInitializationBox = new BooleanOptionItem();
		initFirstBox = new DropdownOptionItem(INIT_FIRST_BY_TYPES); 
		anchorWeightBox = new DropdownOptionItem(WEIGHT_OPTIONS);
		// Only in development mode are these items added to the panel; otherwise they stay hidden
		// but are still read by setParameters.
		if (Mediator.DEVEL_MODE) {
			addOptionItem(onlyInitializationBox, DO_INIT_ONLY);
			addOptionItem(linkingVarianceField, LINKING_VARIANCE_LABEL);
			addOptionItem(linkingShiftField, LINKING_SHIFT_LABEL);
			addOptionItem(initFirstBox, "first network initialization");
			addOptionItem(anchorWeightBox, WEIGHT_OPTION);
		}
		// Preselects "reference" before the box is handed to affectsOthers.
		initByBox.setValue(REFERENCE);
		affectsOthers(initByBox);
		
	}
	
}
