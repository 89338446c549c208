// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import java.util.ArrayList;
import java.util.List;
import org.calderio.graphml.base.EdgeCursor;
import org.calderio.graphml.base.EdgeMap;
import org.calderio.graphml.base.Node2;
import org.calderio.graphml.base.NodeMap;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.i;

/**
 * A segment (bridge) of a graph with respect to a path: a single edge between two path nodes, or a
 * connected part off the path with its edges to the path.
 */
class PathSegment {
  private final List<Edge> edges = new ArrayList<Edge>();
  private final List<Node2> nodes = new ArrayList<Node2>();
  private Node2 node;

  /** Adds an edge to the segment. */
  void setEdge(org.calderio.graphml.base.Edge e) {
    edges.add((Edge) e);
  }

  /** Adds a node off the path to the segment. */
  void addNode(Node2 v) {
    nodes.add(v);
  }

  EdgeCursor edges() {
    return new org.calderio.graphml.h.EdgeCursor(edges);
  }

  /**
   * A segment that is a single chord or a simple path between two path nodes needs no test of its
   * own: every node of it off the path has two of its edges.
   */
  boolean isMarked() {
    for (Node2 v : nodes) {
      int count = 0;
      for (Edge e : edges) {
        count += (e.c() == v ? 1 : 0) + (e.d() == v ? 1 : 0);
      }
      if (count != 2) {
        return false;
      }
    }
    return true;
  }

  /** Takes the segment out of the graph: its edges and its nodes off the path are hidden. */
  void attachTo(i graph) {
    for (Edge e : edges) {
      if (graph.contains(e)) {
        graph.removeEdge(e);
      }
    }
    for (Node2 v : nodes) {
      if (graph.contains(v)) {
        graph.removeNode(v);
      }
    }
  }

  /** Puts the segment back into the graph. */
  void detachFrom(i graph) {
    for (Node2 v : nodes) {
      if (!graph.contains(v)) {
        graph.reInsertNode(v);
      }
    }
    for (Edge e : edges) {
      if (!graph.contains(e) && graph.contains(e.c()) && graph.contains(e.d())) {
        graph.reInsertEdge(e);
      }
    }
  }

  /** Records the segment of each of its edges (the path flags stay as they are). */
  void markEdges(NodeMap pathNodes, EdgeMap segmentOfEdge) {
    for (Edge e : edges) {
      segmentOfEdge.set(e, this);
    }
  }

  /** The node of this segment in a conflict graph. */
  Node2 getNode() {
    return node;
  }

  void setNode(Node2 node) {
    this.node = node;
  }
}
