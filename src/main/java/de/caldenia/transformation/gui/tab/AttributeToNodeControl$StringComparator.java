package de.caldenia.transformation.gui.tab;

import java.util.Comparator;

/**
 * Base for the text comparators. setThreshold does nothing and hasThreshold is false, which keeps
 * the edit distance field disabled.
 */
public abstract class AttributeToNodeControl$StringComparator
  implements Comparator
{
  final AttributeToNodeControl outer;

  public AttributeToNodeControl$StringComparator(AttributeToNodeControl control)
  {
    outer = control;
  }

  public void setThreshold(int i)
  {
  }

  public boolean hasThreshold() {
    return false;
  }
}
