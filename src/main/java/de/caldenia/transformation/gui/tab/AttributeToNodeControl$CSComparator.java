package de.caldenia.transformation.gui.tab;

/**
 * Plain string comparison that respects case.
 */
public class AttributeToNodeControl$CSComparator extends AttributeToNodeControl$StringComparator
{
  final AttributeToNodeControl outer;

  public AttributeToNodeControl$CSComparator(AttributeToNodeControl control)
  {
    super(control);
    outer = control;
  }

  public String toString()
  {
    return "case sensitive";
  }

  /**
   * Null sorts before any string. Otherwise String.compareTo decides, so "Abc" and "abc" differ.
   */
  public int compare(String arg0, String arg1)
  {
    if (arg0 == null) return -1;
    if (arg1 == null) return 1;
    return arg0.compareTo(arg1);
  }

  public int compare(Object arg0, Object arg1)
  {
    return compare((String)arg0, (String)arg1);
  }
}
