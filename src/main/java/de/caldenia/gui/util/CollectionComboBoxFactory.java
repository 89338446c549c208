package de.caldenia.gui.util;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;

public final class CollectionComboBoxFactory {
  
  private CollectionComboBoxFactory() {}
  
  /**
   * @return a new combo box for selecting an numeric edge attribute
   */
  public static EdgeAttributeComboBox getEdgeWeightComboBox() {
    return new EdgeAttributeComboBox(true, AttributeCategory.Number);
  }

  /**
   * @return a new combo box for selecting an numeric node attribute
   */
  public static NodeAttributeComboBox getNodeWeightComboBox() {
    return new NodeAttributeComboBox(true, AttributeCategory.Number);
  }
  
  /**
   * Creates a combo box for the given attribute scope.
   * @param as The scope for the Combo Box to be created.
   * @param withUniform Defines whether the box offers the uniform entry.
   * @param ac An attribute category.
   * @return A Combo Box represented by {@link AttributeStructureComboBox}.
   */
  public static AttributeStructureComboBox getComboBoxForAttributeScope(final AttributeScope as, final boolean withUniform, final AttributeCategory ac) {
    // A null scope throws NullPointerException at the switch. Any scope not listed falls through
    // to the final throw.
    switch (as) {
    case NODE:// get a node combo box
      return new NodeAttributeComboBox(withUniform, ac);
    case EDGE:// get a edge combo box
      return new EdgeAttributeComboBox(withUniform, ac);
    case DYAD:// get a dyad combo
      // Dyad boxes are always built without a uniform entry, so asking for one fails here instead
      // of being silently ignored.
      if (withUniform) {
        throw new IllegalArgumentException("DyadAttributeComboBox doesn't have a uniform attribute");
      }
      return new DyadAttributeComboBox(ac);
    }
    throw new IllegalArgumentException("unsupported AttributeScope " + as);
  }

}
