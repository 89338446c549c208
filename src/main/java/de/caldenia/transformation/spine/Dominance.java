package de.caldenia.transformation.spine;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * The neighbourhood dominance of a {@link DirAcyGraph}: for each edge the number of triangles on
 * it, and the vertices y dominated by a neighbour z (every other neighbour of y is one of z, i.e.
 * deg(y) - 1 triangles on yz), no vertex counted as dominated by a dominated one. The getters
 * return fresh copies, so that several spine algorithms can start from the same dominance.
 */
public class Dominance {

  private final LinkedList<Integer> queue = new LinkedList<Integer>();
  private final boolean[] dominated;
  private final double[] eTria;
  private final double time;

  public Dominance(DirAcyGraph g) {
    long start = System.currentTimeMillis();
    dominated = new boolean[g.n()];
    eTria = new double[g.m()];
    int[] mark = new int[g.n()];
    Arrays.fill(mark, -1);
    GraphEdge[] edges = new GraphEdge[g.m()];
    for (int v = 0; v < g.n(); v++) {
      for (GraphEdge e : g.outEdges(v)) {
        edges[e.index()] = e;
      }
    }
    for (GraphEdge e : edges) {
      int s = e.source;
      int t = e.target;
      for (GraphEdge f : g.inEdges(s)) {
        mark[f.opposite(s)] = e.index();
      }
      for (GraphEdge f : g.outEdges(s)) {
        mark[f.opposite(s)] = e.index();
      }
      int triangles = 0;
      for (GraphEdge f : g.inEdges(t)) {
        triangles += mark[f.opposite(t)] == e.index() ? 1 : 0;
      }
      for (GraphEdge f : g.outEdges(t)) {
        triangles += mark[f.opposite(t)] == e.index() ? 1 : 0;
      }
      eTria[e.index()] = triangles;
    }
    for (GraphEdge e : edges) {
      check(g, e.source, e.target, e.index());
      check(g, e.target, e.source, e.index());
    }
    time = (System.currentTimeMillis() - start) / 1000.0;
  }

  private void check(DirAcyGraph g, int y, int z, int edge) {
    if (g.deg(y) - 1 == eTria[edge] && !dominated[y] && !dominated[z]) {
      dominated[y] = true;
      queue.add(y);
    }
  }

  public LinkedList getQueue() {
    return new LinkedList<Integer>(queue);
  }

  public boolean[] getDominated() {
    return dominated.clone();
  }

  public double[] getETria() {
    return eTria.clone();
  }

  /** seconds the dominance took. */
  public double getTime() {
    return time;
  }
}
