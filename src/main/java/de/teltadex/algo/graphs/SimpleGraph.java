/*
 * Reports itself unweighted and answers 1 for every edge; GraphInterpretation.getInterpretation
 * returns this for any graph.
 */
package de.teltadex.algo.graphs;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;

/**
 * The unweighted interpretation: every edge weighs 1.
 */
public class SimpleGraph extends GraphInterpretation {

  public SimpleGraph(final i graph) {
    super(graph);
  }

  @Override
  public boolean isWeighted() {
    return false;
  }

  @Override
  public double getWeight(final d edge) {
    return 1.0;
  }
}
