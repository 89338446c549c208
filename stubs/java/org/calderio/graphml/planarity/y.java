// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.PriorityQueue;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;

/**
 * Shortest paths. Edge costs are indexed by edge index, distances by node index; unreachable nodes get
 * Double.POSITIVE_INFINITY. Undirected means edges are used in both directions.
 */
public class y {
  /** Costs 1.0 for every edge. */
  public static double[] a(i g) {
    double[] cost = new double[g.E()];
    Arrays.fill(cost, 1.0);
    return cost;
  }

  /** Single source, every edge costs 1 (breadth-first search). */
  public static void a(i g, q s, boolean directed, double[] dist) {
    a(g, s, directed, dist, (d[]) null);
  }

  /** Single source with unit costs; pred[node index] receives the last edge of a shortest path (null for s). */
  public static void a(i g, q s, boolean directed, double[] dist, d[] pred) {
    Arrays.fill(dist, Double.POSITIVE_INFINITY);
    if (pred != null) Arrays.fill(pred, null);
    Node start = (Node) s;
    dist[start.d()] = 0;
    ArrayDeque<Node> queue = new ArrayDeque<Node>();
    queue.add(start);
    while (!queue.isEmpty()) {
      Node v = queue.poll();
      for (Edge e : directed ? k.listOut(v) : v.getEdgeList()) {
        Node w = e.a(v);
        if (dist[w.d()] == Double.POSITIVE_INFINITY) {
          dist[w.d()] = dist[v.d()] + 1;
          if (pred != null) pred[w.d()] = e;
          queue.add(w);
        }
      }
    }
  }

  /** Single source with edge costs (Dijkstra; Bellman-Ford when a cost is negative). */
  public static boolean a(i g, q s, boolean directed, double[] cost, double[] dist) {
    return a(g, s, directed, cost, dist, (d[]) null);
  }

  /** As above; pred[node index] receives the last edge of a shortest path. Returns false on a negative cycle. */
  public static boolean a(i g, q s, boolean directed, double[] cost, double[] dist, d[] pred) {
    for (double c : cost) if (c < 0) return bellmanFord(g, (Node) s, directed, cost, dist, pred);
    Arrays.fill(dist, Double.POSITIVE_INFINITY);
    if (pred != null) Arrays.fill(pred, null);
    boolean[] done = new boolean[g.N()];
    Node start = (Node) s;
    dist[start.d()] = 0;
    PriorityQueue<double[]> pq = new PriorityQueue<double[]>((x, z) -> Double.compare(x[0], z[0]));
    Node[] nodes = g.getNodeArray();
    pq.add(new double[] {0, start.d()});
    while (!pq.isEmpty()) {
      double[] top = pq.poll();
      int vi = (int) top[1];
      if (done[vi]) continue;
      done[vi] = true;
      Node v = nodes[vi];
      for (Edge e : directed ? k.listOut(v) : v.getEdgeList()) {
        Node w = e.a(v);
        double nd = dist[vi] + cost[e.b()];
        if (nd < dist[w.d()]) {
          dist[w.d()] = nd;
          if (pred != null) pred[w.d()] = e;
          pq.add(new double[] {nd, w.d()});
        }
      }
    }
    return true;
  }

  private static boolean bellmanFord(i g, Node s, boolean directed, double[] cost, double[] dist, d[] pred) {
    Arrays.fill(dist, Double.POSITIVE_INFINITY);
    if (pred != null) Arrays.fill(pred, null);
    dist[s.d()] = 0;
    Edge[] edges = g.getEdgeArray();
    for (int round = 0; round <= g.N(); round++) {
      boolean changed = false;
      for (Edge e : edges) {
        changed |= relax(e, e.c(), e.d(), cost, dist, pred);
        if (!directed) changed |= relax(e, e.d(), e.c(), cost, dist, pred);
      }
      if (!changed) return true;
    }
    return false;
  }

  private static boolean relax(Edge e, Node from, Node to, double[] cost, double[] dist, d[] pred) {
    if (dist[from.d()] == Double.POSITIVE_INFINITY) return false;
    double nd = dist[from.d()] + cost[e.b()];
    if (nd < dist[to.d()]) {
      dist[to.d()] = nd;
      if (pred != null) pred[to.d()] = e;
      return true;
    }
    return false;
  }

  /** All pairs: dist[s][t] for node indices s, t (rows are allocated when missing). Returns false on a negative cycle. */
  public static boolean a(i g, boolean directed, double[] cost, double[][] dist) {
    boolean ok = true;
    for (Node v : g.getNodeArray()) {
      if (dist[v.d()] == null || dist[v.d()].length < g.N()) dist[v.d()] = new double[g.N()];
      ok &= a(g, v, directed, cost, dist[v.d()]);
    }
    return ok;
  }
}
