package de.caldenia.visualization.mapping.size;

import de.caldenia.visualization.mapping.NodeVisualization;

/**
 * Maps the weight onto the area of the nodes: the area grows in proportion to the value, so the
 * side of a node grows with its square root.
 */
public class NodeAreaVisualization extends SizeVisualization implements NodeVisualization {

  public NodeAreaVisualization() {
    super(SizeProperty.NODE_AREA);
  }

  @Override
  protected double toSizeValue(final double value) {
    return Math.sqrt(super.toSizeValue(value));
  }

  @Override
  public void doLayoutStatic() {
    super.doLayoutStatic();
  }
}
