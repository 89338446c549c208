package de.caldenia.visualization.layout;

import de.caldenia.util.math.EigenDecomposition;
import de.caldenia.util.math.LinearAlgebra;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;
import org.calderio.graphml.multistage.Y;

/**
 * Pivot MDS for the components of a graph: the squared graph distances from a few pivots to all
 * nodes are double centred, and the two leading directions of that matrix give the coordinates.
 * A component that is a path is laid out as a path instead (one dimension would leave MDS with a
 * degenerate second axis).
 */
public class MDSCore {

  /** How a component that is a path is laid out. */
  public enum PATH_LAYOUT_STYLE {
    /** the nodes on a straight line */
    STRAIGHT,
    /** the nodes on a half circle, so that a following stress run has two dimensions to work in */
    RADIAL_STRESS_STYLE
  }

  /** The pivot rows of a distance matrix; its columns are indexed by node index. */
  public static class PivotDistanceMatrix {
    private final double[][] distances;

    PivotDistanceMatrix(final double[][] distances) {
      this.distances = distances;
    }

    public double[][] getDistanceMatrix() {
      return distances;
    }
  }

  private int numberOfPivots = 50;

  private PATH_LAYOUT_STYLE pathLayoutStyle = PATH_LAYOUT_STYLE.STRAIGHT;

  public void setNumberOfPivots(final int numberOfPivots) {
    this.numberOfPivots = numberOfPivots;
  }

  public void setPathLayoutStyle(final PATH_LAYOUT_STYLE style) {
    this.pathLayoutStyle = style;
  }

  /**
   * Lays out each component with unit link lengths. The components lie side by side, one link
   * length apart.
   *
   * @return per node index, the coordinates x and y
   */
  public double[][] mdsLayout(final Y graph, final y[] components) {
    final double[][] layout = new double[graph.N()][2];
    final double[] costs = new double[graph.E()];
    Arrays.fill(costs, 1d);
    double left = 0;
    for (final y component : components) {
      final q[] nodes = component.e();
      final double[][] coords;
      final q root = getRootedPath(graph, component);
      if (nodes.length == 1) {
        coords = new double[][] { { 0, 0 } };
      } else if (root != null) {
        coords = pathCoordinates(root, nodes, costs, pathLayoutStyle);
      } else {
        coords = pivotMDS(graph, component, costs);
      }
      double minX = Double.MAX_VALUE;
      double maxX = -Double.MAX_VALUE;
      for (final double[] c : coords) {
        minX = Math.min(minX, c[0]);
        maxX = Math.max(maxX, c[0]);
      }
      for (int i = 0; i < nodes.length; i++) {
        layout[nodes[i].d()][0] = coords[i][0] - minX + left;
        layout[nodes[i].d()][1] = coords[i][1];
      }
      left += maxX - minX + 1;
    }
    return layout;
  }

  /** @return the coordinates of the nodes of the component, in the component's order */
  double[][] pivotMDS(final Y graph, final y component, final double[] costs) {
    final int pivots = Math.min(component.size(), Math.max(numberOfPivots, 3));
    final double[][] b = resizePivotDistanceMatrix(
        getPivotDistanceMatrix(graph, component, costs, pivots).getDistanceMatrix(), component);
    centerPivotMatrix(b);
    final double[][] c = new double[b.length][b.length];
    selfprod(b, c);
    final EigenDecomposition eig = LinearAlgebra.doEigenDecomposition(c);
    final double[] values = eig.getRealPartOfEigenvalues();
    final double[][] vectors = eig.getV().asArray();
    final Integer[] order = new Integer[values.length];
    for (int i = 0; i < order.length; i++) {
      order[i] = i;
    }
    Arrays.sort(order, (i, j) -> Double.compare(values[j], values[i]));
    final double[][] coords = new double[b[0].length][2];
    for (int dim = 0; dim < 2 && dim < order.length; dim++) {
      final double[] u = new double[b.length];
      for (int i = 0; i < u.length; i++) {
        u[i] = vectors[i][order[dim]];
      }
      // b^T u has the length of the eigenvalue of b; the MDS axis has the square root of it
      final double scale = Math.pow(Math.max(values[order[dim]], 0), 0.25);
      for (int node = 0; node < coords.length; node++) {
        double sum = 0;
        for (int i = 0; i < u.length; i++) {
          sum += b[i][node] * u[i];
        }
        coords[node][dim] = scale > 0 ? sum / scale : 0;
      }
    }
    return coords;
  }

  /**
   * Distances from pivots chosen in the component to all nodes of the graph: the first pivot is
   * the component's first node, each next one the node farthest from the pivots chosen so far.
   */
  public PivotDistanceMatrix getPivotDistanceMatrix(final Y graph, final y component,
      final double[] costs, final int pivots) {
    final q[] nodes = component.e();
    final int count = Math.min(pivots, nodes.length);
    final double[][] dist = new double[count][graph.N()];
    final double[] minDist = new double[graph.N()];
    Arrays.fill(minDist, Double.MAX_VALUE);
    q pivot = nodes[0];
    for (int i = 0; i < count; i++) {
      org.calderio.graphml.planarity.y.a(graph, pivot, false, costs, dist[i]);
      for (final q v : nodes) {
        minDist[v.d()] = Math.min(minDist[v.d()], dist[i][v.d()]);
      }
      for (final q v : nodes) {
        if (minDist[v.d()] > minDist[pivot.d()]) {
          pivot = v;
        }
      }
    }
    return new PivotDistanceMatrix(dist);
  }

