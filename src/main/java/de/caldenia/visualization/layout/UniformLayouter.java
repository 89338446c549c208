package de.caldenia.visualization.layout;

import de.caldenia.util.NodeNumbering;
import de.caldenia.util.LayoutUtils;
import de.caldenia.util.math.DoubleMatrix2D;
import de.caldenia.util.math.EigenDecomposition;
import de.caldenia.util.math.LinearAlgebra;
import de.caldenia.util.math.MutableDoubleMatrix2D;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.i.t;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.i;

/**
 * Lays out a graph by projecting the rows of its centered graph-theoretic
 * distance matrix onto two eigenvectors of the matrix product D^T D.
 */
public class UniformLayouter extends i {

  private NodeNumbering nodeIndex;

  @Override
  protected boolean canLayoutCore(Y y) {
    return true;// TODO: check also for connectivity and throw exception otherwise (or not)
  }

  @Override
  public void doLayoutCore(Y y) {

    int n = y.N();

    // Fixes one node order for both the rows and the columns of D. It is rebuilt on each run.
    nodeIndex = new NodeNumbering(y, y.getNodeArray());

    // define distance matrix
    MutableDoubleMatrix2D D = LinearAlgebra.makeDense(n, n);
    for (int i = 0; i < nodeIndex.size(); i++) {
      setCenteredDistance(y, D, nodeIndex.getNode(i));
    }

    isSymmetric(D); // just for control purposes

    // D^T D is symmetric with non-negative eigenvalues. getMaximumIndex relies on this, because it
    // only accepts values above -1.
    EigenDecomposition e = LinearAlgebra.doEigenDecomposition(D.transpose().multiply(D));

    double[] vals = e.getRealPartOfEigenvalues();
    DoubleMatrix2D vectors = e.getV();

    // pick the eigenvalues directly below the largest one
    double maxVal = getMaximumValue(vals);
    // Both picks skip every entry equal to the largest eigenvalue. For {5, 4, 2} they are indices
    // 1 and 2. For {5, 3, 3, 1} they are also 1 and 2, because a tie below the maximum can be
    // chosen twice.
    int oneMax = getMaximumIndex(vals, maxVal);
    int twoMax = getMaximumIndex(vals, maxVal, oneMax);

    double[] coord_x = vectors.sliceColumn(oneMax);
    double[] coord_y = vectors.sliceColumn(twoMax);

    // get the layout
    for (int i = 0; i < nodeIndex.size(); i++) {
      // Each node's position is the projection of row i of D onto the two chosen eigenvectors.
      double[] d = D.sliceRow(i);
      double layout_x = LinearAlgebra.dotProduct(coord_x, d);
      double layout_y = LinearAlgebra.dotProduct(coord_y, d);

      y.setCenter(nodeIndex.getNode(i), new t(layout_x, layout_y));
    }

    LayoutUtils.fitGraph(y, 400, new t(0d, 0d));
  }

  // set the row of v to the graph-theoretic distances from v to all nodes, centered to mean 0
  private void setCenteredDistance(Y y, MutableDoubleMatrix2D D, q v) {
    // traverse the graph to fill it
    List<q> open = new ArrayList<q>();
    // Breadth-first search from v. The open list is used as a FIFO queue, so each distance is the
    // fewest hops from v.
    A_2 distances = y.createNodeMap();

    // set infinite distance to all nodes first
    for (x nc = y.nodes(); nc.ok(); nc.next()) {
      // Integer.MAX_VALUE marks a node as unvisited. Nodes unreachable from v keep this value, and
      // it enters D unchanged.
      distances.setInt(nc.node(), Integer.MAX_VALUE);
    }

    distances.setInt(v, 0);
    open.add(v);

    while (!open.isEmpty()) {
      q actual = open.remove(0);
      for (x nc = actual.m(); nc.ok(); nc.next()) {
        q neighbor = nc.node();
        if (distances.getInt(neighbor) == Integer.MAX_VALUE) { // node not visited?
          open.add(neighbor); // continue with the neighbor
          distances.setInt(neighbor, distances.getInt(actual) + 1);
        }
      }
    }

    // copy the finished distances to matrix D
    int col = nodeIndex.getIndex(v);
    for (int i = 0; i < y.N(); i++) {
      D.setDouble(col, i, distances.getInt(nodeIndex.getNode(i)));
    }

    // make the row mean 0
    double sum = LinearAlgebra.sum(D.sliceRow(col));
    // Centering step. For example, distances 0, 1, 2 have mean 1 and become -1, 0, 1.
    double mean = sum / y.N();
    for (int i = 0; i < y.N(); i++) {
      D.addDouble(col, i, -mean);
    }

    y.disposeNodeMap(distances);
  }

  private static boolean isSymmetric(DoubleMatrix2D matrix) {
    double eps = 0.0001;
    boolean result = true;

    int n = matrix.countRows();

    if (n != matrix.countColumns()) {
      result = false;
    } else {
      for (int i = 0; i < n; i++) {
        for (int j = i; j < n; j++) {
          if (Math.abs(matrix.getDouble(i, j) - matrix.getDouble(j, i)) > eps) {
            result = false;
            break;
          }
        }
      }
    }

    return result;
  }

  private static double getMaximumValue(double[] vals) {
    double max = vals[0];
    for (int i = 1; i < vals.length; i++) {
      if (vals[i] > max) {
        max = vals[i];
      }
    }

    return max;
  }

  private static int getMaximumIndex(double[] vals, double maxValue) {
    return getMaximumIndex(vals, maxValue, -1);
  }

  // index of the largest value below maxValue, skipping the excluded index
  private static int getMaximumIndex(double[] vals, double maxValue, int excluded) {
    // If no entry lies below maxValue and above -1, index 0 is returned.
    int argmax = 0;
    double max = -1;
    for (int i = 0; i < vals.length; i++) {
      double val = vals[i];
      if ((i != excluded) && (val < maxValue) && (val > max)) {
        max = val;
        argmax = i;
      }
    }

    return argmax;
  }



}
