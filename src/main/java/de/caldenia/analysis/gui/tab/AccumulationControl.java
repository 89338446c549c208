/*
 * Configures and runs an Accumulation algorithm from user-chosen options: a scope (node, edge or
 * dyad), a numeric attribute of that scope, a name prefix for the results and a diagonal flag.
 * initializePanel builds the option items, and toggleOptionItemsEnabled keeps only the attribute
 * box for the current scope visible while rebuilding the prefix from scope and attribute.
 * setParameters resolves the chosen attribute against the network and hands everything to the
 * algorithm. runAlgorithm only starts the analysis, so setParameters must have run first.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.networkcentrality.Accumulation;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;
import de.caldenia.gui.tabs.option.AttributeNameOptionItem;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.util.DyadAttributeComboBox;
import de.caldenia.gui.util.EdgeAttributeComboBox;
import de.caldenia.gui.util.NodeAttributeComboBox;

/**
 * <p>
 * The accumulation card represents the {@link Accumulation} algorithm in the
 * caldenia.gui and hosts the gui interface components that allow the user to
 * trigger the algorithm.
 * </p>
 * 
 */
public class AccumulationControl extends AbstractAlgorithmTaskCard {

  /**
   * Labels shown next to the option items; ATTRIBUTE is shared by the three attribute boxes, of
   * which only one is visible at a time.
   */
  private static final String SCOPE = "domain";
  private static final String ATTRIBUTE = "attribute";
  private static final String ATTR_PREFIX = "attribute prefix";
  private static final String DIAGONAL = "ignore diagonal of dyad attribute matrix";

  /**
   * Supplied by the constructor and reconfigured by setParameters before each run.
   */
  private final Accumulation algorithm;
  /**
   * These option items are created in initializePanel and stay null until it has run.
   */
  private DropdownOptionItem scope;
  private EdgeAttributeComboBox edgeAttr;
  private NodeAttributeComboBox nodeAttr;
  private DyadAttributeComboBox dyadAttr;
  private AttributeNameOptionItem prefix;
  private BooleanOptionItem ignoreDiagonal;

  /**
   * This nested enum represents the possible scopes for an accumulation
   * analysis.
   * 
   */
  public enum Scope {
    EDGE, NODE, DYAD;

    /**
     * Gives the lowercase label that the dropdown shows and that starts the generated prefix, e.g.
     * NODE gives "node"; all three constants are handled, so the default branch is never reached.
     */
    @Override
    public String toString() {
      switch (this) {
      case NODE:
        return "node";
      case EDGE:
        return "edge";
      case DYAD:
        return "dyad";
      default:
        throw new IllegalArgumentException();
      }
    }
  }

  /**
   * Create a new accumulation card.
   * 
   * @param name
   *          name of the analysis
   * @param mediator
   *          instance of the mediator
   * @param algorithm
   *          Accumulation algorithm represented by this card.
   */
  public AccumulationControl(String name, Mediator mediator,
      Accumulation algorithm) {
    super(name, mediator);
    this.algorithm = algorithm;
  }

  @Override
  public void initializePanel() {
    scope = new DropdownOptionItem(Scope.values());
    edgeAttr = new EdgeAttributeComboBox(false,
        AttributeCategory.Number);
    nodeAttr = new NodeAttributeComboBox(false,
        AttributeCategory.Number);
    dyadAttr = new DyadAttributeComboBox(
        AttributeCategory.Number);
    prefix = new AttributeNameOptionItem(AttributeScope.NODE);
    ignoreDiagonal = new BooleanOptionItem();
    // The diagonal of a dyad matrix is ignored unless the user clears this box.
    ignoreDiagonal.setValue(Boolean.valueOf(true));

    // NODE is preselected, so the node attribute box is the one shown at first.
    scope.setValue(Scope.NODE);
    addOptionItem(prefix, ATTR_PREFIX);
    addOptionItem(scope, SCOPE);
    addOptionItem(edgeAttr, ATTRIBUTE);
    addOptionItem(nodeAttr, ATTRIBUTE);
    addOptionItem(dyadAttr, ATTRIBUTE);
    addOptionItem(ignoreDiagonal, DIAGONAL);

    // Only scope and the attribute boxes are registered, because the visibility and prefix logic
    // in toggleOptionItemsEnabled depends on them.
    affectsOthers(scope);
    affectsOthers(edgeAttr);
    affectsOthers(nodeAttr);
    affectsOthers(dyadAttr);
  }

  @Override
  protected void toggleOptionItemsEnabled() {
    // Exactly one attribute box is visible, the one matching the scope; the diagonal box appears
    // only for DYAD.
    edgeAttr.setVisible(scope.getValue() == Scope.EDGE);
    nodeAttr.setVisible(scope.getValue() == Scope.NODE);
    dyadAttr.setVisible(scope.getValue() == Scope.DYAD);
    ignoreDiagonal.setVisible(scope.getValue() == Scope.DYAD);
    switch ((Scope) scope.getValue()) {
    case NODE:
      // The prefix is rebuilt as scope label, a space and attribute name, e.g. NODE with attribute
      // "age" gives "node age"; if the box has no value, the prefix keeps its earlier text.
      if (nodeAttr.hasValue(true)) {
        prefix.setValue(scope.getValue().toString() + " "
            + nodeAttr.getValue().getName());
      }
      break;
    case EDGE:
      if (edgeAttr.hasValue(true)) {
        prefix.setValue(scope.getValue().toString() + " "
            + edgeAttr.getValue().getName());
      }
      break;
    case DYAD:
      if (dyadAttr.hasValue(true)) {
        prefix.setValue(scope.getValue().toString() + " "
            + dyadAttr.getValue().getName());
      }
      break;
    default:
      throw new IllegalArgumentException();
    }

  }

  @Override
  public void runAlgorithm(Network network) {
    // The network, attribute, scope and name come from setParameters; without that call the
    // algorithm runs on whatever it was given before.
    algorithm.doAnalysis();
  }

  @Override
  protected void setParameters(Network network) {
	  // The attribute is read from the box matching the scope and resolved against this network;
	  // the scope is passed on as well.
	  switch((Scope) scope.getValue())
	  {
		  case NODE: 
			    algorithm.setAttribute((AttributeInterface) nodeAttr.getValue().getAttribute(network));
			    algorithm.setScope(Scope.NODE);
			    break;
		  case EDGE: algorithm.setAttribute((AttributeInterface) edgeAttr.getValue().getAttribute(network));
		  			algorithm.setScope(Scope.EDGE);
		  			break;
		  case DYAD: algorithm.setAttribute((DyadAttribute) dyadAttr.getValue().getAttribute(network));
		  			algorithm.setScope(Scope.DYAD);
		  			break;
		  default: throw new IllegalArgumentException();
	  }  
    // The prefix text, generated or edited by the user, becomes the algorithm's name.
    algorithm.setName(prefix.getValue());
    algorithm.setNetwork(network);
    // The diagonal flag is passed for every scope, even though its box is shown only for DYAD.
    algorithm.setDiagonalTreatment(ignoreDiagonal.getValue());
  }
}
