/*
 * Builds the package's matrices and hands them to Apache Commons Math for decompositions.
 * DenseMatrix reads and writes a wrapped RealMatrix directly, while SparseMatrix keeps one
 * column-to-value map per row. Products, differences, transposes and decompositions go through
 * real(), which returns a dense matrix's own RealMatrix and copies any other matrix into a new
 * one, so their results are always DenseMatrix.
 */
package de.caldenia.util.math;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Entry point of the linear algebra used by layouts and analyses: matrices, decompositions and
 * an iterative solver. Dense matrices and the decompositions are those of Apache Commons Math.
 */
public class LinearAlgebra {

  private LinearAlgebra() {
  }

  /** A dense rows x columns matrix of zeros. */
  public static MutableDoubleMatrix2D makeDense(int rows, int columns) {
    return new DenseMatrix(new Array2DRowRealMatrix(rows, columns));
  }

  /** A sparse rows x columns matrix of zeros; only the entries set are stored. */
  public static MutableDoubleMatrix2D makeSparse(int rows, int columns) {
    return new SparseMatrix(rows, columns);
  }

  /** A square matrix with the given diagonal. */
  public static DoubleMatrix2D makeDiagonal(double[] diagonal) {
    return new DenseMatrix(MatrixUtils.createRealDiagonalMatrix(diagonal));
  }

  public static EigenDecomposition doEigenDecomposition(DoubleMatrix2D matrix) {
    return decompose(real(matrix));
  }

  /** The eigen decomposition of a square matrix given by rows. */
  public static EigenDecomposition doEigenDecomposition(double[][] matrix) {
    // The rows are used as they are, without a copy, because false is passed to
    // Array2DRowRealMatrix.
    return decompose(new Array2DRowRealMatrix(matrix, false));
  }

  /**
   * A matrix that is symmetric up to rounding is decomposed as a symmetric one, so that its
   * eigenvectors come out orthonormal also for repeated eigenvalues.
   */
  private static EigenDecomposition decompose(RealMatrix m) {
    // max becomes the largest absolute entry and skew the largest absolute difference between an
    // entry and its mirror; the isSquare test in the loop skips the scan for a non-square matrix,
    // where getEntry(j, i) could run out of range.
    double max = 0;
    double skew = 0;
    for (int i = 0; i < m.getRowDimension() && m.isSquare(); i++) {
      for (int j = 0; j < m.getColumnDimension(); j++) {
        max = Math.max(max, Math.abs(m.getEntry(i, j)));
        skew = Math.max(skew, Math.abs(m.getEntry(i, j) - m.getEntry(j, i)));
      }
    }
    // The tolerance is relative to max: entries 1.000000001 and 1.0 mirrored pass and both become
    // 1.0000000005. An all-zero matrix gives 0 <= 0 and is symmetrised unchanged.
    if (m.isSquare() && skew <= 1e-9 * max) {
      m = m.add(m.transpose()).scalarMultiply(0.5);
    }
    return new EigenDecomposition(new org.apache.commons.math3.linear.EigenDecomposition(m));
  }

  public static SingularValueDecomposition doSVD(DoubleMatrix2D matrix) {
    return new SingularValueDecomposition(
        new org.apache.commons.math3.linear.SingularValueDecomposition(real(matrix)));
  }

  public static ConjugateGradientSolver makeSolver() {
    return new ConjugateGradientSolver();
  }

  /**
   * Walks a.length entries, so b must be at least as long as a, and extra entries of b are
   * ignored; two empty arrays give 0.
   */
  public static double dotProduct(double[] a, double[] b) {
    double sum = 0;
    for (int i = 0; i < a.length; i++) {
      sum += a[i] * b[i];
    }
    return sum;
  }

  public static double sum(double[] values) {
    double sum = 0;
    for (double v : values) {
      sum += v;
    }
    return sum;
  }

  /**
   * A DenseMatrix shares its backing matrix, so writes to the result show in it. Any other matrix
   * is copied through asArray; for a SparseMatrix that array is fresh, so the result no longer
   * follows later setDouble calls.
   */
  static RealMatrix real(DoubleMatrix2D m) {
    if (m instanceof DenseMatrix) {
      return ((DenseMatrix) m).matrix;
    }
    return new Array2DRowRealMatrix(m.asArray(), false);
  }

  /** Shared operations of both matrix kinds. */
  abstract static class AbstractMatrix implements MutableDoubleMatrix2D {

    public double[] sliceRow(int row) {
      double[] result = new double[countColumns()];
      for (int j = 0; j < result.length; j++) {
        result[j] = getDouble(row, j);
      }
      return result;
    }

