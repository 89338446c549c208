// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/**
 * Buffered layouter: runs its core layouter and writes the result to the graph in one batch, so that
 * listeners see a single change.
 */
public class h extends CoreLayouterBase {
  public h(ag coreLayouter) {
    setCoreLayouter(coreLayouter);
  }

  public void doLayout(LayoutGraph graph) {
    LayoutRun run = new LayoutRun(graph, graph);
    performLayout(run);
    graph.firePreEvent();
    try {
      run.applyResult();
    } finally {
      graph.firePostEvent();
    }
  }
}
