package de.caldenia.transformation.gui.tab;

import de.caldenia.transformation.nodeTransformation.AttributeToNode;

/**
 * Treats strings as equal when AttributeToNode.diff between them is at most the threshold.
 */
public class AttributeToNodeControl$EDComparator extends AttributeToNodeControl$StringComparator
{
  /**
   * The threshold is 0 until setThreshold is called.
   */
  private int m_threshold;
  final AttributeToNodeControl outer;

  public AttributeToNodeControl$EDComparator(AttributeToNodeControl control)
  {
    super(control);
    outer = control;
  }

  public String toString()
  {
    return "edit distance";
  }

  /**
   * With threshold 1, two strings whose diff is 1 compare as 0. Strings further apart fall back to
   * lexicographic order.
   */
  public int compare(String arg0, String arg1)
  {
    if (arg0 == null) return -1;
    if (arg1 == null) return 1;
    if (AttributeToNode.diff(arg0, arg1) <= m_threshold) {
      return 0;
    }
    return arg0.compareTo(arg1);
  }

  public void setThreshold(int i)
  {
    m_threshold = i;
  }

  /**
   * Returning true enables the max edit distance field.
   */
  public boolean hasThreshold() {
    return true;
  }

  public int compare(Object arg0, Object arg1)
  {
    return compare((String)arg0, (String)arg1);
  }
}
