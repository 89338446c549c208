package de.caldenia.visualization.geometry;

import de.caldenia.visualization.layout.stress.P2D;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.x;
import org.calderio.graphml.P.y;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * <p>Procrustes transformation of two graph layouts.</p>
 * 
 * <p>This is the core class for the procrustes transformation.</p>
 * 
 * <p>Analysis tries to modify the configuration of nodes of a matrix so that it fits optimally to a target configuration/matrix.</p>
 * 
 */
public final class ProcrustesCore {
  private static final String DIMENSIONALITY_EXCEPTION = "matrices have different dimensionality and/or don't have two columns";
  private static final String DETERMINANT_NEGATIVE_EXCEPTION = "determinant negative";
  private static final String DIVISION_BY_ZERO_EXCEPTION = "division by zero";

  // allowed manipulations
  private boolean m_dilation, m_rotation;

  // centers for the source and target configuration, respectively
  private final double[] m_meanX = new double[2], m_meanY = new double[2];

  // transformation
  private double[][] m_rotationMatrix;
  private double m_dilationFactor;

  // statistical goodness of fit measure
  private double m_procStatistic;

  public ProcrustesCore() {
  }

  /**
   * Initialize the procrustes transformation with the allowed transformation operators.
   * 
   * @param dilation
   * @param rotation
   */
  public ProcrustesCore(boolean dilation, boolean rotation) {
    this();
    m_dilation = dilation;
    m_rotation = rotation;
  }

  /**
   * Set dilation allowed or not for procrustes analysis.
   * 
   * @param dilation
   */
  public void setDilationAllowed(final boolean dilation) {
    m_dilation = dilation;
  }

  /**
   * Set rotation allowed or not for procrustes analysis.
   * 
   * @param rotation
   */
  public void setRotationAllowed(final boolean rotation) {
    m_rotation = rotation;
  }

  /**
   * Indicates if dilation is allowed or not.
   * 
   * @return dilation allowed or not
   */
  public boolean dilationAllowed() {
    return m_dilation;
  }

  /**
   * Indicates if rotation is allowed or not.
   * 
   * @return rotation allowed or not
   */
  public boolean rorationAllowed() {
    return m_rotation;
  }

  /**
   * Returns the center of the source configuration.
   * 
   * @return center of the source configuration
   */
  public double[] getMeanX() {
    return m_meanX;
  }

  /**
   * Returns the center of the target configuration.
   * 
   * @return center of the target configuration
   */
  public double[] getMeanY() {
    return m_meanY;
  }

  /**
   * Returns applied dilation factor.
   * 
   * @return dilation factor
   */
  public double getDilationFactor() {
    return m_dilationFactor;
  }

  /**
   * Returns the procrustes statistic.
   * 
   * @return procrustes statistic
   */
  public double getProcrustesStatistic() {
    return m_procStatistic;
  }

  /**
   * Returns the rotation matrix.
   * 
   * @return rotation matrix
   */
  public double[][] getRotationMatrix() {
    return m_rotationMatrix;
  }

  /**
   * Performs the procrustes and returns the measure of goodness-of-fit between two graphs.
   * 
   * @param tM
   *          target matrix
   * @param sM
   *          source matrix
   * @return procrustes statistic
   */
  public double calcStatisticOnly(final double[][] sM, final double[][] tM) {
    doProcrustesAnalysis(sM, tM, true);
    return m_procStatistic;
  }

  /**
   * Performs the procrustes analysis and returns the transformed source coordinates.
   * 
   * @param tM
   *          target matrix
   * @param sM
   *          source matrix
   * @return transformed source coordinates
   */
  public double[][] applyAnalysis(final double[][] sM, final double[][] tM) {
    return doProcrustesAnalysis(sM, tM, false);
  }

