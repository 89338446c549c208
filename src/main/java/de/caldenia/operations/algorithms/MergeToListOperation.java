/*
 * Merges several source attributes into one target in which each item key maps to a list of that
 * key's values from every source, taken in source order. List-typed sources add their elements and
 * the others add a single element. Before merging, the inherited type field is set to a list type
 * chosen from the source types. The base class supplies the sources and the target map, and it
 * clears them after this run.
 */
package de.caldenia.operations.algorithms;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Merges a list of attributes to one list
 */
public class MergeToListOperation extends MultipleInputOperationAlgorithm {

  @SuppressWarnings({ "unchecked", "boxing" })
  @Override
  protected void runOperation(List sourceAttributes, DummyAttribute targetMap) {


    // The type is worked out before merging so that getTargetAttributeType reports it, and it does
    // not depend on any values.
    computeTargetAttributeType(sourceAttributes);

    Iterator sourceAttrIt = sourceAttributes.iterator();

    while (sourceAttrIt.hasNext()) {
      Attribute nextAttr = (Attribute) sourceAttrIt.next();

      for (Object itemKey : nextAttr.getItemsIterator()) {
        // A list is created for every key the source iterates, even when that key's value is null,
        // so a key whose values are all null ends with an empty list instead of no entry.
        if (targetMap.get(itemKey) == null) {
          targetMap.set(itemKey, new LinkedList());
        }
        List list = (List) targetMap.get(itemKey);

        //ignore  items with null entries
        if(nextAttr.get(itemKey) == null){
          continue;
        }
        
        // Simple-category values add one element. Any other value is cast to a Collection and all
        // its elements are appended, so list sources are flattened into the merged list.
        if (AttributeCategory.belongsToCategory(AttributeCategory.Simple, nextAttr.getType())) {
          list.add(nextAttr.get(itemKey));  
        } else{//list types
          list.addAll((Collection)nextAttr.get(itemKey));
        }
      }
    }

    
  }

  @SuppressWarnings({ "unchecked", "boxing" })
  private void computeTargetAttributeType(List sourceAttributes) {

    HashSet<AttributeType> types = new HashSet();


    Iterator sourceAttrIt = sourceAttributes.iterator();

    while (sourceAttrIt.hasNext()) {
      Attribute nextAttr = (Attribute) sourceAttrIt.next();
      types.add(nextAttr.getType());
    }

    // Precedence: any Binary, Text or TextList source gives TextList; failing that, any Decimal,
    // DecimalList or Long gives DecimalList; otherwise IntegerList. For example, Integer plus Long
    // gives DecimalList, and an empty source list gives IntegerList.
    if (types.contains(AttributeType.Binary) || types.contains(AttributeType.Text) || types.contains(AttributeType.TextList)) {
      //if one is Text, the other type will not matter
      type = AttributeType.TextList;

    } else if (types.contains(AttributeType.Decimal) || types.contains(AttributeType.DecimalList) || types.contains(AttributeType.Long)) {
      //decimal types will matter more than integer
      type = AttributeType.DecimalList;

    } else {
      //integer
      type = AttributeType.IntegerList;
    }

  }


}
