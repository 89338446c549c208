package de.caldenia.util.math;

/**
 * The eigenvalues and eigenvectors of a square matrix (see
 * {@link LinearAlgebra#doEigenDecomposition(DoubleMatrix2D)}). The order of the eigenvalues is
 * not defined; column i of V belongs to eigenvalue i.
 */
public class EigenDecomposition {

  private final org.apache.commons.math3.linear.EigenDecomposition decomposition;

  EigenDecomposition(org.apache.commons.math3.linear.EigenDecomposition decomposition) {
    this.decomposition = decomposition;
  }

  public double[] getRealPartOfEigenvalues() {
    return decomposition.getRealEigenvalues();
  }

  /** The eigenvectors as columns. */
  public DoubleMatrix2D getV() {
    return new LinearAlgebra.DenseMatrix(decomposition.getV());
  }
}
