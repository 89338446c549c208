package de.caldenia.transformation.gui.tab;

import java.util.Comparator;

/**
 * Compares numeric attribute values, treating values within m_threshold of each other as equal.
 */
public class AttributeToNodeControl$NumericThresholdComparator
  implements Comparator
{
  private double m_threshold = 0.0D;
  final AttributeToNodeControl outer;

  public AttributeToNodeControl$NumericThresholdComparator(AttributeToNodeControl control)
  {
    outer = control; }

  public void setThreshold(double t) {
    m_threshold = t;
  }

  public String toString() {
    return "numeric with threshold";
  }

  /**
   * Double and Integer convert directly, and Boolean maps true to 1.0 and false to 0.0. Any other
   * type yields NaN.
   */
  private double makeDouble(Object arg0) {
    if ((arg0 instanceof Double))
      return ((Double)arg0).doubleValue();
    if ((arg0 instanceof Integer))
      return new Double(((Integer)arg0).intValue());
    if ((arg0 instanceof Boolean)) {
      return ((Boolean)arg0).booleanValue() ? 1.0D : 0.0D;
    }
    return Double.NaN;
  }

  public int compare(Object arg0, Object arg1) {
    double t0 = makeDouble(arg0);
    double t1 = makeDouble(arg1);
    // A value that cannot be converted compares as -1 and never matches anything.
    if ((Double.isNaN(t0)) || (Double.isNaN(t1))) return -1;
    // With threshold 0.5, 2.0 and 2.4 compare as 0, while 2.0 and 3.0 give -1.
    if (Math.abs(t0 - t1) <= m_threshold) return 0;
    return Double.compare(t0, t1);
  }

  public int compare(Integer arg0, Integer arg1) {
    return compare(Double.valueOf(arg0.doubleValue()), Double.valueOf(arg1.doubleValue()));
  }
}
