/*
 * Option panel for a LinkingLayouter. initializePanel creates the stability, initialize-by,
 * linking-type, variance, shift and initialize-only controls, and setParameters copies their
 * current values onto the algorithm, casting the inherited algorithm field for each setter.
 * initializePanel must run before setParameters, because the option fields are null until then.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.FactorOptionItem;
import de.caldenia.gui.tabs.option.MultipleLimitDoubleOptionItem;
import de.caldenia.visualization.layout.stress.dynamic.CollectionLayouter.INITIALIZE_BY_OPTION;
import de.caldenia.visualization.layout.stress.dynamic.LinkingLayouter;
import de.caldenia.visualization.layout.stress.dynamic.LinkingLayouter.LINKING_TYPE;

public class LinkingLayoutCard extends CollectionLayoutCard{
	private static final String LINK_CONSTANT = "constant";
	private static final String LINK_GAUSSIAN = "gaussian";
	private static final String LINK_1WINDOW = "1-window";
	/**
	 * setLinkingType compares against these same constants, so the labels shown in the dropdown
	 * are also the keys that select the enum value.
	 */
	private static final String[] LINKING_TYPES = { 
		LINK_1WINDOW,
		LINK_GAUSSIAN,
		LINK_CONSTANT
	};
	private static final String LINKING_TYPE_LABEL = "<html>linking type</html>";
	private static final String LINKING_VARIANCE_LABEL = "variance";
	private static final String LINKING_SHIFT_LABEL = "shift";
	private static final String DO_INIT_ONLY = "<html>only initialize</html>";
	private static final String AGGREGATION = "aggregation";
	private static final String REGSTRESS = "regular stress";
	/**
	 * Choices for the initialize-by dropdown; setInitByType maps AGGREGATION to AGGREGATE and
	 * every other value to REGSTRESS.
	 */
	private static final String[] REFERENCE_TYPES_INIT = { AGGREGATION, REGSTRESS };
	private static final String INIT_BY_LABEL = "initialize by";
  private static final String STABILITY = "stability";
  private static final double STABLITY_VALUE = 0.3;
	
	private DropdownOptionItem initByBox;
	private DropdownOptionItem linkTypeBox;
  private MultipleLimitDoubleOptionItem linkingVarianceField;
  private MultipleLimitDoubleOptionItem linkingShiftField;
  private FactorOptionItem stability;
  private BooleanOptionItem onlyInitializationBox;
	public LinkingLayoutCard(String name, Mediator mediator, LinkingLayouter algorithm) {
		super(name, mediator, algorithm);				
	}
	
	/**
	 * Every control is read on each call, including the three that are not on the panel outside
	 * devel mode, so those pass their initial values to the algorithm.
	 */
	@Override 
	public void setParameters() {
	  ((LinkingLayouter) algorithm).setStability(stability.getValue());
		setInitByType();
		setLinkingType();	
		((LinkingLayouter) algorithm).setGaussianVariance(linkingVarianceField.getValue());
		((LinkingLayouter) algorithm).setGaussianShift(linkingShiftField.getValue());
		((LinkingLayouter) algorithm).setDoInitializationOnly(onlyInitializationBox.getValue());
	}
	
	private void setInitByType() {
		String chosen =(String) initByBox.getValue();	
		if(chosen.equals(AGGREGATION)) {
			((LinkingLayouter) algorithm).setInitialzeBy(INITIALIZE_BY_OPTION.AGGREGATE);
		}else {
			((LinkingLayouter) algorithm).setInitialzeBy(INITIALIZE_BY_OPTION.REGSTRESS);
		}	
	}
	private void setLinkingType() {
		String chosen =(String) linkTypeBox.getValue();
		// If the value matches none of the three labels, no setter is called and the algorithm
		// keeps whatever linking type it had before.
		if(chosen.equals(LINK_1WINDOW))
			((LinkingLayouter) algorithm).setLinkingType(LINKING_TYPE.WINDOW1);
		else if(chosen.equals(LINK_GAUSSIAN))
			((LinkingLayouter) algorithm).setLinkingType(LINKING_TYPE.GAUSSIAN);
		else if(chosen.equals(LINK_CONSTANT))
			((LinkingLayouter) algorithm).setLinkingType(LINKING_TYPE.CONSTANT);
		
	}
	@Override
	protected void initializePanel() {
		
	  // Starts at STABLITY_VALUE, which is 0.3.
	  this.stability = new FactorOptionItem(STABLITY_VALUE);
		this.addOptionItem(stability, STABILITY);
		
		this.initByBox = new DropdownOptionItem(REFERENCE_TYPES_INIT);
		this.addOptionItem(initByBox, INIT_BY_LABEL);
		
		this.linkTypeBox = new DropdownOptionItem(LINKING_TYPES);
		this.addOptionItem(linkTypeBox, LINKING_TYPE_LABEL);
		
		// The two fields differ only in their first two arguments: variance is built with 1.0 and
		// 0.0, shift with 0.0 and negative infinity. Both share positive infinity, -10.0 or 0.0,
		// 10.0, 0.1 and 1.0 for the rest.
		this.linkingVarianceField = new MultipleLimitDoubleOptionItem(1.0, 0.0, Double.POSITIVE_INFINITY, 0.0, 10.0, 0.1, 1.0);
		this.linkingShiftField = new MultipleLimitDoubleOptionItem(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, -10.0, 10.0, 0.1, 1.0);
		
		this.onlyInitializationBox = new BooleanOptionItem();

		// The three items exist in both modes, so setParameters never reads a null field; devel
		// mode only decides whether they are placed on the panel.
		if(Mediator.DEVEL_MODE) {
			this.addOptionItem(onlyInitializationBox, DO_INIT_ONLY);
			this.addOptionItem(linkingVarianceField, LINKING_VARIANCE_LABEL);
			this.addOptionItem(linkingShiftField, LINKING_SHIFT_LABEL);
		}
		
	
	}
	
}