  private double[][] doProcrustesAnalysis(final double[][] sM,
      final double[][] tM, final boolean calcPosOnly) {
    if (!checkMatrices(sM, tM)) {
      return null;
    }
    // Centers both input arrays in place, so callers see their matrices shifted by the column
    // means.
    calcCenters(sM, tM);

    // calc optimal rotation if wanted
    m_dilationFactor = 1;
    initRotationMatrix();
    m_procStatistic = -1;

    // After centering, the second point is the negation of the first, so row 0 alone determines
    // the angle and the scale.
    if (sM.length == 2) {
      // special handling of graphs with only two entities (nodes)
      P2D p1 = new P2D(sM[0][0], sM[0][1]);
      P2D p2 = new P2D(tM[0][0], tM[0][1]);
      // o1 means both source points coincide; o2 means both target points coincide.
      boolean o1 = (p1.getX() == 0 && p1.getY() == 0);
      boolean o2 = (p2.getX() == 0 && p2.getY() == 0);

      if (!(o1 && o2)) {
        // A factor of 0 maps every source point onto the target center.
        if (o2 && m_dilation) {
          m_dilationFactor = 0; // ok. do we want this here?
        } else {
          if (!o1) {
            if (m_rotation) {
              // rotate 1 on 2
              double angle = Math.atan2(p2.getY(), p2.getX()) - Math.atan2(p1.getY(), p1.getX());
              m_rotationMatrix[0][0] = Math.cos(angle);
              m_rotationMatrix[1][1] = m_rotationMatrix[0][0];
              m_rotationMatrix[0][1] = Math.sin(angle);
              m_rotationMatrix[1][0] = -m_rotationMatrix[0][1];
            }

            if (m_dilation) {
              // compute dilation, for the rotation applied (none: the projection of p2 on p1)
              m_dilationFactor = m_rotation ? p2.calcEuclDist(0, 0) / p1.calcEuclDist(0, 0)
                  : (p1.getX() * p2.getX() + p1.getY() * p2.getY()) / (p1.getX() * p1.getX() + p1.getY() * p1.getY());
            }
          }
        }
      }
      // With fewer than two rows neither branch runs, leaving the identity matrix, a factor of 1
      // and a statistic of -1.
      m_procStatistic = Double.NaN;
    } else if (sM.length > 2) {
      // calc transpose transformation of targetMatrix
      double[][] referenceMatrix = multiply(transpose(tM), sM);

      double[][] squareRoot = squareRoot(multiply(transpose(referenceMatrix),
          referenceMatrix));
      // Without rotation the matrix stays the identity set above.
      if (m_rotation) {
        // With A = referenceMatrix, √(AᵀA)·A⁻¹ is Aᵀ + adj A scaled to unit columns, a rotation,
        // when det A > 0, and Aᵀ - adj A scaled alike, a reflection, when det A < 0. Neither needs
        // A⁻¹, so matched points on one line (det A = 0) get the rotation; a zero A keeps the identity.
        double sign = referenceMatrix[0][0] * referenceMatrix[1][1] < referenceMatrix[0][1] * referenceMatrix[1][0] ? -1 : 1;
        double cos = referenceMatrix[0][0] + sign * referenceMatrix[1][1];
        double sin = referenceMatrix[1][0] - sign * referenceMatrix[0][1];
        double length = Math.hypot(cos, sin);
        if (length > 0) {
          m_rotationMatrix = new double[][] { { cos / length, sin / length }, { -sign * sin / length, sign * cos / length } };
        }
      }

      // Sum of the squared centered source coordinates. Zero only if all source points coincide.
      double dis = trace(multiply(transpose(sM), sM));
      if (m_dilation) {
        if (dis == 0) {
          throw new RuntimeException(DIVISION_BY_ZERO_EXCEPTION);
        }
        m_dilationFactor = (m_rotation ? trace(squareRoot) : trace(referenceMatrix)) / dis;
      }

      // Disparity = 1 - tr(root)² / (tr(SᵀS)·tr(TᵀT)).
      double disparity = 1.0d - (Math.pow(trace(squareRoot), 2) / dis)
          / (trace(multiply(transpose(tM), tM)));
      m_procStatistic = disparity;
    }

    // The transformation fields stay set here, so applyTransformationToGraph can still use them.
    if (calcPosOnly) {
      return null;
    }

    double[][] newCoors = new double[sM.length][2];
    for (int i = sM.length - 1; i >= 0; --i) {
      newCoors[i] = applyTransformationToCoordinate(sM[i][0], sM[i][1]);
    }
    return newCoors;
  }

  /**
   * 
   * Applies the transformation to a graph. m_meanX contains the center of the
   * source configuration.
   * 
   * @param graph
   *          graph to transform
   */
  public void applyTransformationToGraph(final bt graph) {
    // Node layout
    for (q n : graph.getNodeArray()) {
      // Needs a prior analysis call. Graph coordinates are uncentered, so the source center is
      // subtracted first. Every node is moved, including those not used for matching.
      double[] coors = applyTransformationToCoordinate(
          graph.getCenterX(n) - m_meanX[0], graph.getCenterY(n) - m_meanX[1]);
      graph.setCenter(n, coors[0], coors[1]);
    }

    // Edge layout
    for (d e : graph.getEdgeArray()) {
      // Bends get the same mapping, so edges keep their shape relative to the nodes.
      y cursor = graph.getRealizer(e).bends();
      while (cursor.ok()) {
        x b = (x) cursor.current();
        double[] coors = applyTransformationToCoordinate(b.b() - m_meanX[0],
            b.c() - m_meanX[1]);
        b.a(coors[0], coors[1]);
        cursor.next();
      }
    }
  }

  /**
   * Computes factor·(x,y)·R plus the target center. e.g. identity R, factor 2, point (1,3) and
   * target center (10,10) give (12,16).
   */
  private double[] applyTransformationToCoordinate(double x, double y) {
    double newX = m_dilationFactor
        * (x * m_rotationMatrix[0][0] + y * m_rotationMatrix[1][0]) + m_meanY[0];
    double newY = m_dilationFactor
        * (x * m_rotationMatrix[0][1] + y * m_rotationMatrix[1][1]) + m_meanY[1];
    return new double[] { newX, newY };
  }

