// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

import org.calderio.graphml.base.Node2;

/** A constraint of a node, as the layerer collects them. */
class EdgeRecord {
  final Node2 node;
  final EdgeConstraint constraint;

  EdgeRecord(Node2 node, EdgeConstraint constraint) {
    this.node = node;
    this.constraint = constraint;
  }

  int kind() {
    return constraint.kind();
  }

  int rank() {
    return constraint.rank();
  }
}
