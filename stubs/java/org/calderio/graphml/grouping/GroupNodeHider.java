// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.grouping;

import org.calderio.graphml.multistage.CoreLayouterBase;
import org.calderio.graphml.multistage.LayoutGraph;

/** Group stage: the layout graph has no group nodes of its own, so it hands the graph on. */
public class GroupNodeHider extends CoreLayouterBase {
  public void doLayout(LayoutGraph graph) {
    doLayoutCore(graph);
  }
}
