// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.hierarchy;

import org.calderio.graphml.P.Graph2D;
import org.calderio.graphml.h.NodeCursor;
import org.calderio.graphml.h.q;

/** Hierarchy manager (clear name); see GraphHierarchyManager. */
public class HierarchyManager extends GraphHierarchyManager {
  protected HierarchyManager(Graph2D graph) {
    super(graph);
  }

  public NodeCursor getChildNodes(q n) {
    return getChildCursor(n);
  }

  /** isGroupNode. */
  public boolean l(q n) {
    return isGroupNode(n);
  }

  /** The children of n. */
  public NodeCursor q(q n) {
    return getChildCursor(n);
  }
}
