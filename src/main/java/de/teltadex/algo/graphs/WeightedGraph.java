package de.teltadex.algo.graphs;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.i;

/**
 * The weighted interpretation: each edge weighs what the edge map holds for it.
 */
public class WeightedGraph extends GraphInterpretation {

  private final h weights;

  public WeightedGraph(final i graph, final h weights) {
    super(graph);
    this.weights = weights;
  }

  @Override
  public boolean isWeighted() {
    return true;
  }

  @Override
  public double getWeight(final d edge) {
    return weights.getDouble(edge);
  }
}
