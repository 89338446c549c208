// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.i;

/** Centrality indices (Brandes' algorithm). */
public class e {
  /**
   * Edge betweenness: for every edge the sum over all node pairs (s, t) of the share of shortest s-t paths through it
   * (each unordered pair counted once when undirected). Costs (edge provider, double) are optional: null means 1.
   */
  public static void a(i g, org.calderio.graphml.h.b result, boolean directed, org.calderio.graphml.h.DataProvider costs) {
    double[] eb = new double[g.E()];
    double[] nb = new double[g.N()];
    brandes(g, directed, costs, nb, eb);
    for (Edge ed : g.getEdgeArray()) result.setDouble(ed, eb[ed.b()]);
  }

  static void brandes(i g, boolean directed, org.calderio.graphml.h.DataProvider costs, double[] nb, double[] eb) {
    int n = g.N();
    Node[] nodes = g.getNodeArray();
    for (Node s : nodes) {
      double[] dist = new double[n];
      double[] sigma = new double[n];
      double[] delta = new double[n];
      java.util.Arrays.fill(dist, Double.POSITIVE_INFINITY);
      List<List<Edge>> pred = new ArrayList<List<Edge>>();
      for (int node = 0; node < n; node++) pred.add(new ArrayList<Edge>());
      List<Node> order = new ArrayList<Node>();
      dist[s.d()] = 0;
      sigma[s.d()] = 1;
      if (costs == null) {
        ArrayDeque<Node> queue = new ArrayDeque<Node>();
        queue.add(s);
        while (!queue.isEmpty()) {
          Node v = queue.poll();
          order.add(v);
          for (Edge e : directed ? k.listOut(v) : v.getEdgeList()) {
            Node w = e.a(v);
            if (w == v) continue;
            if (dist[w.d()] == Double.POSITIVE_INFINITY) {
              dist[w.d()] = dist[v.d()] + 1;
              queue.add(w);
            }
            if (dist[w.d()] == dist[v.d()] + 1) {
              sigma[w.d()] += sigma[v.d()];
              pred.get(w.d()).add(e);
            }
          }
        }
      } else {
        boolean[] done = new boolean[n];
        PriorityQueue<double[]> pq = new PriorityQueue<double[]>((x, z) -> Double.compare(x[0], z[0]));
        pq.add(new double[] {0, s.d()});
        while (!pq.isEmpty()) {
          double[] top = pq.poll();
          Node v = nodes[(int) top[1]];
          if (done[v.d()] || top[0] > dist[v.d()]) continue;
          done[v.d()] = true;
          order.add(v);
          for (Edge e : directed ? k.listOut(v) : v.getEdgeList()) {
            Node w = e.a(v);
            if (w == v) continue;
            double nd = dist[v.d()] + costs.getDouble(e);
            if (nd < dist[w.d()]) {
              dist[w.d()] = nd;
              sigma[w.d()] = sigma[v.d()];
              pred.get(w.d()).clear();
              pred.get(w.d()).add(e);
              pq.add(new double[] {nd, w.d()});
            } else if (nd == dist[w.d()] && !done[w.d()]) {
              sigma[w.d()] += sigma[v.d()];
              pred.get(w.d()).add(e);
            }
          }
        }
      }
      for (int x = order.size() - 1; x >= 0; x--) {
        Node w = order.get(x);
        for (Edge e : pred.get(w.d())) {
          Node v = e.a(w);
          double c = sigma[v.d()] / sigma[w.d()] * (1 + delta[w.d()]);
          eb[e.b()] += c;
          delta[v.d()] += c;
        }
        if (w != s) nb[w.d()] += delta[w.d()];
      }
    }
    if (!directed) {
      for (int x = 0; x < eb.length; x++) eb[x] /= 2;
      for (int x = 0; x < nb.length; x++) nb[x] /= 2;
    }
  }
}
