package de.caldenia.transformation.gui.tab;

/**
 * Edit distance comparison on lowercased strings.
 */
public class AttributeToNodeControl$EDCIComparator extends AttributeToNodeControl$EDComparator
{
  final AttributeToNodeControl outer;

  public AttributeToNodeControl$EDCIComparator(AttributeToNodeControl control)
  {
    super(control);
    outer = control;
  }

  public String toString()
  {
    return "edit distance case insensitive";
  }

  /**
   * Nulls are checked here, before toLowerCase. Both the distance test and the fallback ordering
   * see lowercase text.
   */
  public int compare(String arg0, String arg1) {
    if (arg0 == null) return -1;
    if (arg1 == null) return 1;
    return super.compare(arg0.toLowerCase(), arg1.toLowerCase());
  }

  public int compare(Object arg0, Object arg1)
  {
    return compare((String)arg0, (String)arg1);
  }
}
