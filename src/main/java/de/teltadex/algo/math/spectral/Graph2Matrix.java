package de.teltadex.algo.math.spectral;

import de.caldenia.util.math.DoubleMatrix2D;
import de.caldenia.util.math.LinearAlgebra;
import de.caldenia.util.math.MutableDoubleMatrix2D;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.x;

/**
 * Builds the square matrices of a graph that spectral methods decompose. Row and column k belong
 * to the k-th node of the graph; the node map receives that index.
 */
public final class Graph2Matrix {

  /** The kind of matrix. */
  public enum MatrixType {
    /** a(v,w) is the number of links between v and w (self-loops left out) */
    ADJACENCY,
    /** alpha * I + (1 - alpha) * D^-1/2 A D^-1/2, with D the diagonal of the degrees */
    NORMALIZED_ADJACENCY
  }

  private Graph2Matrix() {
  }

  public static DoubleMatrix2D buildMatrix(final i graph, final A_2 index,
      final MatrixType type, final double alpha) {
    final int n = graph.nodeCount();
    int k = 0;
    for (x nc = graph.nodes(); nc.ok(); nc.next()) {
      index.setInt(nc.node(), k++);
    }
    final double[][] a = new double[n][n];
    for (e ec = graph.edges(); ec.ok(); ec.next()) {
      final int s = index.getInt(ec.edge().c());
      final int t = index.getInt(ec.edge().d());
      if (s != t) {
        a[s][t]++;
        a[t][s]++;
      }
    }
    if (type == MatrixType.NORMALIZED_ADJACENCY) {
      final double[] scale = new double[n];
      for (int v = 0; v < n; v++) {
        final double degree = LinearAlgebra.sum(a[v]);
        scale[v] = degree > 0 ? 1 / Math.sqrt(degree) : 0;
      }
      for (int v = 0; v < n; v++) {
        for (int w = 0; w < n; w++) {
          a[v][w] *= (1 - alpha) * scale[v] * scale[w];
        }
        a[v][v] += alpha;
      }
    }
    final MutableDoubleMatrix2D m = LinearAlgebra.makeDense(n, n);
    for (int v = 0; v < n; v++) {
      for (int w = 0; w < n; w++) {
        m.setDouble(v, w, a[v][w]);
      }
    }
    return m;
  }
}
