package de.caldenia.selection.match;

/**
 * Generic filter which only accepts certain values.
 * More sophisticated filters need additional state and are therefore
 * subclasses of {@link de.caldenia.selection.ComplexSelectionFilter}.
 *
 */
public abstract class ValueFilter {

  /**
   * Decides per object alone; this type holds no preparation or cleanup step.
   */
  public abstract boolean accept(Object obj);

}
