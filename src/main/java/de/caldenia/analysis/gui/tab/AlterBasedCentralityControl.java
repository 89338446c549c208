package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.centrality.AlterBasedCentrality;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;

/**
 * <p>
 * The CentralityCard represents the centrality analysis. It is closely coupled
 * to the modules in the caldenia.analysis.centrality package.
 * </p>
 * <p>
 * After instantiation, it must be wired to an actual centrality analysis
 * instance, that must itself be a subclass of Algorithm.
 * </p>
 * <p>
 * The gui wrapper executes the given instance (via the AbstractAlgorithmTaskCard
 * template method) and stores the resulting node values in a user-defined
 * attribute.
 * </p>
 * 
 */
public class AlterBasedCentralityControl extends CentralityControl {

  /**
   * Constructs a new control for the given centrality algorithm.
   * 
   * @param name
   *          the name under which the card is presented in the caldenia.gui
   * @param mediator
   * @param centralityInstance
   *          the  algorithm instance
   * @see AlterBasedCentrality
   */
  public AlterBasedCentralityControl(String name,
      Mediator mediator, AlterBasedCentrality centralityInstance) {
    super(name, mediator, centralityInstance);
  }

  BooleanOptionItem invertedBox;

  @Override
  public void initializePanel() {
    super.initializePanel();
    // Each control creates its own checkbox, and its value drives both the algorithm and the name
    // suffix.
    this.invertedBox = new BooleanOptionItem(" inverted");
    this.affectsOthers(invertedBox);
    this.addOptionItem(invertedBox, "");
  }
  
  @Override
  public void setParameters(Network network) {
	super.setParameters(network);
	// This cast holds because the constructor accepts only an AlterBasedCentrality.
	AlterBasedCentrality algoinstance = (AlterBasedCentrality)getAlgo();
	algoinstance.setInverted(invertedBox.getValue());		
  }

  @Override
  protected void toggleOptionItemsEnabled() {
	  //Add " inv" to targetAttribute if needed
	  String inverted = getTargetAttributeName();
	  // Keeps the " inv" suffix in step with the checkbox: "degree" becomes "degree inv" and back.
	  // The replace removes every " inv" in the name.
	  if(!invertedBox.getValue()) {
		  inverted = inverted.replace(" inv","");
	  }
	  if (invertedBox.getValue() && !inverted.contains(" inv")) {
		  inverted = inverted + " inv";
	  }
	  setTargetAttributeName(inverted);
	  // Runs after the rename, so the superclass sees the updated target name.
	  super.toggleOptionItemsEnabled();
  }

}
