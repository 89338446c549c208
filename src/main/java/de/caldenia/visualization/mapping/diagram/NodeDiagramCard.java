package de.caldenia.visualization.mapping.diagram;

import de.caldenia.attributes.AttributeStructure;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.option.AttributeColorControl;
import de.caldenia.visualization.mapping.gui.tab.AbstractVisualizationAlgorithmCard;

import java.util.HashMap;

import org.jcolorbrewer.ColorBrewer;

/**
 * The GUI card to access and configure this visualization.
 *
 */
public class NodeDiagramCard extends AbstractVisualizationAlgorithmCard {

  /** The component to pick the discrete colors **/
  private AttributeColorControl discreteColors;

  public NodeDiagramCard(String title, Mediator mediator, NodeDiagram algorithm) {
    super(title, mediator, algorithm);

  }

  @Override
  public void initializePanel() {

    // The list-flattening control lets each list element get its own colour, matching the tokens
    // NodeDiagram counts per node.
    discreteColors = new ListAttributeColorControl();
    // the palette new values take their colours from
    discreteColors.setValue(new HashMap(), ColorBrewer.Set1);
    addWideOptionItem(discreteColors, "discrete colors");

  }

  /**
   * Set the current values of the GUI components as parameter in the algorithm.
   *
   */
  @Override
  protected void setParameters(Network network) {
    ((NodeDiagram) algorithm).setColorMapping(discreteColors.getValue());
  }

  @Override
  protected AttributeStructure.AttributeCategory getRequiredAttributeCategory() {
    return AttributeStructure.AttributeCategory.List;
  }

  @Override
  protected boolean hasUniform() {
    return false;
  }

  @Override
  public void attributeChanged(AttributeFactory selectedAttribute) {
    discreteColors.setAttribute(selectedAttribute);
  }
}