  private void initRotationMatrix() {
    m_rotationMatrix = new double[2][2];
    m_rotationMatrix[0][0] = 1.0;
    m_rotationMatrix[1][0] = 0.0;
    m_rotationMatrix[0][1] = 0.0;
    m_rotationMatrix[1][1] = 1.0;
  }

  /**
   * Throws on any mismatch instead of returning false. Every row must hold exactly two values.
   */
  private boolean checkMatrices(final double[][] sM, final double[][] tM) {
    if (sM == null || tM == null) {
      throw new RuntimeException("Matrices have not been initilized");
    }
    if (sM.length != tM.length) {
      throw new RuntimeException(DIMENSIONALITY_EXCEPTION);
    }
    for (int i = sM.length - 1; i >= 0; --i) {
      if (!(sM[i].length == tM[i].length && sM[i].length == 2)) {
        throw new RuntimeException(DIMENSIONALITY_EXCEPTION);
      }
    }
    return true;
  }

  /**
   * Calculates the centers (of gravity) for the graph represented by the
   * matrices and centers the nodes
   */
  private void calcCenters(final double[][] tM, final double[][] sM) {
    // This is called as (sM, tM), so m_meanX receives the source center and m_meanY the target
    // center, regardless of the parameter names.
    m_meanX[0] = center(tM, 0);
    m_meanX[1] = center(tM, 1);
    m_meanY[0] = center(sM, 0);
    m_meanY[1] = center(sM, 1);
  }

  /**
   * Subtracts the mean of column i in place and returns it. e.g. 1,3,5 becomes -2,0,2 and 3 is
   * returned. An empty matrix gives 0/0.
   */
  private double center(double[][] matrix, final int i) {
    final double dis = matrix.length;
    double center = 0;

    for (int i2 = 0; i2 < dis; ++i2) {
      center += matrix[i2][i];
    }
    center /= matrix.length;

    for (int i2 = 0; i2 < dis; ++i2) {
      matrix[i2][i] -= center;
    }
    return center;
  }

  /**
   * Column count of M1 must equal row count of M2; this is not checked.
   */
  private double[][] multiply(final double[][] M1, final double[][] M2) {
    double[][] M3 = new double[M1.length][M2[0].length];
    for (int i1 = 0; i1 < M1.length; ++i1) {
      for (int i2 = 0; i2 < M2[0].length; ++i2) {
        for (int i3 = 0; i3 < M1[0].length; ++i3) {
          M3[i1][i2] += M1[i1][i3] * M2[i3][i2];
        }
      }
    }
    return M3;
  }

  private double[][] transpose(final double[][] refMatrix) {
    // New Java arrays start at zero, so the += below acts as assignment.
    double[][] newMatrix = new double[refMatrix[0].length][refMatrix.length];

    for (int i = 0; i < refMatrix.length; ++i) {
      for (int i2 = 0; i2 < refMatrix[0].length; ++i2) {
        newMatrix[i2][i] += refMatrix[i][i2];
      }
    }

    return newMatrix;
  }

  /**
   * Closed-form 2x2 root: (M + √det·I)/√(tr + 2√det). e.g. diag(4,9): s=6, den=5, giving
   * diag(2,3). An all-zero input returns zeros, because den would be 0.
   */
  private double[][] squareRoot(double[][] M) {
    double[][] M1 = null;

    if (M[0][0] == 0 && M[0][1] == 0 && M[1][0] == 0 && M[1][1] == 0)
      M1 = new double[2][2];
    else {
      double a = M[0][0], b = M[0][1], c = M[1][0], d = M[1][1];
      double rad = a * d - b * c;
      // M is AᵀA, whose determinant (det A)² is never negative; for points on one line rounding
      // can leave it just below 0, which counts as 0.
      if (rad < -1e-12 * a * d) {
        throw new RuntimeException(DETERMINANT_NEGATIVE_EXCEPTION);
      }

      double s = Math.sqrt(Math.max(rad, 0));

      double den = Math.sqrt(a + d + 2 * s);
      if (den == 0) {
        throw new RuntimeException(DIVISION_BY_ZERO_EXCEPTION);
      }

      M1 = new double[2][2];
      M1[0][0] = (a + s) / den;
      M1[0][1] = b / den;
      M1[1][0] = c / den;
      M1[1][1] = (d + s) / den;
    }
    return M1;
  }

  /**
   * Adjugate inverse. Throws for a singular matrix, e.g. when all source points are collinear.
   */
  private double[][] inverse(double[][] M) {
    double det = M[0][0] * M[1][1] - M[0][1] * M[1][0];
    double[][] M1 = new double[2][2];
    if (det == 0) {
      throw new RuntimeException(DIVISION_BY_ZERO_EXCEPTION);
    } else {
      M1[0][0] = M[1][1] / det;
      M1[0][1] = -M[0][1] / det;
      M1[1][0] = -M[1][0] / det;
      M1[1][1] = M[0][0] / det;
    }
    return M1;
  }

  private double trace(double[][] M) {
    double sig = 0.0d;
    for (int i = 0; i < M.length; ++i) {
      sig = sig + M[i][i];
    }
    return sig;
  }

}
