package de.caldenia.visualization.layout.stress.sparse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;

/**
 * k-means clustering of the nodes of a graph; each cluster is represented by one of its nodes.
 * Without a distance matrix the nodes are clustered by their positions in the drawing and the
 * node nearest to each cluster's mean stands for it; with one (by node index) the clusters are
 * formed by those distances and the node with the smallest summed distance stands for it.
 */
public class KMeans {

  private static final int MAX_ROUNDS = 50;

  /** @return the k representatives (fewer if the graph has fewer nodes) */
  public q[] calculateKMeansClustering(final Y graph, final int k) {
    final q[] nodes = graph.getNodeArray();
    final int n = nodes.length;
    final double[][] dist = new double[n][n];
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < n; j++) {
        dist[nodes[i].d()][nodes[j].d()] = Math.hypot(graph.getCenterX(nodes[i]) - graph.getCenterX(nodes[j]),
            graph.getCenterY(nodes[i]) - graph.getCenterY(nodes[j]));
      }
    }
    final int[] cluster = cluster(nodes, k, dist);
    final q[] centres = new q[count(cluster)];
    for (int c = 0; c < centres.length; c++) {
      double mx = 0;
      double my = 0;
      int size = 0;
      for (int i = 0; i < n; i++) {
        if (cluster[i] == c) {
          mx += graph.getCenterX(nodes[i]);
          my += graph.getCenterY(nodes[i]);
          size++;
        }
      }
      q best = null;
      double bestDist = Double.MAX_VALUE;
      for (int i = 0; i < n; i++) {
        final double d = Math.hypot(graph.getCenterX(nodes[i]) - mx / size, graph.getCenterY(nodes[i]) - my / size);
        if (cluster[i] == c && d < bestDist) {
          best = nodes[i];
          bestDist = d;
        }
      }
      centres[c] = best;
    }
    return centres;
  }

  /** @param dist the distances between the nodes, by node index */
  public q[] calculateKMeansClustering(final Y graph, final int k, final double[][] dist) {
    final q[] nodes = graph.getNodeArray();
    final int[] cluster = cluster(nodes, k, dist);
    final q[] centres = new q[count(cluster)];
    for (int c = 0; c < centres.length; c++) {
      centres[c] = medoid(nodes, cluster, c, dist);
    }
    return centres;
  }

  private static int count(final int[] cluster) {
    int max = -1;
    for (final int c : cluster) {
      max = Math.max(max, c);
    }
    return max + 1;
  }

  /** @return per node (in array order), its cluster; centres start farthest-first */
  private static int[] cluster(final q[] nodes, final int k, final double[][] dist) {
    final int n = nodes.length;
    final List<q> centres = new ArrayList<q>();
    if (n == 0) {
      return new int[0];
    }
    centres.add(nodes[0]);
    final double[] nearest = new double[n];
    Arrays.fill(nearest, Double.MAX_VALUE);
    while (centres.size() < Math.min(k, n)) {
      final q last = centres.get(centres.size() - 1);
      int far = 0;
      for (int i = 0; i < n; i++) {
        nearest[i] = Math.min(nearest[i], dist[last.d()][nodes[i].d()]);
        if (nearest[i] > nearest[far]) {
          far = i;
        }
      }
      centres.add(nodes[far]);
    }
    final int[] cluster = new int[n];
    for (int round = 0; round < MAX_ROUNDS; round++) {
      boolean changed = false;
      for (int i = 0; i < n; i++) {
        int best = 0;
        for (int c = 1; c < centres.size(); c++) {
          if (dist[centres.get(c).d()][nodes[i].d()] < dist[centres.get(best).d()][nodes[i].d()]) {
            best = c;
          }
        }
        changed |= round == 0 || cluster[i] != best;
        cluster[i] = best;
      }
      if (!changed) {
        break;
      }
      for (int c = 0; c < centres.size(); c++) {
        centres.set(c, medoid(nodes, cluster, c, dist));
      }
    }
    return cluster;
  }

  private static q medoid(final q[] nodes, final int[] cluster, final int c, final double[][] dist) {
    q best = null;
    double bestSum = Double.MAX_VALUE;
    for (int i = 0; i < nodes.length; i++) {
      if (cluster[i] != c) {
        continue;
      }
      double sum = 0;
      for (int j = 0; j < nodes.length; j++) {
        if (cluster[j] == c) {
          sum += dist[nodes[i].d()][nodes[j].d()];
        }
      }
      if (sum < bestSum) {
        best = nodes[i];
        bestSum = sum;
      }
    }
    return best;
  }
}
