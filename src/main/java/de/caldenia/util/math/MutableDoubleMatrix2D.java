package de.caldenia.util.math;

/**
 * A matrix of doubles whose entries can be set.
 */
public interface MutableDoubleMatrix2D extends DoubleMatrix2D {

  public void setDouble(int row, int column, double value);

  /** Adds the value to the entry. */
  public void addDouble(int row, int column, double value);
}
