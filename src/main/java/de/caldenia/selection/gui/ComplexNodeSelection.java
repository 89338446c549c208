/*
 * A conditions item fixed to the node scope; everything else comes from ComplexSelectorOptionItem.
 */
package de.caldenia.selection.gui;

import de.caldenia.attributes.AttributeStructure.AttributeScope;

/**
 * Conditions on node attributes.
 */
public class ComplexNodeSelection extends ComplexSelectorOptionItem {

  public ComplexNodeSelection() {
    super(AttributeScope.NODE);
  }
}
