package de.caldenia.visualization.layout.stress2.manager;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;

/**
 * Distance and weight matrices for the stress terms. Nodes are indexed in the order of the graph's
 * node array, links by their position in the edge array.
 */
public class TermManager {

  private TermManager() {
  }

  /**
   * @param edgeLengths
   *          the length of each link, by its position in the edge array
   * @return the matrix of shortest path lengths, links taken in both directions;
   *         Double.POSITIVE_INFINITY between nodes of different components
   */
  public static double[][] createShortesPathMatrix(final i graph, final double[] edgeLengths) {
    final q[] nodes = graph.getNodeArray();
    final Map<q, Integer> index = new IdentityHashMap<q, Integer>();
    for (int k = 0; k < nodes.length; k++) {
      index.put(nodes[k], k);
    }
    // adjacency lists: {neighbour, edge position}
    final List<List<int[]>> adjacent = new ArrayList<List<int[]>>();
    for (int k = 0; k < nodes.length; k++) {
      adjacent.add(new ArrayList<int[]>());
    }
    final d[] edges = graph.getEdgeArray();
    for (int k = 0; k < edges.length; k++) {
      final int s = index.get(edges[k].c());
      final int t = index.get(edges[k].d());
      adjacent.get(s).add(new int[] { t, k });
      adjacent.get(t).add(new int[] { s, k });
    }
    final double[][] dist = new double[nodes.length][];
    for (int source = 0; source < nodes.length; source++) {
      final double[] row = new double[nodes.length];
      Arrays.fill(row, Double.POSITIVE_INFINITY);
      row[source] = 0;
      final PriorityQueue<double[]> queue = new PriorityQueue<double[]>((a, b) -> Double.compare(a[0], b[0]));
      queue.add(new double[] { 0, source });
      while (!queue.isEmpty()) {
        final double[] head = queue.poll();
        final int v = (int) head[1];
        if (head[0] > row[v]) {
          continue;
        }
        for (final int[] next : adjacent.get(v)) {
          final double candidate = row[v] + edgeLengths[next[1]];
          if (candidate < row[next[0]]) {
            row[next[0]] = candidate;
            queue.add(new double[] { candidate, next[0] });
          }
        }
      }
      dist[source] = row;
    }
    return dist;
  }

  /**
   * Replaces the infinite distances between components by the largest finite distance plus the
   * longest link, so components are placed near each other.
   */
  public static void manipulateShortestPathMatrix(final double[][] dist, final double[] edgeLengths) {
    double max = 0;
    for (final double[] row : dist) {
      for (final double value : row) {
        if (!Double.isInfinite(value)) {
          max = Math.max(max, value);
        }
      }
    }
    double longest = 1;
    for (final double length : edgeLengths) {
      longest = Math.max(longest, length);
    }
    for (final double[] row : dist) {
      for (int k = 0; k < row.length; k++) {
        if (Double.isInfinite(row[k])) {
          row[k] = max + longest;
        }
      }
    }
  }

  /** @return the matrix of Euclidean distances between the points */
  public static double[][] createEuclideanDistanceMatrix(final Point2D.Double[] points) {
    final double[][] dist = new double[points.length][points.length];
    for (int a = 0; a < points.length; a++) {
      for (int b = a + 1; b < points.length; b++) {
        dist[a][b] = dist[b][a] = points[a].distance(points[b]);
      }
    }
    return dist;
  }

  /** @return the weights d^-exponent (0 on the diagonal and for zero or infinite distances) */
  public static double[][] createLocalizedWeights(final double[][] dist, final double exponent) {
    final double[][] weights = new double[dist.length][];
    for (int a = 0; a < dist.length; a++) {
      weights[a] = new double[dist[a].length];
      for (int b = 0; b < dist[a].length; b++) {
        final double value = dist[a][b];
        weights[a][b] = (a == b || value <= 0 || Double.isInfinite(value)) ? 0 : Math.pow(value, -exponent);
      }
    }
    return weights;
  }
}
