// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

/** A layer a node is constrained to. */
public class LayerInfo {
  private final int index;

  public LayerInfo(int index) {
    this.index = index;
  }

  /** its position, or a negative value for none */
  public int index() {
    return index;
  }

  public int getIndex() {
    return index;
  }
}
