/*
 * For each item, stores the largest value of its double list as a Decimal result, found by
 * applying Math.max across the list.
 */
package de.caldenia.operations.algorithms.listConverter;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.operations.algorithms.SingleInputOperationAlgorithm;

import java.util.List;

public final class ExtractMaxFromDecimalListOperation extends SingleInputOperationAlgorithm{

  
  @SuppressWarnings({ "unchecked", "boxing" })
  @Override
  protected void runOperation(Attribute sourceAttribute, DummyAttribute dataMap) {

    // Iterate over all items.
    for (Object key : sourceAttribute.getItemsIterator()) {
      // Starts at the most negative finite double, so the first element always replaces it, and an
      // empty list stores -Double.MAX_VALUE. Example: [2.0, -4.0, 7.5] stores 7.5.
      double max = -Double.MAX_VALUE;
      for (Double d : (List<Double>) sourceAttribute.getDoubleList(key)) {
        max = Math.max(d, max);
      }
      dataMap.setDouble(key, max);
    }
  }

  @Override
  public AttributeType getTargetAttributeType() {
    return AttributeType.Decimal;
  }

}
