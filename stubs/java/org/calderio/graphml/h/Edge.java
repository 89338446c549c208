// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

/** The edge of every graph. */
public class Edge implements org.calderio.graphml.base.Edge {
  i graph;
  int index;
  Node source;
  Node target;

  protected Edge(i graph, Node source, Node target) {
    this.graph = graph;
    this.source = source;
    this.target = target;
  }

  public Node c() { return source; }
  public Node source() { return source; }
  public Node getSource() { return source; }
  public Node getSourceNode() { return source; }
  public Node d() { return target; }
  public Node getTargetNode() { return target; }
  public Node target() { return target; }
  public Node getTarget() { return target; }

  public Node a(q v) {
    if (v == source) return target;
    if (v == target) return source;
    throw new IllegalArgumentException("node is not an end of this edge");
  }
  public Node opposite(q v) { return a(v); }

  public int b() { return index; }

  public boolean e() { return source == target; }
  public boolean isSelfLoop() { return e(); }

  public i a() { return graph; }
  public i getGraph() { return graph; }

  /** Creates a copy of this edge in the given graph between the given nodes. */
  public Edge a(i g, q s, q t) {
    return g.copyEdge(this, s, t);
  }

  public Edge nextOutEdge() { return neighbour(source.out, 1); }
  public Edge prevOutEdge() { return neighbour(source.out, -1); }
  public Edge nextInEdge() { return neighbour(target.in, 1); }
  public Edge prevInEdge() { return neighbour(target.in, -1); }

  private Edge neighbour(java.util.List<Edge> list, int step) {
    int k = list.indexOf(this) + step;
    return k >= 0 && k < list.size() ? list.get(k) : null;
  }

  @Override
  public String toString() {
    return "edge " + index + " (" + source + " -> " + target + ")";
  }
}
