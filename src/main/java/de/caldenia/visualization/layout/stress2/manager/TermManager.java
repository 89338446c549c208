package de.caldenia.visualization.layout.stress2.manager;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.visualization.layout.Helper4Layouts;
import de.caldenia.visualization.layout.stress2.StressMajorization;
import de.caldenia.visualization.layout.stress2.terms.AbstractTerm;
import de.caldenia.visualization.layout.stress2.terms.AllNodePairsStressTerm;
import de.caldenia.visualization.layout.stress2.terms.EdgeStressTerm;
import de.caldenia.visualization.layout.stress2.terms.NodeToItsInitialPositionStressTerm;
import de.caldenia.visualization.layout.stress2.terms.QualityStressTerm;
import de.caldenia.visualization.layout.stress2.terms.StressTermObject;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;
import org.calderio.graphml.multistage.Y;

/**
 * Distance and weight matrices for the stress terms. Nodes are indexed in the order of the graph's
 * node array, links by their position in the edge array.
 */
public class TermManager {

  /** The kind of term: which node pairs it ties together. */
  public static enum STRESS_TYPE {
    QUALITY, ALL_NODE_PAIRS, EDGES, NODE_TO_INITIAL_POSITION
  }

  /** LOCALIZED: d^-factor; MEAN / LINE_SUM: the mean / sum of a node's localized weights. */
  public static enum WEIGHT_TYPE {
    LOCALIZED, MEAN, LINE_SUM
  }

  /** The source of the desired distances. ANCHORED: distance 0 to the node's own anchor. */
  public static enum DISTANCE_TYPE {
    SHORTEST_PATH, EUCLIDEAN_DISTANCES, ANCHORED
  }

  private TermManager() {
  }

  /**
   * Builds one term per StressTermObject of the layout's caller (localized shortest-path terms
   * first), over the layout's points, nodes, costs and connected components.
   * 
   * @return each term mapped to its stability for every iteration
   */
  public static HashMap initTerms(final StressMajorization stress) {
    final List objects = new ArrayList(stress.getTermObjects());
    Collections.sort(objects);
    final Y graph = stress.getGraph();
    final q[] nodes = graph.getNodeArray();
    final Point2D.Double[] points = stress.getLayout();
    final y[] groups = stress.getConnectedComponents();
    final AttributeInterface newNodes = stress.getNetwork() == null ? null : stress.getNewNodes();
    double[][] shortest = null;
    double[][] localized = null;
    final HashMap terms = new HashMap();
    for (final Object o : objects) {
      final StressTermObject object = (StressTermObject) o;
      if (shortest == null
          && (object.getDistanceType() == DISTANCE_TYPE.SHORTEST_PATH || object.getWeightType() != WEIGHT_TYPE.LOCALIZED)) {
        shortest = createShortesPathMatrix(graph, stress.getCosts());
        replaceInfiniteDistances(shortest, stress.getInfiniteDistanceReplacement(), stress.getCosts());
      }
      final double[][] dist;
      switch (object.getDistanceType()) {
      case SHORTEST_PATH:
        dist = shortest;
        break;
      case EUCLIDEAN_DISTANCES:
        dist = createEuclideanDistanceMatrix(points);
        break;
      default:
        dist = createAnchoredDistanceMatrix(nodes.length);
      }
      final double[][] weights;
      if (object.getWeightType() == WEIGHT_TYPE.LOCALIZED) {
        weights = createLocalizedWeights(dist, object.getFactor());
      } else {
        // mean and line sum refer to the localized shortest-path weights of the quality term
        if (localized == null) {
          localized = createLocalizedWeights(shortest, object.getFactor());
        }
        weights = object.getWeightType() == WEIGHT_TYPE.MEAN ? createMeanWeights(groups, localized, nodes.length)
            : createLineSumWeights(groups, localized, nodes.length);
      }
      if (object.getDistanceType() == DISTANCE_TYPE.SHORTEST_PATH && object.getWeightType() == WEIGHT_TYPE.LOCALIZED) {
        localized = weights;
      }
      final AbstractTerm term;
      switch (object.getStressType()) {
      case QUALITY:
        term = new QualityStressTerm(points, nodes, dist, weights, groups);
        break;
      case ALL_NODE_PAIRS:
        term = new AllNodePairsStressTerm(points, nodes, dist, weights, groups, newNodes);
        break;
      case EDGES:
        term = new EdgeStressTerm(points, nodes, dist, weights, groups, newNodes);
        break;
      default:
        term = new NodeToItsInitialPositionStressTerm(points, nodes, dist, weights, groups, newNodes);
      }
      terms.put(term, object.getStabilities(stress.getNumOfIter()));
    }
    return terms;
  }

  /**
   * Gives the layout the graph's current positions and one quality term over all nodes with the
   * given distances and weights; its stability is alpha in every iteration.
   */
  public static void initTerms4givenMatrices(final StressMajorization stress, final Y graph, final double[][] dist,
      final double[][] weights, final int iterations, final double alpha) {
    final q[] nodes = graph.getNodeArray();
    final Point2D.Double[] points = Helper4Layouts.getLayout(graph);
    stress.setLayout(points);
    final double[] stabilities = new double[iterations];
    Arrays.fill(stabilities, alpha);
    final HashMap terms = new HashMap();
    terms.put(new QualityStressTerm(points, nodes, dist, weights, new y[] { new y(nodes) }), stabilities);
    stress.setTerms(terms);
  }

  /** Infinite distances take the given replacement entries, or else those of manipulateShortestPathMatrix. */
  private static void replaceInfiniteDistances(final double[][] dist, final double[][] replacement, final double[] edgeLengths) {
    if (replacement == null) {
      manipulateShortestPathMatrix(dist, edgeLengths);
      return;
    }
    for (int a = 0; a < dist.length; a++) {
      for (int b = 0; b < dist[a].length; b++) {
        if (Double.isInfinite(dist[a][b])) {
          dist[a][b] = replacement[a][b];
        }
      }
    }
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

  /** @return a size x size matrix of zeros: a node's desired distance to its anchor is 0 */
  public static double[][] createAnchoredDistanceMatrix(final int size) {
    return new double[size][size];
  }

  /**
   * @return for every node, the mean of its weights to the other nodes of its group, in its whole
   *         row (the diagonal included)
   */
  public static double[][] createMeanWeights(final y[] groups, final double[][] weights, final int size) {
    return createRowWeights(groups, weights, size, true);
  }

  /**
   * @return for every node, the sum of its weights to the other nodes of its group, in its whole
   *         row (the diagonal included)
   */
  public static double[][] createLineSumWeights(final y[] groups, final double[][] weights, final int size) {
    return createRowWeights(groups, weights, size, false);
  }

  private static double[][] createRowWeights(final y[] groups, final double[][] weights, final int size, final boolean mean) {
    final double[][] result = new double[size][size];
    for (final y group : groups) {
      for (x a = group.a(); a.ok(); a.next()) {
        final int row = a.node().d();
        double sum = 0;
        for (x b = group.a(); b.ok(); b.next()) {
          if (b.node().d() != row) {
            sum += weights[row][b.node().d()];
          }
        }
        Arrays.fill(result[row], (mean && group.size() > 1) ? sum / (group.size() - 1) : sum);
      }
    }
    return result;
  }
}
