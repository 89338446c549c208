package de.teltadex.algo.clustering.algorithms;

import de.teltadex.algo.clustering.Clustering;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;

/**
 * Markov clustering: a random walk on the graph (with a loop of given weight at every node) is
 * alternately expanded (the transition matrix raised to a power) and inflated (each entry raised
 * to a power, then each column normalised again, small entries pruned) until it no longer changes.
 * Every node then flows to one or more attractors; nodes that share an attractor form a cluster.
 */
public class MCL {

  private static final int MAX_ITERATIONS = 100;
  private static final double CONVERGED = 1e-9;

  private final int expansion;
  private final double inflation;
  private final double pruning;
  private final double loopWeight;

  /**
   * @param expansion the power of the expansion step
   * @param inflation the power of the inflation step
   * @param precision entries below 10^-precision are pruned after each inflation
   * @param loopWeight the weight of the loop added at every node
   */
  public MCL(final int expansion, final double inflation, final int precision,
      final double loopWeight) {
    this.expansion = expansion;
    this.inflation = inflation;
    this.pruning = Math.pow(10, -precision);
    this.loopWeight = loopWeight;
  }

  /**
   * Replaces the clustering by the clustering found.
   */
  public void run(final Clustering clustering) {
    final i graph = clustering.getGraph();
    final int n = graph.N();
    // m[row][column]: the probability to go from the column's node to the row's node
    double[][] m = new double[n][n];
    for (final d edge : graph.getEdgeArray()) {
      final double w = clustering.getInterpretation().getWeight(edge);
      m[edge.c().d()][edge.d().d()] += w;
      if (!edge.e()) {
        m[edge.d().d()][edge.c().d()] += w;
      }
    }
    for (int v = 0; v < n; v++) {
      m[v][v] += loopWeight;
    }
    normalize(m);
    for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
      double[][] next = new double[n][];
      for (int r = 0; r < n; r++) {
        next[r] = m[r].clone();
      }
      for (int k = 1; k < expansion; k++) {
        next = multiply(next, m);
      }
      for (final double[] row : next) {
        for (int c = 0; c < n; c++) {
          row[c] = Math.pow(row[c], inflation);
        }
      }
      normalize(next);
      for (final double[] row : next) {
        for (int c = 0; c < n; c++) {
          if (row[c] < pruning) {
            row[c] = 0;
          }
        }
      }
      normalize(next);
      double change = 0;
      for (int r = 0; r < n; r++) {
        for (int c = 0; c < n; c++) {
          change = Math.max(change, Math.abs(next[r][c] - m[r][c]));
        }
      }
      m = next;
      if (change < CONVERGED) {
        break;
      }
    }
    // a node and the attractors it flows to share a cluster
    final int[] parent = new int[n];
    for (int v = 0; v < n; v++) {
      parent[v] = v;
    }
    for (int r = 0; r < n; r++) {
      for (int c = 0; c < n; c++) {
        if (m[r][c] > 0) {
          parent[find(parent, r)] = find(parent, c);
        }
      }
    }
    final int[] cluster = new int[n];
    for (int v = 0; v < n; v++) {
      cluster[v] = find(parent, v);
    }
    clustering.resetToClustering(cluster);
  }

  /** Makes every non-zero column sum to 1. */
  private static void normalize(final double[][] m) {
    final int n = m.length;
    for (int c = 0; c < n; c++) {
      double sum = 0;
      for (int r = 0; r < n; r++) {
        sum += m[r][c];
      }
      if (sum > 0) {
        for (int r = 0; r < n; r++) {
          m[r][c] /= sum;
        }
      }
    }
  }

  /** The product a b, skipping zero entries. */
  private static double[][] multiply(final double[][] a, final double[][] b) {
    final int n = a.length;
    final double[][] result = new double[n][n];
    for (int k = 0; k < n; k++) {
      for (int r = 0; r < n; r++) {
        final double ark = a[r][k];
        if (ark != 0) {
          final double[] bk = b[k];
          final double[] out = result[r];
          for (int c = 0; c < n; c++) {
            out[c] += ark * bk[c];
          }
        }
      }
    }
    return result;
  }

  private static int find(final int[] parent, int v) {
    while (parent[v] != v) {
      parent[v] = parent[parent[v]];
      v = parent[v];
    }
    return v;
  }
}
