/*
 * Attribute picker fixed to the node scope. Both constructors pass the uniform flag and the type
 * or category filter unchanged to AttributeStructureComboBox.
 */
package de.caldenia.gui.util;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;

public class NodeAttributeComboBox extends AttributeStructureComboBox {

  public NodeAttributeComboBox(final boolean withUniform, final AttributeType... types) {
    super(AttributeScope.NODE, withUniform, types);
  }

  public NodeAttributeComboBox(final boolean withUniform, final AttributeCategory category) {
    super(AttributeScope.NODE, withUniform, category);
  }

}
