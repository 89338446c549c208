package de.caldenia.visualization.mapping.radial;

import org.calderio.graphml.h.d;

public class CircularSiftingSimplified$EdgeTargetData {
  private final int pos;

  private final d edge;
  
  final CircularSiftingSimplified outer;

  public CircularSiftingSimplified$EdgeTargetData(CircularSiftingSimplified owner,
      d edge, int pos) {
    outer = owner;
    // pos is already wrapped relative to the root of its list.
    this.pos = pos;
    this.edge = edge;
  }

  public int getPos() {
    return pos;
  }

  public double getWeight() {
    // Read on every call, so it follows the current weight map.
    return outer.weight.getDouble(edge);
  }
}
