package de.caldenia.visualization.mapping.size;

import de.caldenia.visualization.mapping.NodeVisualization;

/**
 * Maps a node attribute onto the node width, the node height or the size of the node labels.
 */
public class NodeSizeVisualization extends SizeVisualization implements NodeVisualization {

  public NodeSizeVisualization(final SizeProperty property) {
    super(property);
  }
}