  /** @return the columns of the matrix that belong to the nodes of the list, in its order */
  public static double[][] resizePivotDistanceMatrix(final double[][] matrix, final y list) {
    final q[] nodes = list.e();
    final double[][] resized = new double[matrix.length][nodes.length];
    for (int i = 0; i < matrix.length; i++) {
      for (int j = 0; j < nodes.length; j++) {
        resized[i][j] = matrix[i][nodes[j].d()];
      }
    }
    return resized;
  }

  /**
   * Turns distances into inner products: squares them, subtracts the row and column means and
   * multiplies by -1/2.
   */
  public static void centerPivotMatrix(final double[][] matrix) {
    final int rows = matrix.length;
    final int cols = matrix[0].length;
    final double[] colMean = new double[cols];
    for (final double[] row : matrix) {
      double rowMean = 0;
      for (int j = 0; j < cols; j++) {
        row[j] *= row[j];
        rowMean += row[j] / cols;
      }
      for (int j = 0; j < cols; j++) {
        row[j] -= rowMean;
        colMean[j] += row[j] / rows;
      }
    }
    for (final double[] row : matrix) {
      for (int j = 0; j < cols; j++) {
        row[j] = -0.5 * (row[j] - colMean[j]);
      }
    }
  }

  /** out = a * a^T */
  public static void selfprod(final double[][] a, final double[][] out) {
    for (int i = 0; i < a.length; i++) {
      for (int j = 0; j <= i; j++) {
        double sum = 0;
        for (int l = 0; l < a[i].length; l++) {
          sum += a[i][l] * a[j][l];
        }
        out[i][j] = sum;
        out[j][i] = sum;
      }
    }
  }

  /** out = b * a, for a of size s x n and b of size k x s. */
  public static void product(final double[][] a, final double[][] b, final double[][] out) {
    for (int i = 0; i < b.length; i++) {
      for (int j = 0; j < a[0].length; j++) {
        double sum = 0;
        for (int l = 0; l < a.length; l++) {
          sum += b[i][l] * a[l][j];
        }
        out[i][j] = sum;
      }
    }
  }

  /** Scales the vector to length 1 and returns its former length (a zero vector stays). */
  public static double normalize(final double[] v) {
    final double norm = Math.sqrt(LinearAlgebra.dotProduct(v, v));
    if (norm > 0) {
      for (int i = 0; i < v.length; i++) {
        v[i] /= norm;
      }
    }
    return norm;
  }

  /**
   * @return an end node of the component if the component is a path (every node has at most two
   *         neighbours, one has one), else null
   */
  public static q getRootedPath(final Y graph, final y component) {
    q root = null;
    final Set<q> neighbours = new HashSet<q>();
    for (x nc = component.a(); nc.ok(); nc.next()) {
      neighbours.clear();
      for (x m = nc.node().m(); m.ok(); m.next()) {
        if (m.node() != nc.node()) {
          neighbours.add(m.node());
        }
      }
      if (neighbours.size() > 2) {
        return null;
      }
      if (neighbours.size() == 1 && root == null) {
        root = nc.node();
      }
    }
    return root;
  }

  /** Puts the path that starts at root on a horizontal line, each link as long as its cost. */
  public static void doPathLayout(final Y graph, final q root, final double[] costs) {
    final q[] path = walk(root);
    final double[][] coords = pathCoordinates(root, path, costs, PATH_LAYOUT_STYLE.STRAIGHT);
    for (int i = 0; i < path.length; i++) {
      graph.setCenter(path[i], coords[i][0], coords[i][1]);
    }
  }

  /** @return the nodes of the path from root to its other end */
  private static q[] walk(final q root) {
    final java.util.List<q> path = new java.util.ArrayList<q>();
    q previous = null;
    q current = root;
    while (current != null) {
      path.add(current);
      q next = null;
      for (x m = current.m(); m.ok() && next == null; m.next()) {
        if (m.node() != current && m.node() != previous && !path.contains(m.node())) {
          next = m.node();
        }
      }
      previous = current;
      current = next;
    }
    return path.toArray(new q[path.size()]);
  }

  /** @return the coordinates of the given nodes (in their order) on the path from root */
  private static double[][] pathCoordinates(final q root, final q[] nodes, final double[] costs,
      final PATH_LAYOUT_STYLE style) {
    final q[] path = walk(root);
    final double[] position = new double[path.length];
    for (int i = 1; i < path.length; i++) {
      double cost = Double.MAX_VALUE;
      for (e ec = path[i].j(); ec.ok(); ec.next()) {
        final d edge = ec.edge();
        if (edge.a(path[i]) == path[i - 1]) {
          cost = Math.min(cost, costs[edge.b()]);
        }
      }
      position[i] = position[i - 1] + cost;
    }
    final double radius = position[path.length - 1] / Math.PI;
    final java.util.Map<q, double[]> byNode = new java.util.HashMap<q, double[]>();
    for (int i = 0; i < path.length; i++) {
      if (style == PATH_LAYOUT_STYLE.RADIAL_STRESS_STYLE && radius > 0) {
        final double angle = position[i] / radius;
        byNode.put(path[i], new double[] { -radius * Math.cos(angle), -radius * Math.sin(angle) });
      } else {
        byNode.put(path[i], new double[] { position[i], 0 });
      }
    }
    final double[][] coords = new double[nodes.length][];
    for (int i = 0; i < nodes.length; i++) {
      coords[i] = byNode.get(nodes[i]);
    }
    return coords;
  }
}
