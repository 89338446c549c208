package de.caldenia.transformation.gui.tab;

/**
 * Plain string comparison that ignores case.
 */
public class AttributeToNodeControl$CISComparator extends AttributeToNodeControl$StringComparator
{
  final AttributeToNodeControl outer;

  public AttributeToNodeControl$CISComparator(AttributeToNodeControl control)
  {
    super(control);
    outer = control;
  }

  public String toString()
  {
    return "case insensitive";
  }

  /**
   * Null sorts before any string. Otherwise lowercase forms are compared, so "Abc" and "abc" are
   * equal.
   */
  public int compare(String arg0, String arg1)
  {
    if (arg0 == null) return -1;
    if (arg1 == null) return 1;
    return arg0.toLowerCase().compareTo(arg1.toLowerCase());
  }

  public int compare(Object arg0, Object arg1)
  {
    return compare((String)arg0, (String)arg1);
  }
}
