package de.teltadex.algo.clustering.index;

/**
 * An index made of two others by an operation, e.g. an index less its expected value.
 */
public class OperationIndex implements Index {

  /** how the two values are combined. */
  public enum Operations {
    /** the first value less the second. */
    sub;

    double apply(final double first, final double second) {
      return first - second;
    }
  }

  private final Index first;
  private final Index second;
  private final Operations operation;

  protected OperationIndex(final Index first, final Index second, final Operations operation) {
    this.first = first;
    this.second = second;
    this.operation = operation;
  }

  public double getValue() {
    return operation.apply(first.getValue(), second.getValue());
  }

  public double getUnweightedValue() {
    return operation.apply(first.getUnweightedValue(), second.getUnweightedValue());
  }

  @Override
  public String toString() {
    return operation + "(" + first + ", " + second + ")";
  }
}
