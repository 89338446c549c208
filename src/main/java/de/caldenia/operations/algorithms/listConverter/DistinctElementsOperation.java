/*
 * For each item, counts the distinct elements of its list value by copying them into a HashSet and
 * storing the set's size as an Integer result. Duplicates are judged by equals and hashCode.
 */
package de.caldenia.operations.algorithms.listConverter;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.operations.algorithms.SingleInputOperationAlgorithm;

import java.util.HashSet;
import java.util.List;

public final class DistinctElementsOperation extends SingleInputOperationAlgorithm{

  @SuppressWarnings({ "unchecked", "boxing" })
  @Override
  protected void runOperation(Attribute sourceAttribute, DummyAttribute dataMap) {

    // Iterate over all items.
    for (Object key : sourceAttribute.getItemsIterator()) {
      List valueList = sourceAttribute.getList(key);
      // Example: the list [a, b, a] yields a set of two elements, so 2 is stored for that key.
      HashSet set = new HashSet(valueList);
      dataMap.set(key, set.size());
      
    }
  }

  @Override
  public AttributeType getTargetAttributeType() {
    return AttributeType.Integer;
  }

}
