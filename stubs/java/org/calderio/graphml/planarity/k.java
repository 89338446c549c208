// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.calderio.graphml.base.NodeList;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.f;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.y;

/** Connectivity: connected, strongly connected and biconnected components, reachability. */
public class k {
  public k() {
  }

  /** The connected components (edge directions ignored), each in node index order, ordered by their first node. */
  public static y[] a(i g) {
    int[] comp = new int[g.N()];
    int count = a(g, comp);
    y[] result = new y[count];
    for (int c = 0; c < count; c++) result[c] = new NodeList();
    for (Node v : g.getNodeArray()) result[comp[v.d()]].add(v);
    return result;
  }

  /** Numbers the connected components: comp[node index] = component; returns the number of components. */
  public static int a(i g, int[] comp) {
    Arrays.fill(comp, -1);
    int count = 0;
    ArrayDeque<Node> queue = new ArrayDeque<Node>();
    for (Node r : g.getNodeArray()) {
      if (comp[r.d()] >= 0) continue;
      comp[r.d()] = count;
      queue.add(r);
      while (!queue.isEmpty()) {
        Node v = queue.poll();
        for (Edge e : v.getEdgeList()) {
          Node w = e.a(v);
          if (comp[w.d()] < 0) {
            comp[w.d()] = count;
            queue.add(w);
          }
        }
      }
      count++;
    }
    return count;
  }

  /** Numbers the connected components into a node map (int values); returns the number of components. */
  public static int a(i g, org.calderio.graphml.h.b compNum) {
    int[] comp = new int[g.N()];
    int count = a(g, comp);
    for (Node v : g.getNodeArray()) compNum.setInt(v, comp[v.d()]);
    return count;
  }

  /** Whether the graph is connected (edge directions ignored); the empty graph is. */
  public static boolean c(i g) {
    return g.N() == 0 || a(g, new int[g.N()]) == 1;
  }

  /** Marks reached[node index] for every node reachable from s (following edge directions if directed). */
  public static void a(i g, q s, boolean directed, boolean[] reached) {
    double[] dist = new double[g.N()];
    org.calderio.graphml.planarity.y.a(g, s, directed, dist);
    for (int k = 0; k < dist.length; k++) reached[k] = dist[k] != Double.POSITIVE_INFINITY;
  }

  static List<Edge> listOut(Node v) {
    List<Edge> l = new ArrayList<Edge>();
    for (org.calderio.graphml.h.EdgeCursor c = v.l(); c.ok(); c.next()) l.add(c.edge());
    return l;
  }

  /** The strongly connected components (Tarjan). */
  public static y[] f(i g) {
    int n = g.N();
    int[] index = new int[n];
    int[] low = new int[n];
    boolean[] onStack = new boolean[n];
    Arrays.fill(index, -1);
    ArrayDeque<Node> stack = new ArrayDeque<Node>();
    List<y> result = new ArrayList<y>();
    int counter = 0;
    for (Node r : g.getNodeArray()) {
      if (index[r.d()] >= 0) continue;
      ArrayDeque<Object[]> frames = new ArrayDeque<Object[]>();
      index[r.d()] = low[r.d()] = counter++;
      stack.push(r);
      onStack[r.d()] = true;
      frames.push(new Object[] {r, listOut(r), 0});
      while (!frames.isEmpty()) {
        Object[] fr = frames.peek();
        Node v = (Node) fr[0];
        @SuppressWarnings("unchecked")
        List<Edge> out = (List<Edge>) fr[1];
        int pos = (Integer) fr[2];
        if (pos < out.size()) {
          fr[2] = pos + 1;
          Node w = out.get(pos).d();
          if (index[w.d()] < 0) {
            index[w.d()] = low[w.d()] = counter++;
            stack.push(w);
            onStack[w.d()] = true;
            frames.push(new Object[] {w, listOut(w), 0});
          } else if (onStack[w.d()]) {
            low[v.d()] = Math.min(low[v.d()], index[w.d()]);
          }
        } else {
          frames.pop();
          if (!frames.isEmpty()) {
            Node u = (Node) frames.peek()[0];
            low[u.d()] = Math.min(low[u.d()], low[v.d()]);
          }
          if (low[v.d()] == index[v.d()]) {
            y comp = new NodeList();
            Node w;
            do {
              w = stack.pop();
              onStack[w.d()] = false;
              comp.addFirst(w);
            } while (w != v);
            result.add(comp);
          }
        }
      }
    }
    return result.toArray(new y[0]);
  }

  /** The biconnected components as lists of their edges (edge directions ignored, self-loops left out). */
  public static f[] d(i g) {
    int n = g.N();
    int[] disc = new int[n];
    int[] low = new int[n];
    Arrays.fill(disc, -1);
    ArrayDeque<Edge> edgeStack = new ArrayDeque<Edge>();
    List<f> result = new ArrayList<f>();
    int time = 0;
    for (Node r : g.getNodeArray()) {
      if (disc[r.d()] >= 0) continue;
      ArrayDeque<Object[]> frames = new ArrayDeque<Object[]>();
      disc[r.d()] = low[r.d()] = time++;
      frames.push(new Object[] {r, null, r.getEdgeList(), 0});
      while (!frames.isEmpty()) {
        Object[] fr = frames.peek();
        Node v = (Node) fr[0];
        Edge parentEdge = (Edge) fr[1];
        @SuppressWarnings("unchecked")
        List<Edge> adj = (List<Edge>) fr[2];
        int pos = (Integer) fr[3];
        if (pos < adj.size()) {
          fr[3] = pos + 1;
          Edge e = adj.get(pos);
          if (e == parentEdge || e.e()) continue;
          Node w = e.a(v);
          if (disc[w.d()] < 0) {
            edgeStack.push(e);
            disc[w.d()] = low[w.d()] = time++;
            frames.push(new Object[] {w, e, w.getEdgeList(), 0});
          } else if (disc[w.d()] < disc[v.d()]) {
            edgeStack.push(e);
            low[v.d()] = Math.min(low[v.d()], disc[w.d()]);
          }
        } else {
          frames.pop();
          if (frames.isEmpty()) continue;
          Node u = (Node) frames.peek()[0];
          low[u.d()] = Math.min(low[u.d()], low[v.d()]);
          if (low[v.d()] >= disc[u.d()]) {
            f comp = new org.calderio.graphml.base.EdgeList();
            Edge e;
            do {
              e = edgeStack.pop();
              comp.addFirst(e);
            } while (e != parentEdge);
            result.add(comp);
          }
        }
      }
    }
    return result.toArray(new f[0]);
  }
}
