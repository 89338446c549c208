package de.caldenia.visualization.mapping.radial;

import de.caldenia.util.UnderlyingUndirectedGraph;

import org.calderio.graphml.h.h;
import org.calderio.graphml.h.i;

/**
 * The graph a circular order is computed on: the underlying undirected graph of a network, each
 * link weighted by the summed weights of the links it stands for.
 */
public class CircularLayoutGraph {

  private final UnderlyingUndirectedGraph graph;

  private final h weights;

  public CircularLayoutGraph(final UnderlyingUndirectedGraph graph, final h weights) {
    this.graph = graph;
    this.weights = weights;
  }

  public i getModifiedGraph() {
    return graph.getGraphCopy();
  }

  public h getModifiedEdgeWeight() {
    return weights;
  }
}
