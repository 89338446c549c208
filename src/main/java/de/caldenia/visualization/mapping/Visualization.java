package de.caldenia.visualization.mapping;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

/**
 * A mapping of the values of one attribute (the weight) onto the drawing of a network: sizes,
 * colours, shapes, labels, coordinates. The network and the weight are set before
 * {@link #doLayout()} runs.
 */
public interface Visualization {

  /** Distance in pixels kept between the drawing and the border of the view. */
  int PADDING_INT = 20;

  /** The direction of a value axis. */
  enum Orientation {
    LEFT_RIGHT, BOTTOM_TOP
  }

  void setNetwork(Network network);

  void setWeight(AttributeInterface weight);

  /** Changes the drawing of the network by the weight. */
  void doLayout();

  String getName();

  /** @return the level the visualization works on (nodes, labels, ...) */
  String getLevel();

  /** @return the key of the drawing property the visualization changes */
  String getProperty();
}
