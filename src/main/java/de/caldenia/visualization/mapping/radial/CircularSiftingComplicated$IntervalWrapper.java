package de.caldenia.visualization.mapping.radial;

/**
 * This shifts values below min by multiples of the period until they are not below min.
 */
class CircularSiftingComplicated$IntervalWrapper {
  private final int period;

  private int min;

  public CircularSiftingComplicated$IntervalWrapper(int period) {
    this.period = period;
  }

  public void setMin(int min) {
    this.min = min;
  }

  /**
   * Example with period 6 and min 4: 1 becomes 7, and 4 and 9 are unchanged.
   */
  public int map(int value) {
    while (value < min) {
      value += period;
    }
    return value;
  }

  /**
   * Inverts map only for non-negative values.
   */
  public int unmap(int value) {
    return value % period;
  }
}
