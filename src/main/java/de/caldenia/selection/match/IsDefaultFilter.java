package de.caldenia.selection.match;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.selection.ComplexSelectionFilter;

/**
 * Filter to check whether the given object has the default value set or not
 */
public class IsDefaultFilter extends ComplexSelectionFilter {

  /**
   * Constant flag to mark whether the default value is wanted or not
   */
  public static enum IsDefault {
    IS_DEFAULT("has default value", true),
    IS_NOT_DEFAULT("has individual value", false);

    private final String label;
    /**
     * Compared against the attribute's default state in accept.
     */
    final boolean isDefault;

    IsDefault(String label, boolean isDefault) {
      this.label = label;
      this.isDefault = isDefault;
    }

    @Override
    public String toString() {
      return label;
    }
  }

  private final AttributeFactory factory;
  private final IsDefault hasValue;
  /**
   * Only set between prepare and cleanup; accept must not be called outside that window.
   */
  private AttributeInterface attribute;


  /**
   * Creates a new filter with the given parameters
   *
   * @param factory  the providor of attributes
   * @param hasValue the desired default value flag
   */
  public IsDefaultFilter(AttributeFactory factory, IsDefault hasValue) {
    this.factory = factory;
    this.hasValue = hasValue;
  }

  /**
   * Gives the factory holding the attribute
   *
   * @return the factory used for getting the attribute
   */
  public AttributeFactory getAttribute() {
    return factory;
  }

  /**
   * Returns if default flag
   *
   * @return the default value flag
   */
  public IsDefault isDefault() {
    return hasValue;
  }


  @Override
  public void prepare(Network network) {
    super.prepare(network);

    // Resolved per network because each network holds its own attribute instance.
    attribute = (AttributeInterface) factory.getAttribute(network);
  }

  @Override
  public boolean accept(Object obj) {
    // check if the default state of the value equals the desired flag
    return attribute.isDefault(obj) == hasValue.isDefault;
  }

  @Override
  public void cleanup(Network network) {
    // Drops the reference so the filter holds no attribute between runs.
    attribute = null;
    super.cleanup(network);
  }
}
