package de.teltadex.algo.graphs;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;

/**
 * How an algorithm reads a graph: which weight each edge has.
 */
public abstract class GraphInterpretation {

  private final i graph;

  protected final List<GraphInterpretationListener> listeners =
      new ArrayList<GraphInterpretationListener>();

  protected GraphInterpretation(final i graph) {
    this.graph = graph;
  }

  /**
   * The interpretation of a graph that carries no weights of its own: every edge weighs 1. A
   * clustering made with it keeps its own cluster policy, whatever the flag says.
   *
   * @param graph the graph
   * @param applyClusterPolicy whether the clustering uses its cluster policy
   */
  public static GraphInterpretation getInterpretation(final i graph,
      final boolean applyClusterPolicy) {
    return new SimpleGraph(graph);
  }

  public i getGraph() {
    return graph;
  }

  public void addListener(final GraphInterpretationListener listener) {
    listeners.add(listener);
  }

  public void removeListener(final GraphInterpretationListener listener) {
    listeners.remove(listener);
  }

  /**
   * @return whether the edges may weigh other than 1
   */
  public abstract boolean isWeighted();

  public abstract double getWeight(d edge);
}
