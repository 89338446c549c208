package de.caldenia.util.math;

/**
 * Solves A x = b for a symmetric positive (semi-)definite matrix A with the conjugate gradient
 * method, optionally with a Jacobi (diagonal) preconditioner. It stops when the residual is
 * below 10^-precision times the norm of b or after the maximum number of iterations, and then
 * returns the current approximation.
 */
public class ConjugateGradientSolver {

  private int maxIterations = 1000;
  private int precision = 6;
  private boolean jacobi = false;

  ConjugateGradientSolver() {
  }

  public void setMaxIterations(int maxIterations) {
    this.maxIterations = maxIterations;
  }

  /** The precision in decimal digits. */
  public void setPrecision(int digits) {
    this.precision = digits;
  }

  public void setJacobiPreconditioned(boolean jacobi) {
    this.jacobi = jacobi;
  }

  public double[] solve(DoubleMatrix2D a, double[] b) throws LinearAlgebraException {
    return solve(a, b, new double[b.length]);
  }

  /**
   * @param x0 the start vector; it is not changed.
   */
  public double[] solve(DoubleMatrix2D a, double[] b, double[] x0) throws LinearAlgebraException {
    int n = b.length;
    if (a.countRows() != n || a.countColumns() != n || x0.length != n) {
      throw new LinearAlgebraException("dimensions do not match");
    }
    double[] x = x0.clone();
    double[] inv = new double[n];
    for (int i = 0; i < n; i++) {
      double d = jacobi ? a.getDouble(i, i) : 1;
      inv[i] = d != 0 ? 1 / d : 1;
    }
    double[] ax = a.multiply(x);
    double[] r = new double[n];
    double[] z = new double[n];
    for (int i = 0; i < n; i++) {
      r[i] = b[i] - ax[i];
      z[i] = inv[i] * r[i];
    }
    double[] p = z.clone();
    double rz = LinearAlgebra.dotProduct(r, z);
    double limit = Math.pow(10, -precision) * Math.sqrt(LinearAlgebra.dotProduct(b, b));
    for (int k = 0; k < maxIterations; k++) {
      if (Math.sqrt(LinearAlgebra.dotProduct(r, r)) <= limit) {
        break;
      }
      double[] ap = a.multiply(p);
      double pap = LinearAlgebra.dotProduct(p, ap);
      if (pap <= 0 || Double.isNaN(pap)) {
        if (pap == 0) {
          break;
        }
        throw new LinearAlgebraException("matrix is not positive definite");
      }
      double alpha = rz / pap;
      for (int i = 0; i < n; i++) {
        x[i] += alpha * p[i];
        r[i] -= alpha * ap[i];
        z[i] = inv[i] * r[i];
      }
      double rzNew = LinearAlgebra.dotProduct(r, z);
      double beta = rzNew / rz;
      rz = rzNew;
      for (int i = 0; i < n; i++) {
        p[i] = z[i] + beta * p[i];
      }
    }
    for (double v : x) {
      if (Double.isNaN(v) || Double.isInfinite(v)) {
        throw new LinearAlgebraException("solver diverged");
      }
    }
    return x;
  }
}
