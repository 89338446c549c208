package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.centrality.BetaCentrality;
import de.caldenia.analysis.centrality.BetaCentrality.betaValue;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.MultipleLimitDoubleOptionItem;
import de.caldenia.gui.util.EdgeAttributeComboBox;

/**
 * <p>
 * The BetaCentrality represents the beta-centrality analysis. It is closely
 * coupled to {@link BetaCentrality}.
 * </p>
 * <p>
 * After instantiation, it must be wired to an actual centrality analysis
 * instance, that must itself be a subclass of {@link Algorithm}.
 * </p>
 * <p>
 * The gui wrapper executes the given instance (via the
 * {@link AbstractAlgorithmTaskCard} template method) and stores the resulting
 * node values in a user-defined attribute.
 * </p>
 * 
 */
public class BetaCentralityControl extends CentralityControl {

  /**
   * Constructs a new control for the given centrality algorithm.
   * 
   * @param name
   *          the name under which the card is presented in the caldenia.gui
   * @param mediator
   * @param centralityInstance
   *          the beta centrality algorithm instance
   * @see BetaCentrality
   */
  public BetaCentralityControl(String name,
      Mediator mediator, BetaCentrality centralityInstance) {
    super(name, mediator, centralityInstance);
  }

  private final String BETA = "beta value ";
  private final String DIRECT = " dir";
  private final String WEIGHT = " weigh";
  private BooleanOptionItem directedBox;
  private BooleanOptionItem weightedBox;
  private DropdownOptionItem chooseBValue;
  private EdgeAttributeComboBox edgeWeight;
  private MultipleLimitDoubleOptionItem betaSlider;

  @Override
  public void initializePanel() {
    super.initializePanel();
    this.chooseBValue = new DropdownOptionItem(new betaValue[] {
        betaValue.EIGEN, betaValue.NODES, betaValue.MANUAL });
    affectsOthers(chooseBValue);
    this.betaSlider = new MultipleLimitDoubleOptionItem(0, Double.NEGATIVE_INFINITY,
    	    Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY,
    	    Double.POSITIVE_INFINITY, 0.001, 0.5);
    affectsOthers(betaSlider);
    this.directedBox = new BooleanOptionItem();
    affectsOthers(directedBox);
    this.weightedBox = new BooleanOptionItem();
    affectsOthers(weightedBox);
    this.addOptionItem(chooseBValue, "beta value");
    this.addOptionItem(betaSlider, "value");
    this.addOptionItem(directedBox, "directed graph");
    this.addOptionItem(weightedBox, "weighted graph");
    edgeWeight = new EdgeAttributeComboBox(false, AttributeCategory.Number);
    this.addOptionItem(edgeWeight, "link weight");
  }
  
  @Override
  public void setParameters(Network network) {
	  super.setParameters(network);
  	// EIGEN and NODES pass 0 as beta. Only MANUAL uses the slider, rounded to three decimals:
  	// 0.12349 becomes 123 over 1000, that is 0.123.
  	if(chooseBValue.getValue() == betaValue.EIGEN)
  		((BetaCentrality)getAlgo()).setBeta(betaValue.EIGEN, 0);
  	else
  		if(chooseBValue.getValue() == betaValue.NODES)
  			((BetaCentrality)getAlgo()).setBeta(betaValue.NODES, 0);
  		else {
  			((BetaCentrality)getAlgo()).setBeta(betaValue.MANUAL, (double)Math.round(betaSlider.getValue()*1000)/1000);
  		}
  	// Directed is set from the box on every run, checked or not.
  	((BetaCentrality)getAlgo()).setDirected(directedBox.getValue());
  	// The edge weight is read only when weighted is checked, so the weight box must then hold an
  	// attribute.
  	if (weightedBox.getValue()) {
  		((BetaCentrality)getAlgo()).setEdgeWeight((AttributeInterface)edgeWeight.getValue().getAttribute(network));
  	} else {
  		((BetaCentrality)getAlgo()).setEdgeWeight(null);
  	}
  }

  @Override
  protected void toggleOptionItemsEnabled() {
	//Add b-value to targetAttribute
	String setting = "";
	// The target name is built from the settings each time. For example, MANUAL 0.25, directed and
	// weighted gives "beta value 0.25 dir weigh".
	if(chooseBValue.getValue() == betaValue.EIGEN) {
		// The slider is enabled only for MANUAL, the one choice that uses its value.
		betaSlider.setEnabled(false);
		setting = BETA + "eigenval";
	}
	else if(chooseBValue.getValue() == betaValue.NODES) {
		betaSlider.setEnabled(false);
		setting = BETA + "#nodes";
	}
	else {
		betaSlider.setEnabled(true);
		// Uses the same rounding as setParameters, so the name shows the beta actually used.
		setting = BETA + ((double)Math.round(betaSlider.getValue()*1000)/1000);
	}
	//Add " dir" to targetAttribute if needed
	if(!directedBox.getValue()) {
		setting = setting.replace(DIRECT,"");
	}
	if(directedBox.getValue() && !setting.contains(DIRECT)) {
		setting = setting + DIRECT;
	}
	// Add " weigh" to targetAttribute if needed
	if(!weightedBox.getValue()) {
		setting = setting.replace(WEIGHT,"");
	}
	if(weightedBox.getValue() && !setting.contains(WEIGHT)) {
		setting = setting + WEIGHT;
	}
	//Enable edge weight if "weigh" is chosen
	if(weightedBox.getValue()) {
		// The weight box is usable only while weighted is checked, matching setParameters.
		edgeWeight.setEnabled(true);
	}
	else {
		edgeWeight.setEnabled(false);
	}
	// Overwrites any user-edited target name whenever the options change.
	setTargetAttributeName(setting);
    super.toggleOptionItemsEnabled();
  }

}
