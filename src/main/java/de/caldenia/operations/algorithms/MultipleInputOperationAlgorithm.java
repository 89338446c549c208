/*
 * Base for operations with a list of source attributes: callers set the sources and target map,
 * then applyOperation reaches runOperation here, which hands both to the subclass hook and clears
 * them, so each run needs the setters called again.
 */
package de.caldenia.operations.algorithms;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;

import java.util.List;

/**
 * Superclass for operations that use multiple input attributes as input
 */
public abstract class MultipleInputOperationAlgorithm extends OperationAlgorithm {


  private List m_sourceAttrInterfaceList;
  /**
   * Subclasses assign this during a run, and clear() does not reset it.
   */
  protected AttributeType type;

  public final void setSourceAttrInterfaceList(List attrs) {
    m_sourceAttrInterfaceList = attrs;
  }


  @Override
  protected final void clear(){
    super.clear();
    m_sourceAttrInterfaceList = null;
  }
  
  @Override
  protected final void runOperation() {
    runOperation(m_sourceAttrInterfaceList, getTargetMap());
    clear();
  }

  protected abstract void runOperation(List sourceAttributes, DummyAttribute targetMap);


  @Override
  public final AttributeType getTargetAttributeType() {
    // depends on the input types
    return type;
  }

}
