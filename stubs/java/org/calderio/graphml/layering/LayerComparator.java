// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

import java.util.Comparator;

/** Orders nodes by the index of their layer. */
class LayerComparator implements Comparator {
  private final LayerAssignment assignment;

  LayerComparator(LayerCompactor compactor, LayerAssignment assignment) {
    this.assignment = assignment;
  }

  public int compare(Object a, Object b) {
    return Integer.compare(assignment.getNodeLayer((org.calderio.graphml.base.Node2) a).getIndex(),
        assignment.getNodeLayer((org.calderio.graphml.base.Node2) b).getIndex());
  }
}
