// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The node of every graph. Keeps its in- and out-edges in order. */
public class Node implements org.calderio.graphml.base.Node,
    org.calderio.graphml.graph.GraphNode {
  i graph;
  int index;
  final ArrayList<Edge> in = new ArrayList<Edge>();
  final ArrayList<Edge> out = new ArrayList<Edge>();

  protected Node(i graph) {
    this.graph = graph;
  }

  public int d() { return index; }
  public int getIndex() { return index; }
  public int index() { return index; }

  public int a() { return in.size() + out.size(); }
  public int degree() { return a(); }
  public int getDegree() { return a(); }
  public int b() { return in.size(); }
  public int inDegree() { return b(); }
  public int getInDegree() { return b(); }
  public int c() { return out.size(); }
  public int outDegree() { return c(); }
  public int getOutDegree() { return c(); }

  /** All incident edges: out-edges first, then in-edges. */
  public EdgeCursor j() {
    List<Edge> all = new ArrayList<Edge>(out);
    all.addAll(in);
    return new EdgeCursor(all);
  }
  public EdgeCursor edges() { return j(); }
  public EdgeCursor incidentEdges() { return j(); }
  public EdgeCursor k() { return new EdgeCursor(in); }
  public EdgeCursor inEdges() { return k(); }
  public EdgeCursor l() { return new EdgeCursor(out); }
  public EdgeCursor outEdges() { return l(); }

  /** Neighbours: the opposite end of every incident edge. */
  public NodeCursor m() {
    List<Node> ns = new ArrayList<Node>();
    for (Edge e : out) ns.add(e.target);
    for (Edge e : in) ns.add(e.source);
    return new NodeCursor(ns);
  }
  public NodeCursor neighbors() { return m(); }
  public NodeCursor getNeighborCursor() { return m(); }
  /** Predecessors: sources of the in-edges. */
  public NodeCursor n() {
    List<Node> ns = new ArrayList<Node>();
    for (Edge e : in) ns.add(e.source);
    return new NodeCursor(ns);
  }
  /** Successors: targets of the out-edges. */
  public NodeCursor o() {
    List<Node> ns = new ArrayList<Node>();
    for (Edge e : out) ns.add(e.target);
    return new NodeCursor(ns);
  }

  public Edge f() { return out.isEmpty() ? null : out.get(0); }
  public Edge firstOutEdge() { return f(); }
  public Edge g() { return in.isEmpty() ? null : in.get(0); }
  public Edge firstInEdge() { return g(); }
  public Edge lastOutEdge() { return out.isEmpty() ? null : out.get(out.size() - 1); }
  public Edge lastInEdge() { return in.isEmpty() ? null : in.get(in.size() - 1); }

  /** The first edge from this node to v, or null. */
  public Edge a(q v) {
    for (Edge e : out) if (e.target == v) return e;
    return null;
  }
  public Edge getEdgeTo(q v) { return a(v); }
  /** The first edge from v to this node, or null. */
  public Edge b(q v) {
    for (Edge e : in) if (e.source == v) return e;
    return null;
  }
  public Edge getEdgeFrom(q v) { return b(v); }
  /** An edge between this node and v in either direction, or null. */
  public Edge c(q v) {
    Edge e = a(v);
    return e != null ? e : b(v);
  }
  public Edge getEdge(q v) { return c(v); }

  public i e() { return graph; }
  public i getGraph() { return graph; }

  /** The incident edges (out-edges, then in-edges; a self-loop once). */
  public List<Edge> getEdgeList() {
    List<Edge> all = new ArrayList<Edge>(out);
    for (Edge e : in) if (e.source != this) all.add(e);
    return all;
  }

  public void sortOutEdges(Comparator c) { out.sort(c); }
  public void sortInEdges(Comparator c) { in.sort(c); }

  @Override
  public String toString() {
    return "node " + index;
  }
}
