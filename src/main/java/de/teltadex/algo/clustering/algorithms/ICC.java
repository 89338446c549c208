package de.teltadex.algo.clustering.algorithms;

import de.caldenia.util.math.EigenDecomposition;
import de.caldenia.util.math.LinearAlgebra;
import de.teltadex.algo.clustering.Cluster;
import de.teltadex.algo.clustering.Clustering;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

/**
 * Iterative conductance cutting: starting from one cluster of all nodes, every cluster is cut in
 * two as long as the cut of smallest conductance found in it has a conductance below the
 * granularity. A cluster that falls apart is cut between its parts (conductance 0); otherwise the
 * cut is the best prefix of the nodes ordered by the second eigenvector of the cluster's
 * normalised adjacency matrix. The conductance of a cut is its weight over the smaller of the
 * weighted degree sums of the two sides (edges inside the cluster only).
 */
public class ICC {

  private final double granularity;

  /**
   * @param granularity the conductance a cut must stay below to be made
   */
  public ICC(final double granularity) {
    this.granularity = granularity;
  }

  /**
   * Replaces the clustering by the clustering found. The graph must not be empty.
   */
  public void run(final Clustering clustering) {
    final Deque<Cluster> todo = new ArrayDeque<Cluster>();
    todo.push(clustering.resetLargeCluster());
    while (!todo.isEmpty()) {
      final Cluster cluster = todo.pop();
      if (cluster.size() < 2) {
        continue;
      }
      final y side = cut(clustering, cluster);
      if (side != null) {
        todo.push(clustering.split(cluster, side.a()));
        todo.push(cluster);
      }
    }
  }

  /**
   * @return the nodes of one side of the best cut, or null if its conductance is not below the
   *         granularity
   */
  private y cut(final Clustering clustering, final Cluster cluster) {
    final List<q> members = new ArrayList<q>();
    final Map<q, Integer> index = new HashMap<q, Integer>();
    for (final x nc = cluster.members(); nc.ok(); nc.next()) {
      index.put(nc.node(), members.size());
      members.add(nc.node());
    }
    final int n = members.size();
    final double[][] a = new double[n][n];
    final double[] degree = new double[n];
    for (int u = 0; u < n; u++) {
      for (final e ec = members.get(u).l(); ec.ok(); ec.next()) {
        final d edge = ec.edge();
        final Integer v = index.get(edge.d());
        if (v != null && v != u) {
          final double w = clustering.getInterpretation().getWeight(edge);
          a[u][v] += w;
          a[v][u] += w;
          degree[u] += w;
          degree[v] += w;
        }
      }
    }
    final int[] order = componentOrder(a);
    if (order == null) {
      final double[][] s = new double[n][n];
      for (int u = 0; u < n; u++) {
        for (int v = 0; v < n; v++) {
          s[u][v] = a[u][v] == 0 ? 0 : a[u][v] / Math.sqrt(degree[u] * degree[v]);
        }
      }
      final EigenDecomposition eigen = LinearAlgebra.doEigenDecomposition(s);
      final double[] values = eigen.getRealPartOfEigenvalues();
      final Integer[] byValue = new Integer[n];
      for (int k = 0; k < n; k++) {
        byValue[k] = k;
      }
      Arrays.sort(byValue, (k1, k2) -> Double.compare(values[k2], values[k1]));
      final double[] vector = eigen.getV().sliceColumn(byValue[1]);
      final Integer[] sorted = new Integer[n];
      for (int k = 0; k < n; k++) {
        sorted[k] = k;
      }
      Arrays.sort(sorted, (u, v) -> Double.compare(vector[u] / Math.sqrt(degree[u]),
          vector[v] / Math.sqrt(degree[v])));
      return sweep(members, a, degree, sorted);
    }
    // disconnected: the first part against the rest
    final y side = new y();
    for (int k = 0; k < n && order[k] >= 0; k++) {
      side.add(members.get(order[k]));
    }
    return granularity > 0 ? side : null;
  }

  /**
   * @return null if the graph of a is connected, else the indices of the part of index 0 (then
   *         -1 for the rest)
   */
  private static int[] componentOrder(final double[][] a) {
    final int n = a.length;
    final boolean[] seen = new boolean[n];
    final int[] part = new int[n];
    Arrays.fill(part, -1);
    int count = 0;
    seen[0] = true;
    part[count++] = 0;
    for (int k = 0; k < count; k++) {
      for (int v = 0; v < n; v++) {
        if (a[part[k]][v] != 0 && !seen[v]) {
          seen[v] = true;
          part[count++] = v;
        }
      }
    }
    return count == n ? null : part;
  }

  /**
   * @return the prefix of the order with the smallest conductance, if that is below the
   *         granularity
   */
  private y sweep(final List<q> members, final double[][] a, final double[] degree,
      final Integer[] order) {
    final int n = order.length;
    double total = 0;
    for (final double dg : degree) {
      total += dg;
    }
    final boolean[] in = new boolean[n];
    double cut = 0;
    double volume = 0;
    double best = Double.POSITIVE_INFINITY;
    int bestSize = 0;
    for (int k = 0; k < n - 1; k++) {
      final int u = order[k];
      in[u] = true;
      volume += degree[u];
      for (int v = 0; v < n; v++) {
        if (a[u][v] != 0) {
          cut += in[v] ? -a[u][v] : a[u][v];
        }
      }
      final double conductance = cut / Math.min(volume, total - volume);
      if (conductance < best) {
        best = conductance;
        bestSize = k + 1;
      }
    }
    if (!(best < granularity)) {
      return null;
    }
    final y side = new y();
    for (int k = 0; k < bestSize; k++) {
      side.add(members.get(order[k]));
    }
    return side;
  }
}
