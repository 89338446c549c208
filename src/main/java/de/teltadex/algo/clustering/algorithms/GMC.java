package de.teltadex.algo.clustering.algorithms;

import de.caldenia.util.math.DoubleMatrix2D;
import de.caldenia.util.math.EigenDecomposition;
import de.caldenia.util.math.LinearAlgebra;
import de.teltadex.algo.clustering.Clustering;
import de.teltadex.algo.clustering.index.Index;
import de.teltadex.algo.clustering.index.IndexFactory;
import de.teltadex.algo.graphs.GraphInterpretation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;

/**
 * Geometric MST clustering: the nodes are placed in space by the eigenvectors of the largest
 * eigenvalues of the graph's normalised adjacency matrix, every edge gets the distance of its
 * ends as length, and the minimum spanning forest of these lengths is built. Cutting the forest's
 * edges longer than a threshold leaves a clustering (its parts); of all thresholds the one whose
 * clustering has the best index wins.
 */
public class GMC {

  private final int dimension;
  private final IndexFactory indexFactory;

  /**
   * @param dimension the number of eigenvectors that place the nodes
   * @param indexFactory the index that rates the clusterings
   */
  public GMC(final int dimension, final IndexFactory indexFactory) {
    this.dimension = dimension;
    this.indexFactory = indexFactory;
  }

  /**
   * Replaces the clustering by the best one found.
   */
  public void run(final Clustering clustering) {
    clustering.resetSingletons();
    final i graph = clustering.getGraph();
    if (graph.N() == 0) {
      return;
    }
    final double[][] position = embed(graph, clustering.getInterpretation());
    final double[] length = new double[graph.E()];
    final List<d> edges = new ArrayList<d>();
    for (final d edge : graph.getEdgeArray()) {
      length[edge.b()] = distance(position[edge.c().d()], position[edge.d().d()]);
      edges.add(edge);
    }
    edges.sort(Comparator.comparingDouble(edge -> length[edge.b()]));
    // Kruskal: the forest's edges in the order of their length
    final int[] parent = new int[graph.N()];
    for (int v = 0; v < parent.length; v++) {
      parent[v] = v;
    }
    final List<d> forest = new ArrayList<d>();
    for (final d edge : edges) {
      final int a = find(parent, edge.c().d());
      final int b = find(parent, edge.d().d());
      if (a != b) {
        parent[a] = b;
        forest.add(edge);
      }
    }
    // merge along the forest, one threshold (edges of equal length) at a time
    final Index index = indexFactory.getIndex(clustering);
    double best = index.getValue();
    int bestCount = 0;
    int k = 0;
    while (k < forest.size()) {
      final double threshold = length[forest.get(k).b()];
      while (k < forest.size() && length[forest.get(k).b()] == threshold) {
        clustering.merge(forest.get(k).c(), forest.get(k).d());
        k++;
      }
      final double value = index.getValue();
      if (value > best) {
        best = value;
        bestCount = k;
      }
    }
    clustering.resetSingletons();
    for (k = 0; k < bestCount; k++) {
      clustering.merge(forest.get(k).c(), forest.get(k).d());
    }
  }

  /**
   * @return for each node index its coordinates: the eigenvectors of the largest eigenvalues of
   *         D^-1 A (A the weighted adjacency matrix, D its row sums)
   */
  private double[][] embed(final i graph, final GraphInterpretation interpretation) {
    final int n = graph.N();
    final double[][] a = new double[n][n];
    final double[] degree = new double[n];
    for (final d edge : graph.getEdgeArray()) {
      if (!edge.e()) {
        final double w = interpretation.getWeight(edge);
        a[edge.c().d()][edge.d().d()] += w;
        a[edge.d().d()][edge.c().d()] += w;
        degree[edge.c().d()] += w;
        degree[edge.d().d()] += w;
      }
    }
    // the symmetric matrix D^-1/2 A D^-1/2 has the eigenvalues of D^-1 A
    for (int u = 0; u < n; u++) {
      for (int v = 0; v < n; v++) {
        if (a[u][v] != 0) {
          a[u][v] /= Math.sqrt(degree[u] * degree[v]);
        }
      }
    }
    final EigenDecomposition eigen = LinearAlgebra.doEigenDecomposition(a);
    final double[] values = eigen.getRealPartOfEigenvalues();
    final DoubleMatrix2D vectors = eigen.getV();
    final Integer[] order = new Integer[n];
    for (int k = 0; k < n; k++) {
      order[k] = k;
    }
    Arrays.sort(order, (x, y) -> Double.compare(values[y], values[x]));
    final int dim = Math.min(dimension, n);
    final double[][] position = new double[n][dim];
    for (int c = 0; c < dim; c++) {
      final double[] vector = vectors.sliceColumn(order[c]);
      for (int v = 0; v < n; v++) {
        position[v][c] = degree[v] == 0 ? 0 : vector[v] / Math.sqrt(degree[v]);
      }
    }
    return position;
  }

  private static double distance(final double[] p, final double[] q) {
    double sum = 0;
    for (int c = 0; c < p.length; c++) {
      sum += (p[c] - q[c]) * (p[c] - q[c]);
    }
    return Math.sqrt(sum);
  }

  private static int find(final int[] parent, int v) {
    while (parent[v] != v) {
      parent[v] = parent[parent[v]];
      v = parent[v];
    }
    return v;
  }
}
