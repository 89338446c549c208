package de.caldenia.transformation.spine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A simple undirected graph, its vertices renumbered by ascending degree and each edge directed
 * from the lower to the higher number. In- and out-edges of a vertex are sorted by the number of
 * the other end, so that its in-edges, then its out-edges, list its neighbours by ascending degree.
 */
public class DirAcyGraph {

  private final List<List<GraphEdge>> in = new ArrayList<List<GraphEdge>>();
  private final List<List<GraphEdge>> out = new ArrayList<List<GraphEdge>>();
  private int m;

  public DirAcyGraph(IOGraph g) {
    // loops and repeated edges are dropped
    Set<Long> seen = new HashSet<Long>();
    List<int[]> edges = new ArrayList<int[]>();
    final int[] degree = new int[g.n];
    for (int[] e : g.edges) {
      int a = Math.min(e[0], e[1]);
      int b = Math.max(e[0], e[1]);
      if (a != b && seen.add((long) a * g.n + b)) {
        edges.add(new int[] {a, b});
        degree[a]++;
        degree[b]++;
      }
    }
    Integer[] byDegree = new Integer[g.n];
    for (int v = 0; v < g.n; v++) {
      byDegree[v] = v;
    }
    Arrays.sort(byDegree, Comparator.comparingInt((Integer v) -> degree[v]).thenComparingInt(v -> v));
    int[] number = new int[g.n];
    for (int i = 0; i < g.n; i++) {
      number[byDegree[i]] = i;
      in.add(new ArrayList<GraphEdge>());
      out.add(new ArrayList<GraphEdge>());
    }
    for (int[] e : edges) {
      int s = Math.min(number[e[0]], number[e[1]]);
      int t = Math.max(number[e[0]], number[e[1]]);
      GraphEdge ge = new GraphEdge(m++, s, t);
      out.get(s).add(ge);
      in.get(t).add(ge);
    }
    for (int v = 0; v < g.n; v++) {
      final int x = v;
      Comparator<GraphEdge> byOther = Comparator.comparingInt(e -> e.opposite(x));
      in.get(v).sort(byOther);
      out.get(v).sort(byOther);
    }
  }

  public int n() {
    return in.size();
  }

  public int m() {
    return m;
  }

  public List<GraphEdge> inEdges(int v) {
    return in.get(v);
  }

  public List<GraphEdge> outEdges(int v) {
    return out.get(v);
  }

  public int deg(int v) {
    return in.get(v).size() + out.get(v).size();
  }
}
