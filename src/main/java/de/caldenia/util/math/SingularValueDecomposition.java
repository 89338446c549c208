package de.caldenia.util.math;

/**
 * The singular value decomposition A = U * diag(S) * V^T of a matrix (see
 * {@link LinearAlgebra#doSVD(DoubleMatrix2D)}).
 */
public class SingularValueDecomposition {

  private final org.apache.commons.math3.linear.SingularValueDecomposition decomposition;

  SingularValueDecomposition(org.apache.commons.math3.linear.SingularValueDecomposition decomposition) {
    this.decomposition = decomposition;
  }

  public DoubleMatrix2D getU() {
    return new LinearAlgebra.DenseMatrix(decomposition.getU());
  }

  public DoubleMatrix2D getV() {
    return new LinearAlgebra.DenseMatrix(decomposition.getV());
  }

  public double[] getSingularValues() {
    return decomposition.getSingularValues();
  }

  /** Whether the singular values come in non-increasing order; they always do here. */
  public boolean isOrdered() {
    return true;
  }
}
