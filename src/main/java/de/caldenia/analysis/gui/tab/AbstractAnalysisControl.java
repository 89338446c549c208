package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;
import de.caldenia.gui.tabs.option.TextOptionItem;

/**
 * @see de.caldenia.gui.tabs.AbstractAlgorithmTaskCard
 */
public abstract class AbstractAnalysisControl extends
    AbstractAlgorithmTaskCard {

  /**
   * Edited through the option panel and read back as the target attribute name, so it can differ
   * from the card name.
   */
  protected final TextOptionItem resultAttribute;

  private final AnalysisAlgorithm algo;

  /**
   * A convenience class providing an AnalysisControl UI that is based on the
   * AnalysisAlgorithm that it takes as a parameter.
   * 
   * @param name
   * @param mediator
   * @param algo
   */
  public AbstractAnalysisControl(String name, Mediator mediator,
      AnalysisAlgorithm algo) {
    super(name, mediator);
    this.resultAttribute = new TextOptionItem();
    this.algo = algo;
    // The card name is the default result attribute name until the user changes the field.
    setTargetAttributeName(name);
  }

  /**
   * @return algo
   */
  protected AnalysisAlgorithm getAlgo() {
    return this.algo;
  }

  @Override
  protected abstract void initializePanel();

  @Override
  public String getApplyText() {
    return "analyze";
  }

  /**
   * Get the name of the attribute where the analysis results should/have been
   * stored. If null is returned, this means the algorithm should not be applied
   * on an attribute.
   * 
   * @return the name of the attribute where the calculated values should be
   *         stored, null if this analysis should operate on the network itself.
   */
  public String getTargetAttributeName() {
    return this.resultAttribute.getValue();
  }

  /**
   * Sets the name of the attribute where the results of the analysis should be
   * stored.
   */
  public void setTargetAttributeName(String attributeName) {
    this.resultAttribute.setValue(attributeName);
  }

  /**
   * Final, so subclasses configure the algorithm in setParameters, not here.
   */
  @Override
  public final void runAlgorithm(Network network) {
    // The network must be set before doAnalysis. Results are written to an attribute only after
    // the analysis, and only when a name is set. A null name leaves the results in the algorithm.
    algo.setNetwork(network);
    algo.doAnalysis();
    String attribName = getTargetAttributeName();
    if (attribName != null) {
      algo.setToAttribute(attribName);
    }
  }

  @Override
  public void cleanup(Network network) {
    // The algorithm's maps are released before the superclass cleanup runs.
    this.algo.disposeMaps();
    super.cleanup(network);
  }

  protected void insertToAttribute() {
    addOptionItem(this.resultAttribute, "attribute name");
  }

  @Override
  protected void fillParameterPanel() {
    this.insertToAttribute();
    // The empty heading separates the attribute name field from the options the superclass adds.
    this.addHeading("");
    super.fillParameterPanel();
  }

  @Override
  public boolean respectSelectionLegacy() {
    return false;
  }

  @Override
  public boolean respectSelectionEnabled() {
    return false;
  }

}
