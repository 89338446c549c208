/*
 * A conditions item fixed to the edge scope; everything else comes from ComplexSelectorOptionItem.
 */
package de.caldenia.selection.gui;

import de.caldenia.attributes.AttributeStructure.AttributeScope;

/**
 * Conditions on edge attributes.
 */
public class ComplexEdgeSelection extends ComplexSelectorOptionItem {

  public ComplexEdgeSelection() {
    super(AttributeScope.EDGE);
  }
}
