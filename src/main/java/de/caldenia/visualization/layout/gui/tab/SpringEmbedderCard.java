/*
 * Builds the panel of the spring embedder and copies scope, link length attribute and maximal
 * length onto the algorithm before each run. When no link attribute is chosen, a uniform edge map
 * of the network takes its place, so all links have equal weight and, per the class rule, each
 * link gets the maximal length. For example, with the default of 200, every link is drawn 200
 * long.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.LengthOptionItem;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.EdgeAttributeComboBox;
import de.caldenia.util.UniformWeightMapFactory;
import de.caldenia.visualization.layout.SpringEmbedderAlgorithm;
import de.caldenia.visualization.layout.SpringEmbedderAlgorithm.Scope;

/**
 * Card for the spring embedder. Link lengths are proportional to a link attribute (all equal for
 * "uniform"); the longest link gets the given maximal length.
 */
public final class SpringEmbedderCard extends AbstractLayoutAlgorithmCard {

  /**
   * The starting value of the max link length item.
   */
  private static final double DEFAULT_EDGE_LENGTH = 200;

  private DropdownOptionItem<Scope> scope;

  private EdgeAttributeComboBox lengthAttribute;

  private LengthOptionItem maxLength;

  public SpringEmbedderCard(final String title, final Mediator mediator,
      final SpringEmbedderAlgorithm algorithm) {
    super(title, mediator, algorithm);
  }

  @Override
  protected void initializePanel() {
    // The scope dropdown starts at its first enum value, since no value is set.
    scope = new DropdownOptionItem<Scope>(Scope.values());
    addOptionItem(scope, "scope");
    lengthAttribute = CollectionComboBoxFactory.getEdgeWeightComboBox();
    addOptionItem(lengthAttribute, "link length attribute");
    maxLength = new LengthOptionItem(DEFAULT_EDGE_LENGTH);
    addOptionItem(maxLength, "max link length");
  }

  @Override
  protected void setParameters(final Network network) {
    final SpringEmbedderAlgorithm springEmbedder = (SpringEmbedderAlgorithm) algorithm;
    springEmbedder.setScope(scope.getValue());
    // The chosen entry is resolved against the network being laid out.
    AttributeInterface lengths = (AttributeInterface) lengthAttribute.getValue().getAttribute(network);
    // No attribute means equal lengths. The uniform map from the network's edge attribute manager
    // stands in, so the algorithm never receives null here.
    if (lengths == null) {
      lengths = UniformWeightMapFactory.getUniformEdgeMap(network.getEdgeAttributeManager());
    }
    springEmbedder.setEdgeLengthAttribute(lengths);
    springEmbedder.setMaxEdgeLength(maxLength.getValue());
  }
}
