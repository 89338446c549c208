/*
 * For each item, stores the smallest value of its double list as a Decimal result, found by
 * applying Math.min across the list.
 */
package de.caldenia.operations.algorithms.listConverter;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.operations.algorithms.SingleInputOperationAlgorithm;

import java.util.List;

public final class ExtractMinFromDecimalListOperation extends SingleInputOperationAlgorithm{

  
  @SuppressWarnings({ "unchecked", "boxing" })
  @Override
  protected void runOperation(Attribute sourceAttribute, DummyAttribute dataMap) {

    // Iterate over all items.
    for (Object key : sourceAttribute.getItemsIterator()) {
      // Starts at the largest finite double, so the first element always replaces it, and an empty
      // list stores Double.MAX_VALUE. Example: [2.0, -4.0, 7.5] stores -4.0.
      double min = Double.MAX_VALUE;
      for (Double d : (List<Double>) sourceAttribute.getDoubleList(key)) {
        min = Math.min(d, min);
      }
      dataMap.setDouble(key, min);
    }
  }

  @Override
  public AttributeType getTargetAttributeType() {
    return AttributeType.Decimal;
  }

}
