package de.caldenia.util.math;

/**
 * A read-only matrix of doubles. Operations give new matrices and leave their operands unchanged.
 */
public interface DoubleMatrix2D {

  public int countRows();

  public int countColumns();

  public double getDouble(int row, int column);

  /** A copy of the row. */
  public double[] sliceRow(int row);

  /** A copy of the column. */
  public double[] sliceColumn(int column);

  /** The matrix product this * other. */
  public DoubleMatrix2D multiply(DoubleMatrix2D other);

  /** The product of this matrix with a column vector. */
  public double[] multiply(double[] vector);

  /** The difference this - other. */
  public DoubleMatrix2D subtract(DoubleMatrix2D other);

  public DoubleMatrix2D transpose();

  /** A copy of the entries, by row. */
  public double[][] asArray();
}
