package de.caldenia.visualization.mapping.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AlgorithmParameterWarnings;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.option.AttributeEdgeShapeControl;
import de.caldenia.gui.tabs.option.AttributeNodeShapeControl;
import de.caldenia.gui.tabs.option.AttributePropertyControl;
import de.caldenia.gui.tabs.option.DummyCaldeniaOptionItem;
import de.caldenia.visualization.mapping.shape.ShapeVisualization;

/**
 * This card represents an algorithm which generates node and edge shapes
 * from attribute values.
 * 
 */
public class ShapeAlgorithmCard extends AbstractVisualizationAlgorithmCard {

  private AttributePropertyControl discreteShapes;
  private DummyCaldeniaOptionItem filler;

  /**
   * Kept here because initializePanel picks the node or the edge control from it.
   */
  private final AttributeScope itemScope;

  /**
   * Creates a card for an algorithm which maps attribute values to node or
   * edge shapes.
   * 
   * @param name the name for the algorithm card
   * @param mediator the mediator to access the network and store results of the
   *        calculation
   * @param itemScope the scope on which the algorithm card works
   * @param alg the mapping algorithm
   */
  public ShapeAlgorithmCard(String name, Mediator mediator,
      AttributeScope itemScope, ShapeVisualization alg) {
    super(name, mediator, itemScope, alg);
    this.itemScope = itemScope;
  }

  @Override
  public void initializePanel() {
    // Any scope other than NODE gets the edge control. Only the node control is given the
    // mediator.
    if (itemScope == AttributeScope.NODE) {
      discreteShapes = new AttributeNodeShapeControl(mediator);
    } else {
      discreteShapes = new AttributeEdgeShapeControl();
    }
    addWideOptionItem(discreteShapes, "discrete shapes");
    filler = new DummyCaldeniaOptionItem();
    // The filler is added after the shape control, as its own wide item.
    addWideOptionItem(filler, "dummy");

    discreteShapes.setVisible(true);
    filler.setVisible(true);
  }

  @Override
  protected void setParameters(Network currentNetwork) {
    ((ShapeVisualization) algorithm).setRespectSelection(isRespectSelection());
    ((ShapeVisualization) algorithm).setShapeMap(discreteShapes.getValue());
  }

  @Override
  protected void attributeChanged(AttributeFactory attribute) {
    // Keeps the shape table in step with the chosen attribute, so it lists that attribute's
    // values.
    discreteShapes.setAttribute(attribute);

  }

  @Override
  protected void collectParameterWarnings(AlgorithmParameterWarnings paramw,
      Network currentNetwork) {
  // discrete shapes cannot produce parameter warnings

  }

  @Override
  protected AttributeCategory getRequiredAttributeCategory() {
    // Only simple attributes can be mapped to discrete shapes.
    return AttributeCategory.Simple;
  }

  @Override
  public boolean needScrollPane() {
    return false;
  }

  @Override
  public boolean respectSelectionEnabled() {
    return true;
  }

  @Override
  public boolean respectSelectionLegacy() {
    return false;
  }

}
