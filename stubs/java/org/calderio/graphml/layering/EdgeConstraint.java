// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

/**
 * A constraint between the node it is registered for and another node: kind -1 (this node above
 * the other), 1 (below), 0 (same layer), 2 (top), -2 (bottom); with a rank among constraints, a
 * minimum gap in layers and a weight.
 */
public class EdgeConstraint {
  private final Object node;
  private final int kind;
  private final int rank;
  private final int gap;
  private final int weight;

  public EdgeConstraint(Object node, int kind, int rank, int gap, int weight) {
    this.node = node;
    this.kind = kind;
    this.rank = rank;
    this.gap = gap;
    this.weight = weight;
  }

  public Object node() {
    return node;
  }

  public int kind() {
    return kind;
  }

  public int rank() {
    return rank;
  }

  public int gap() {
    return gap;
  }

  public int weight() {
    return weight;
  }

  public Object getReference() {
    return node;
  }

  public byte getType() {
    return (byte) kind;
  }

  public int getDistance() {
    return gap;
  }

  public int getWeight() {
    return weight;
  }
}
