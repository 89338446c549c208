/*
 * Root of the operation hierarchy: it holds the target map that results are written into and a
 * default value, and applyOperation resets that default to null and then runs the subclass's
 * runOperation. clear() drops only the target map reference.
 */
package de.caldenia.operations.algorithms;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;

public abstract class OperationAlgorithm {

  private DummyAttribute m_resultsDataMap;

  protected DummyAttribute getTargetMap() {
    return m_resultsDataMap;
  }

  public final void setTargetMap(DummyAttribute dataMap) {
    m_resultsDataMap = dataMap;
  }

  protected void clear(){
    m_resultsDataMap = null;
  }


  protected Object m_defaultValue;

  public Object getDefaultValue() {
    return m_defaultValue;
  }
  
  public void applyOperation(){
    m_defaultValue = null;
    runOperation();
  }

  protected abstract void runOperation();

  public abstract AttributeType getTargetAttributeType();

}
