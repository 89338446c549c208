/*
 * For each item, stores the arithmetic mean of its double list as a Decimal result: the list is
 * summed and then divided by its size, which is read again from the source.
 */
package de.caldenia.operations.algorithms.listConverter;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.operations.algorithms.SingleInputOperationAlgorithm;

import java.util.List;

public final class ExtractAvgFromDecimalListOperation extends SingleInputOperationAlgorithm{

  @SuppressWarnings({ "unchecked", "boxing" })
  @Override
  protected void runOperation(Attribute sourceAttribute, DummyAttribute dataMap) {

    for (Object key : sourceAttribute.getItemsIterator()) {
      double sum = 0;
      for (Double d : (List<Double>) sourceAttribute.getDoubleList(key)) {
        sum += d;
      }
      // An empty list gives 0.0 / 0, which is NaN in double arithmetic rather than an exception.
      // Example: [1.0, 2.0, 6.0] sums to 9.0 and stores 3.0.
      dataMap.setDouble(key, sum / sourceAttribute.getDoubleList(key).size());
    }
  }

  @Override
  public AttributeType getTargetAttributeType() {
    return AttributeType.Decimal;
  }

}
