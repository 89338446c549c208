package de.caldenia.operations.algorithms;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DummyAttribute;

/**
 * Superclass for operations that have only one input attribute
 */
public abstract class SingleInputOperationAlgorithm extends OperationAlgorithm {

  protected AttributeType m_inputAttributeType;
  private Attribute m_sourceAttrInterface;

  public final void setSrcAttrInterface(Attribute attr) {
    m_sourceAttrInterface = attr;
  }

  @Override
  protected final void clear(){
    super.clear();
    m_sourceAttrInterface = null;
  }

  /** some operations (e.g. mean) might return negative values if the input values are negative. 
   *    For some operations (e.g. Log) this behaviour has to be forbidden, therefore they ask if the sign 
   *    should be kept **/
  public boolean keepsSign() {
    // By default the sign is not kept. Subclasses override this together with keepSign.
    return false;
  }

  /** this method indicates if the sign of the input attribute has to be kept when performing the operation **/
  public void keepSign(boolean keep) {}

  @Override
  public AttributeType getTargetAttributeType() {
    return m_inputAttributeType;
  }


  @Override
  protected final void runOperation() {
    // The input type is captured before the run, so getTargetAttributeType returns it unless
    // overridden. clear does not reset it.
    m_inputAttributeType = m_sourceAttrInterface.getType();
    runOperation(m_sourceAttrInterface, getTargetMap());
    // Clearing drops the source and the target map, so setSrcAttrInterface and setTargetMap must
    // be called again before each run. A null source throws at the getType call.
    clear();
  }

  protected abstract void runOperation(Attribute sourceAttribute, DummyAttribute targetMap);


}
