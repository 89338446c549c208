// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Subgraph stage: the core lays out the whole graph. */
public class SubgraphLayouter extends CoreLayouterBase {
  public void doLayout(LayoutGraph graph) {
    doLayoutCore(graph);
  }
}
