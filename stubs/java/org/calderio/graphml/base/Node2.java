// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

import java.util.Comparator;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.EdgeCursor;
import org.calderio.graphml.h.NodeCursor;
import org.calderio.graphml.h.q;

/** A node (clear names). */
public interface Node2 extends q {
  int getIndex();
  int index();
  int degree();
  int getDegree();
  int inDegree();
  int getInDegree();
  int outDegree();
  int getOutDegree();
  EdgeCursor edges();
  EdgeCursor incidentEdges();
  EdgeCursor inEdges();
  EdgeCursor outEdges();
  NodeCursor neighbors();
  NodeCursor getNeighborCursor();
  Edge firstOutEdge();
  Edge firstInEdge();
  Edge lastOutEdge();
  Edge lastInEdge();
  Edge getEdgeTo(q v);
  Edge getEdgeFrom(q v);
  Edge getEdge(q v);
  org.calderio.graphml.h.i getGraph();
  void sortOutEdges(Comparator c);
  void sortInEdges(Comparator c);
}
