/*
 * For each item, stores the number of elements in its list value as an Integer result. Duplicates
 * and null elements are counted like any other element.
 */
package de.caldenia.operations.algorithms.listConverter;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.operations.algorithms.SingleInputOperationAlgorithm;

import java.util.List;

public final class ListLengthOperation extends SingleInputOperationAlgorithm{

  @SuppressWarnings({ "unchecked", "boxing" })
  @Override
  protected void runOperation(Attribute sourceAttribute, DummyAttribute dataMap) {

    // Iterate over all items.
    for (Object key : sourceAttribute.getItemsIterator()) {
      List list = sourceAttribute.getList(key);
      // The int size is autoboxed to an Integer for set. Example: [x, x, null] stores 3.
      dataMap.set(key, list.size());
    }
  }

  @Override
  public AttributeType getTargetAttributeType() {
    return AttributeType.Integer;
  }

}
