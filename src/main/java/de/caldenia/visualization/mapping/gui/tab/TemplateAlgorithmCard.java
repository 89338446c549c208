/*
 * Maps attribute values to node or edge templates and keeps that mapping up to date when templates
 * change. initializePanel builds a node or edge template control according to the card's scope and
 * registers the card with the mediator's template manager for that kind of template.
 * attributeChanged forwards the chosen attribute to the control, and setParameters copies the
 * selection flag and the value-to-template map into the algorithm. onTemplateChangeEvent refreshes
 * the control and at once pushes the new map to the algorithm, but only for events that match the
 * card's scope.
 */
package de.caldenia.visualization.mapping.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.TemplateChangeEvent;
import de.caldenia.base.TemplateChangeListener;
import de.caldenia.gui.tabs.AlgorithmParameterWarnings;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.option.AttributeEdgeTemplateControl;
import de.caldenia.gui.tabs.option.AttributeNodeTemplateControl;
import de.caldenia.gui.tabs.option.AttributePropertyControl;
import de.caldenia.gui.tabs.option.DummyCaldeniaOptionItem;
import de.caldenia.visualization.mapping.template.TemplateVisualization;

/**
 * This card represents an algorithm which assigns node and edge templates
 * from attribute values.
 * 
 */
public class TemplateAlgorithmCard extends AbstractVisualizationAlgorithmCard
    implements TemplateChangeListener {

  /**
   * Control holding the mapping from attribute values to templates; its value is the map that is
   * passed to the algorithm.
   */
  private AttributePropertyControl discreteRepresentations;
  private DummyCaldeniaOptionItem filler;

  /**
   * Used in initializePanel to build the template controls and to reach the template manager.
   */
  private final Mediator mediator;
  private final AttributeScope itemScope;

  /**
   * Keeps the card from being registered twice if initializePanel runs again; the control is
   * rebuilt each time, but registration happens once.
   */
  private boolean addedAsListener = false;

  /**
   * Creates a card for an algorithm which maps attribute values to node or
   * edge templates.
   * 
   * @param name the name for the algorithm card
   * @param mediator the mediator to access the network and store results of the
   *        calculation
   * @param itemScope the scope on which the algorithm card works
   * @param alg the mapping algorithm
   */
  public TemplateAlgorithmCard(String name, Mediator mediator,
      AttributeScope itemScope, TemplateVisualization alg) {
    super(name, mediator, itemScope, alg);
    this.mediator = mediator;
    this.itemScope = itemScope;
  }

  @Override
  public void initializePanel() {
    // A node card builds a node template control and listens only for node template changes.
    if (itemScope == AttributeScope.NODE) {
      discreteRepresentations = new AttributeNodeTemplateControl(mediator);
      if (!addedAsListener) {
        mediator.getTemplateManager().addNodeTemplateChangeListener(this);
        addedAsListener = true;
      }
    }
    // An edge card builds an edge template control and listens only for edge template changes.
    if (itemScope == AttributeScope.EDGE) {
      discreteRepresentations = new AttributeEdgeTemplateControl(mediator);
      if (!addedAsListener) {
        mediator.getTemplateManager().addEdgeTemplateChangeListener(this);
        addedAsListener = true;
      }
    }
    // The wide control is followed by an empty filler item and both are made visible.
    addWideOptionItem(discreteRepresentations, "discrete representations");
    filler = new DummyCaldeniaOptionItem();
    addWideOptionItem(filler, "dummy");

    discreteRepresentations.setVisible(true);
    filler.setVisible(true);
  }

  /**
   * Reads the current map from the control when parameters are set, so any edits made in the
   * control are applied.
   */
  @Override
  protected void setParameters(Network currentNetwork) {
    ((TemplateVisualization) algorithm).setRespectSelection(isRespectSelection());
    ((TemplateVisualization) algorithm).setTemplateMap(discreteRepresentations.getValue());
  }

  /**
   * A new attribute is forwarded to the control, which then shows the values of that attribute for
   * mapping.
   */
  @Override
  protected void attributeChanged(AttributeFactory attribute) {
    discreteRepresentations.setAttribute(attribute);

  }

  /**
   * A plain value-to-template map yields no parameter warnings.
   */
  @Override
  protected void collectParameterWarnings(AlgorithmParameterWarnings paramw,
      Network currentNetwork) {
  // noop

  }

  /**
   * Only simple attributes can be chosen, because templates are assigned per discrete value.
   */
  @Override
  protected AttributeCategory getRequiredAttributeCategory() {
    return AttributeCategory.Simple;
  }

  @Override
  public boolean needScrollPane() {
    // The wide control is laid out without a scroll pane around the card.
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

  /**
   * Example: on an edge card, an event with isForNodes true is ignored. An event with isForNodes
   * false refreshes the control and updates the algorithm's map without waiting for setParameters.
   */
  @Override
  public void onTemplateChangeEvent(TemplateChangeEvent event) {
    if (itemScope == AttributeScope.EDGE) {
      if (!event.isForNodes()) {
        discreteRepresentations.templatesChanged();
        ((TemplateVisualization) algorithm).setTemplateMap(discreteRepresentations.getValue());
      }
    }

    if (itemScope == AttributeScope.NODE) {
      if (event.isForNodes()) {
        discreteRepresentations.templatesChanged();
        ((TemplateVisualization) algorithm).setTemplateMap(discreteRepresentations.getValue());
      }
    }
  }
}
