/*
 * An attribute combo box fixed to the edge scope. Both constructors only forward the uniform flag
 * and the type filter, given either as types or as a category.
 */
package de.caldenia.gui.util;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;

public class EdgeAttributeComboBox extends AttributeStructureComboBox {

  public EdgeAttributeComboBox(final boolean withUniform, final AttributeType... types) {
    super(AttributeScope.EDGE, withUniform, types);
  }
  
  public EdgeAttributeComboBox(final boolean withUniform, final AttributeCategory category) {
    super(AttributeScope.EDGE, withUniform, category);
  }
  
}