    public double[] sliceColumn(int column) {
      double[] result = new double[countRows()];
      for (int i = 0; i < result.length; i++) {
        result[i] = getDouble(i, column);
      }
      return result;
    }

    /**
     * multiply, subtract and transpose always return a new DenseMatrix, even for sparse operands,
     * which real() first copies densely.
     */
    public DoubleMatrix2D multiply(DoubleMatrix2D other) {
      return new DenseMatrix(real(this).multiply(real(other)));
    }

    public DoubleMatrix2D subtract(DoubleMatrix2D other) {
      return new DenseMatrix(real(this).subtract(real(other)));
    }

    public DoubleMatrix2D transpose() {
      return new DenseMatrix(real(this).transpose());
    }

    /**
     * A read followed by a write; on a SparseMatrix a sum of exactly 0 removes the stored entry.
     */
    public void addDouble(int row, int column, double value) {
      setDouble(row, column, getDouble(row, column) + value);
    }

    public String toString() {
      StringBuilder sb = new StringBuilder(countRows() + " x " + countColumns() + " matrix");
      for (int i = 0; i < countRows(); i++) {
        sb.append('\n').append(Arrays.toString(sliceRow(i)));
      }
      return sb.toString();
    }
  }

  static class DenseMatrix extends AbstractMatrix {
    /**
     * Shared, not copied: the decomposition getters wrap their Commons Math results here and
     * real() hands this object out, so setDouble changes it for every holder.
     */
    final RealMatrix matrix;

    DenseMatrix(RealMatrix matrix) {
      this.matrix = matrix;
    }

    public int countRows() {
      return matrix.getRowDimension();
    }

    public int countColumns() {
      return matrix.getColumnDimension();
    }

    public double getDouble(int row, int column) {
      return matrix.getEntry(row, column);
    }

    public void setDouble(int row, int column, double value) {
      matrix.setEntry(row, column, value);
    }

    public double[] multiply(double[] vector) {
      return matrix.operate(vector);
    }

    public double[][] asArray() {
      return matrix.getData();
    }
  }

  /** Rows of column-to-value maps; a product with a vector only visits the stored entries. */
  static class SparseMatrix extends AbstractMatrix {
    private final int columns;
    /**
     * One map per row, keyed by column; it holds only non-zero values because setDouble removes
     * the key when 0 is written.
     */
    private final Map<Integer, Double>[] rows;

    @SuppressWarnings("unchecked")
    SparseMatrix(int rows, int columns) {
      this.columns = columns;
      // Java cannot create an array of a generic type, so a raw Map array is made, hence the
      // unchecked warning suppressed above.
      this.rows = new Map[rows];
      for (int i = 0; i < rows; i++) {
        this.rows[i] = new HashMap<Integer, Double>();
      }
    }

    public int countRows() {
      return rows.length;
    }

    public int countColumns() {
      return columns;
    }

    public double getDouble(int row, int column) {
      check(row, column);
      Double v = rows[row].get(column);
      return v == null ? 0 : v;
    }

    public void setDouble(int row, int column, double value) {
      check(row, column);
      if (value == 0) {
        rows[row].remove(column);
      } else {
        rows[row].put(column, value);
      }
    }

    private void check(int row, int column) {
      if (column < 0 || column >= columns) {
        throw new IndexOutOfBoundsException("column " + column);
      }
      if (row < 0 || row >= rows.length) {
        throw new IndexOutOfBoundsException("row " + row);
      }
    }

    /**
     * Each row sums only its stored entries, so the cost follows the number of non-zeros plus one
     * step per row; a row holding {2: 3.0} against vector [1, 1, 5] gives 3.0 * 5 = 15.
     */
    public double[] multiply(double[] vector) {
      if (vector.length != columns) {
        throw new IllegalArgumentException("vector length " + vector.length + " != " + columns);
      }
      double[] result = new double[rows.length];
      for (int i = 0; i < rows.length; i++) {
        double sum = 0;
        for (Map.Entry<Integer, Double> e : rows[i].entrySet()) {
          sum += e.getValue() * vector[e.getKey()];
        }
        result[i] = sum;
      }
      return result;
    }

    public double[][] asArray() {
      double[][] result = new double[rows.length][columns];
      for (int i = 0; i < rows.length; i++) {
        for (Map.Entry<Integer, Double> e : rows[i].entrySet()) {
          result[i][e.getKey()] = e.getValue();
        }
      }
      return result;
    }
  }
}
