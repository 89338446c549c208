/*
 * Builds one option item for each option the centrality algorithm reports as enabled, and later
 * copies the chosen values back into the same algorithm. The two steps are linked through the four
 * fields: a field stays null when its option is not offered, and setParameters skips it for that
 * reason. initializePanel must therefore run before setParameters, or no option is copied.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.centrality.CentralityAlgorithm;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.EdgeAttributeComboBox;

/**
 * Card of a {@link CentralityAlgorithm}. It offers the options the algorithm enables: standardize,
 * scale to 100, link length and link strength (the uniform entry means unweighted).
 */
public class CentralityControl extends AbstractAnalysisControl {

  /**
   * Stays null unless the algorithm enables standardizing; the same holds for the three option
   * fields below.
   */
  private BooleanOptionItem standardize;

  private BooleanOptionItem absoluteValue;

  private EdgeAttributeComboBox edgeLength;

  private EdgeAttributeComboBox edgeStrength;

  public CentralityControl(String name, Mediator mediator, CentralityAlgorithm algo) {
    super(name, mediator, algo);
  }

  private CentralityAlgorithm getCentrality() {
    return (CentralityAlgorithm) getAlgo();
  }

  @Override
  public void initializePanel() {
    CentralityAlgorithm algo = getCentrality();
    // The check box starts at the algorithm's current setting, so a run where the user leaves it
    // alone keeps that setting.
    if (algo.isStandardizeEnabled()) {
      standardize = new BooleanOptionItem();
      standardize.setValue(algo.isStandardize());
      addOptionItem(standardize, "standardize");
    }
    if (algo.isAbsoluteValueEnabled()) {
      absoluteValue = new BooleanOptionItem();
      absoluteValue.setValue(algo.isAbsoluteValue());
      addOptionItem(absoluteValue, "scale to 100");
    }
    if (algo.isEdgeLengthEnabled()) {
      // Link length and link strength each get a separate combo box from the same edge-weight
      // factory, so the two choices stay independent.
      edgeLength = CollectionComboBoxFactory.getEdgeWeightComboBox();
      addOptionItem(edgeLength, "link length");
    }
    if (algo.isEdgeStrengthEnabled()) {
      edgeStrength = CollectionComboBoxFactory.getEdgeWeightComboBox();
      addOptionItem(edgeStrength, "link strength");
    }
  }

  /**
   * Copies the options into the algorithm; the attributes are those of network.
   */
  @Override
  public void setParameters(Network network) {
    CentralityAlgorithm algo = getCentrality();
    if (standardize != null) {
      algo.setStandardize(standardize.getValue().booleanValue());
    }
    if (absoluteValue != null) {
      algo.setAbsoluteValue(absoluteValue.getValue().booleanValue());
    }
    if (edgeLength != null) {
      // The chosen entry is turned into an attribute of the network passed in, so the choice holds
      // for whichever network is being analysed.
      algo.setEdgeLength((AttributeInterface) edgeLength.getValue().getAttribute(network));
    }
    if (edgeStrength != null) {
      algo.setEdgeStrength((AttributeInterface) edgeStrength.getValue().getAttribute(network));
    }
  }

  /**
   * Nothing is switched on or off, because none of these options depends on another.
   */
  @Override
  protected void toggleOptionItemsEnabled() {
  }

  @Override
  public boolean acceptNetwork(Network network) {
    return super.acceptNetwork(network);
  }
}
