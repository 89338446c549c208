// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

/** What the layering knows of a node: its constrained layer, and whether it is placed already. */
public class NodeInfo {
  private final LayerInfo layer;
  private final boolean placed;

  public NodeInfo(LayerInfo layer, boolean placed) {
    this.layer = layer;
    this.placed = placed;
  }

  public LayerInfo layer() {
    return layer;
  }

  public LayerInfo getLayerInfo() {
    return layer;
  }

  public boolean isPlaced() {
    return placed;
  }
}
