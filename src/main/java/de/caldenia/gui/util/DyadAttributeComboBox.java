/*
 * An attribute combo box fixed to the dyad scope. The two constructors without a flag pass false
 * for the uniform entry, which matches the factory's refusal to build a uniform dyad box.
 */
package de.caldenia.gui.util;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;

public final class DyadAttributeComboBox extends AttributeStructureComboBox {

  public DyadAttributeComboBox(final boolean withUniform, final AttributeType... types) {
    super(AttributeScope.DYAD, withUniform, types);
  }

  public DyadAttributeComboBox(final boolean withUniform, final AttributeCategory category) {
    super(AttributeScope.DYAD, withUniform, category);
  }
  
  public DyadAttributeComboBox(final AttributeType... types) {
    super(AttributeScope.DYAD, false, types);
  }

  public DyadAttributeComboBox(final AttributeCategory category) {
    super(AttributeScope.DYAD, false, category);
  }

}
