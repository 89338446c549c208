/*
 * Writes a dense rank for each item. Items are sorted by their double value, the first gets rank
 * 1, and the rank goes up by one only when a value differs from the previous item's. sortAscending
 * chooses the direction.
 */
package de.caldenia.operations.algorithms;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class RankOperation extends SingleInputOperationAlgorithm {


  /**
   * The default is false, so ranking is descending and rank 1 goes to the largest value.
   */
  boolean m_ascending;

  public void sortAscending(boolean ascending) {
    m_ascending = ascending;
  }

  @SuppressWarnings({ "unchecked", "boxing" })
  @Override
  protected void runOperation(Attribute sourceAttribute, final DummyAttribute targetMap) {

    List keys = new ArrayList(((AttributeInterface) sourceAttribute).getAllItems());    
    
    // An empty source writes nothing and avoids calling keys.get(0).
    if(keys.isEmpty()){
      return;
    }
    
    
    final Attribute source = sourceAttribute;
    

    // Each comparison reads both values from the source. Ties return 0, and Collections.sort is
    // stable, so tied keys keep their getAllItems order.
    Collections.sort(keys, new Comparator() {

      @Override
      public int compare(Object o1, Object o2) {
        double value1 = source.getDouble(o1);
        double value2 = source.getDouble(o2);

        if (value1 < value2) {
          return m_ascending ? -1 : 1;
        }

        if (value1 > value2) {
          return m_ascending ? 1 : -1;
        }
        //values are equal
        return 0;
      }

    });

    //set the first element
    int rank = 1;
    targetMap.setInt(keys.get(0), rank);

    //now we travese from top or bottom and only increase the counter when the value changes

    for (int i = 1; i < keys.size(); i++) {
      Object nextElement = keys.get(i);
      // Example: descending values 9, 7, 7, 3 give ranks 1, 2, 2, 3, so tied values share a rank
      // and no rank number is skipped.
      if(source.getDouble(keys.get(i-1)) != source.getDouble(nextElement)){
        //increase rank
        rank++;
      }
      targetMap.setInt(nextElement, rank);
    }




  }

  @Override
  public AttributeType getTargetAttributeType() {
    return AttributeType.Integer;
  }


}
