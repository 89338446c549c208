// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Self-loop stage: self-loops are drawn by the edge painter, so it hands the graph on. */
public class SelfLoopLayouter extends CoreLayouterBase {
  public void doLayout(LayoutGraph graph) {
    doLayoutCore(graph);
  }
}
