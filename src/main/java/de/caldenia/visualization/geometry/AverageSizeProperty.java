package de.caldenia.visualization.geometry;

/**
 * A size of the drawing whose average {@link AverageSizeAlgorithm} sets.
 */
public enum AverageSizeProperty {
  NODE_WIDTH("node width"), NODE_HEIGHT("node height"), EDGE_WIDTH("link width"),
  NODE_LABEL("node label size"), EDGE_LABEL("link label size"), EDGE_LENGTH("link length");

  private final String label;

  AverageSizeProperty(final String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
