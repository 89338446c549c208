/*
 * Builds the option panel for the weighted clustering coefficient and copies the choices into the
 * algorithm before it runs. The panel has a numeric edge weight attribute, a normalisation
 * checkbox and a dropdown of eight coefficient variants. The weight combo box resolves its
 * attribute against the network given to setParameters, so initializePanel must run first. The
 * target attribute name follows the chosen coefficient until the user edits it.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.networkcentrality.WeightedClusteringCoefficient;
import de.caldenia.analysis.networkcentrality.WeightedClusteringCoefficient.Coefficient;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.util.EdgeAttributeComboBox;

/**
 * Control for Weighted Clustering Coefficient
 */
public class WeightedClusteringCoefficientControl extends AbstractAnalysisControl {

  protected EdgeAttributeComboBox inWeight;
  private DropdownOptionItem coefficients;
  private BooleanOptionItem normalise;
  private String defaultAttributeName;

  public WeightedClusteringCoefficientControl(String name, Mediator mediator, WeightedClusteringCoefficient algo) {
    super(name, mediator, algo);
    // Captures the base class's initial target name so setParameters can tell whether the user has
    // changed it.
    this.defaultAttributeName = super.getTargetAttributeName();
  }

  @Override
  protected void initializePanel() {
    // Only edge attributes in the Number category are offered as weights.
    inWeight = new EdgeAttributeComboBox(true, AttributeCategory.Number);
    addOptionItem(inWeight, "weights");
    normalise = new BooleanOptionItem();
    addOptionItem(normalise, "normalise weights");
    // The dropdown lists the variants in this order, and setParameters casts its value back to
    // Coefficient.
    coefficients = new DropdownOptionItem(new Coefficient[] {Coefficient.COEFFICIENT, Coefficient.COEFFICIENT_O,
        Coefficient.COEFFICIENT_B, Coefficient.COEFFICIENT_Z, Coefficient.COEFFICIENT_K,
        Coefficient.COEFFICIENT_H, Coefficient.COEFFICIENT_L, Coefficient.COEFFICIENT_S});
    addOptionItem(coefficients, "coefficient type");

  }

  @Override
  protected void setParameters(Network network) {
    
    ((WeightedClusteringCoefficient) getAlgo()).setWeight(inWeight.getValue().getAttribute(network));
    ((WeightedClusteringCoefficient) getAlgo()).setCoefficient((Coefficient) coefficients.getValue());
    ((WeightedClusteringCoefficient) getAlgo()).setNormalised(normalise.getValue());
    // The target name is replaced only while it still equals the captured default or the name last
    // set here, e.g. "weighted clustering coefficient " followed by the chosen coefficient's
    // toString; a name the user typed is kept.
    if (super.getTargetAttributeName().equals(defaultAttributeName)) {
      // Storing the new name here means the check above still matches on the next run, so the name
      // keeps following the coefficient.
      defaultAttributeName = "weighted clustering coefficient " + ((Coefficient)coefficients.getValue()).toString();
      super.setTargetAttributeName(defaultAttributeName);
    }
  }

}
