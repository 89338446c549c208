// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Parallel-edge stage: parallel edges are drawn by the edge painter, so it hands the graph on. */
public class ParallelEdgeLayouter extends CoreLayouterBase {
  public void doLayout(LayoutGraph graph) {
    doLayoutCore(graph);
  }
}
