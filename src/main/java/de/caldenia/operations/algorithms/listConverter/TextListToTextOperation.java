/*
 * Joins each item's list into one text value. Every element is converted with
 * Helper4Attributes.convertToString and followed by the delimiter, and then the final delimiter is
 * cut off. Items whose list is null get no entry in the target.
 */
package de.caldenia.operations.algorithms.listConverter;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.operations.algorithms.SingleInputOperationAlgorithm;

public final class TextListToTextOperation extends SingleInputOperationAlgorithm{

  /**
   * Must be set before a run, because it is appended after every element and its length is used to
   * trim the end.
   */
  private String m_delimiter;
  
  
  public void setDelimiter(String delimiter) {
    m_delimiter = delimiter;
  }


  @SuppressWarnings({ "unchecked", "boxing" })
  @Override
  protected void runOperation(Attribute sourceAttribute, DummyAttribute dataMap) {

    // Iterate over all items.
    for (Object key : sourceAttribute.getItemsIterator()) {
      String result = "";
      
      if(sourceAttribute.getList(key) == null){
        continue;
      }
      
      for (Object s : sourceAttribute.getList(key)) {
        // Example with delimiter ", " and list [a, b]: the loop builds "a, b, " and trimming
        // m_delimiter.length() characters leaves "a, b".
        result += Helper4Attributes.convertToString(s)+m_delimiter;
      }
      // an empty list has no trailing delimiter to strip
      dataMap.set(key, result.isEmpty() ? result : result.substring(0, result.length() - m_delimiter.length()));
    }
  }

  @Override
  public AttributeType getTargetAttributeType() {
    return AttributeType.Text;
  }

}
