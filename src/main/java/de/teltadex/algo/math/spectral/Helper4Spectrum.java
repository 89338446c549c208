package de.teltadex.algo.math.spectral;

import de.caldenia.util.math.EigenDecomposition;

import java.util.Arrays;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.Y;

/**
 * Helpers that turn eigenvectors into drawings.
 */
public final class Helper4Spectrum {

  private Helper4Spectrum() {
  }

  /**
   * Sets each node to the entries of two eigenvectors, counted from the largest eigenvalue (1 is
   * the eigenvector of the largest). A dimension beyond the number of eigenvectors gives 0.
   *
   * @param index the row of each node in the decomposed matrix
   */
  public static void loadEigenvectorLayout(final Y graph, final A_2 index,
      final EigenDecomposition eig, final int dimensionX, final int dimensionY) {
    final double[] values = eig.getRealPartOfEigenvalues();
    final double[][] v = eig.getV().asArray();
    final Integer[] order = new Integer[values.length];
    for (int k = 0; k < order.length; k++) {
      order[k] = k;
    }
    Arrays.sort(order, (a, b) -> Double.compare(values[b], values[a]));
    for (x nc = graph.nodes(); nc.ok(); nc.next()) {
      final int row = index.getInt(nc.node());
      graph.setCenter(nc.node(), entry(v, row, order, dimensionX), entry(v, row, order, dimensionY));
    }
  }

  private static double entry(final double[][] v, final int row, final Integer[] order,
      final int dimension) {
    return dimension >= 1 && dimension <= order.length ? v[row][order[dimension - 1]] : 0;
  }
}
