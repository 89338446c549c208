package de.caldenia.visualization.mapping.size;

import de.caldenia.visualization.mapping.EdgeVisualization;

/**
 * Maps a link attribute onto the link width or the size of the link labels.
 */
public class EdgeSizeVisualization extends SizeVisualization implements EdgeVisualization {

  public EdgeSizeVisualization(final SizeProperty property) {
    super(property);
  }
}
