/*
 * Shows the layout options of a rectangular treemap and passes the chosen values to the wrapped
 * AbstractTreemapVisualization before it runs. initializePanel must run first, since it creates
 * the option items that setParameters later reads. setParameters casts the inherited algorithm
 * field to a treemap and sets the order attribute, size, nesting border, the orientation where one
 * exists, and leaf reshaping.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.LengthOptionItem;
import de.caldenia.gui.tabs.option.PercentageOptionItem;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.NodeAttributeComboBox;
import de.caldenia.util.UniformWeightMapFactory;
import de.caldenia.visualization.layout.treemap.AbstractTreemapVisualization;
import de.caldenia.visualization.layout.treemap.TMAlgorithmSliceAndDice;
import de.caldenia.visualization.mapping.gui.tab.AbstractVisualizationAlgorithmCard;

/**
 * Card for the rectangular treemaps: the node hierarchy (group nodes) is drawn as nested
 * rectangles, each leaf as large as its weight.
 */
public class TreeMapVisualizationAlgorithmCard extends AbstractVisualizationAlgorithmCard {

  /**
   * Labels shown in the orientation dropdown, index for index parallel to ORIENTATION_VALUES.
   */
  private static final String[] ORIENTATIONS = { "best", "alternate", "vertical", "horizontal" };

  /**
   * Constant for each label at the same index, so reordering one array without the other sends the
   * wrong orientation.
   */
  private static final int[] ORIENTATION_VALUES = { TMAlgorithmSliceAndDice.BEST, TMAlgorithmSliceAndDice.ALTERNATE,
      AbstractTreemapVisualization.VERTICAL, AbstractTreemapVisualization.HORIZONTAL };

  private NodeAttributeComboBox order;

  private LengthOptionItem width;

  private LengthOptionItem height;

  private PercentageOptionItem border;

  private DropdownOptionItem<String> orientation;

  private BooleanOptionItem reshapeLeaves;

  public TreeMapVisualizationAlgorithmCard(final String title, final Mediator mediator,
      final AbstractTreemapVisualization visualization) {
    super(title, mediator, visualization);
  }

  @Override
  public void initializePanel() {
    order = CollectionComboBoxFactory.getNodeWeightComboBox();
    addOptionItem(order, "order");
    width = new LengthOptionItem(1024);
    addOptionItem(width, "width");
    height = new LengthOptionItem(768);
    addOptionItem(height, "height");
    border = new PercentageOptionItem(0.02);
    addOptionItem(border, "border on nesting");
    // Only a slice-and-dice algorithm gets an orientation item, so orientation stays null for any
    // other treemap.
    if (algorithm instanceof TMAlgorithmSliceAndDice) {
      orientation = new DropdownOptionItem<String>(ORIENTATIONS);
      addOptionItem(orientation, ORIENTATION);
    }
    reshapeLeaves = new BooleanOptionItem();
    // Leaves are reshaped unless the user unticks the box.
    reshapeLeaves.setValue(true);
    addOptionItem(reshapeLeaves, "rectangular leaves");
  }

  @Override
  protected void setParameters(final Network network) {
    final AbstractTreemapVisualization treemap = (AbstractTreemapVisualization) algorithm;
    AttributeInterface orderAttribute = (AttributeInterface) order.getValue().getAttribute(network);
    // A null result here means no attribute was chosen in the order box.
    if (orderAttribute == null) {
      // uniform: every node has the same order, so the children keep the order they have
      orderAttribute = UniformWeightMapFactory.getUniformEdgeMap(network.getNodeAttributeManager());
    }
    treemap.setAttributeOrder(orderAttribute);
    treemap.setWidth(width.getValue());
    treemap.setHeight(height.getValue());
    treemap.setBorder(border.getValue());
    // The null check skips treemaps that were given no orientation item in initializePanel.
    if (orientation != null) {
      // Maps the chosen label back through its index, e.g. "vertical" is at index 2 and gives
      // AbstractTreemapVisualization.VERTICAL.
      treemap.setOrientation(ORIENTATION_VALUES[java.util.Arrays.asList(ORIENTATIONS).indexOf(orientation.getValue())]);
    }
    treemap.setResizeLeafNodes(reshapeLeaves.getValue());
  }

  @Override
  public boolean getFitNetwork() {
    // Answers true for every treemap, whatever the options.
    return true;
  }
}
