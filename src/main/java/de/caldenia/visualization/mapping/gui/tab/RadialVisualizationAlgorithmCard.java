/*
 * Collects the radial layout's options (scope, link weight and whether rings are drawn) and hands
 * them to a RadialVisualization in setParameters. Before a run, prepare removes the network's old
 * layout once the base preparation is done, and getFitNetwork returns true for this card.
 */
package de.caldenia.visualization.mapping.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.EdgeAttributeComboBox;
import de.caldenia.visualization.mapping.radial.RadialVisualization;
import de.caldenia.visualization.mapping.radial.RadialVisualization.Scope;

/**
 * Card for the centrality layout (radial visualization): nodes on rings by a node attribute, the
 * largest value in the centre.
 */
public class RadialVisualizationAlgorithmCard extends AbstractVisualizationAlgorithmCard {

  private DropdownOptionItem<Scope> scope;

  private EdgeAttributeComboBox edgeWeight;

  private BooleanOptionItem background;

  public RadialVisualizationAlgorithmCard(final String title, final Mediator mediator,
      final RadialVisualization visualization) {
    super(title, mediator, visualization);
  }

  /** The rings need values: there is no uniform entry. */
  @Override
  protected boolean hasUniform() {
    return false;
  }

  @Override
  public void initializePanel() {
    scope = new DropdownOptionItem<Scope>(Scope.values());
    addOptionItem(scope, SCOPE);
    edgeWeight = CollectionComboBoxFactory.getEdgeWeightComboBox();
    addOptionItem(edgeWeight, "link weight");
    background = new BooleanOptionItem();
    // Rings are drawn unless turned off; the value reaches setDrawBackground.
    background.setValue(true);
    addOptionItem(background, "draw rings");
  }

  @Override
  protected void setParameters(final Network network) {
    final RadialVisualization radial = (RadialVisualization) algorithm;
    radial.setScope(scope.getValue());
    // The chosen entry is resolved against the network being drawn, so the same entry can give a
    // different attribute for each network.
    radial.setEdgeWeight((AttributeInterface) edgeWeight.getValue().getAttribute(network));
    radial.setDrawBackground(background.getValue());
  }

  @Override
  public void prepare(final Network network) {
    super.prepare(network);
    removeOldLayout(network);
  }

  @Override
  public boolean getFitNetwork() {
    return true;
  }
}
