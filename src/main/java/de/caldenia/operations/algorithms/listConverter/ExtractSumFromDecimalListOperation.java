/*
 * For each item, stores the total of its double list as a Decimal result, adding the elements in
 * list order.
 */
package de.caldenia.operations.algorithms.listConverter;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.operations.algorithms.SingleInputOperationAlgorithm;

import java.util.List;

public final class ExtractSumFromDecimalListOperation extends SingleInputOperationAlgorithm{

  @SuppressWarnings({ "unchecked", "boxing" })
  @Override
  protected void runOperation(Attribute sourceAttribute, DummyAttribute dataMap) {

    // Iterate over all items.
    for (Object key : sourceAttribute.getItemsIterator()) {
      // Starting from 0 means an empty list stores 0.0. Example: [1.5, 2.5, -1.0] stores 3.0.
      double sum = 0;
      for (Double d : (List<Double>) sourceAttribute.getDoubleList(key)) {
        sum += d;
      }
      dataMap.setDouble(key, sum);
    }
  }

  @Override
  public AttributeType getTargetAttributeType() {
    return AttributeType.Decimal;
  }

}
