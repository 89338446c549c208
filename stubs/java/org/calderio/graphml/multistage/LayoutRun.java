// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/**
 * One layout run on a graph: the layouter works on the graph, the result is kept and the graph is
 * put back as it was, until applyResult() writes the result to it.
 */
public class LayoutRun {
  private final LayoutGraph graph;
  private LayoutResult result;

  public LayoutRun(org.calderio.graphml.graph.GraphInterface graph, LayoutContext context) {
    if (!(graph instanceof LayoutGraph)) {
      throw new IllegalArgumentException("layout needs a LayoutGraph");
    }
    this.graph = (LayoutGraph) graph;
  }

  void perform(CoreLayouter layouter) {
    LayoutResult before = new LayoutResult(graph);
    if (layouter != null) {
      layouter.doLayout(graph);
    }
    result = new LayoutResult(graph);
    before.applyTo(graph);
  }

  /** The computed layout; the unchanged layout if nothing ran. */
  public LayoutContext getResult() {
    return result != null ? result : new LayoutResult(graph);
  }

  public void applyResult() {
    if (result != null) {
      result.applyTo(graph);
    }
  }
}
