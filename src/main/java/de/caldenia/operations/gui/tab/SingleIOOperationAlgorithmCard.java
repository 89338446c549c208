package de.caldenia.operations.gui.tab;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.HistoryOptionItem.HistoryManager;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.operations.algorithms.SingleInputOperationAlgorithm;

/**
 * Operations card for operations that require an input attribute. These operations require one
 * input attribute and one target attribute.
 */
public class SingleIOOperationAlgorithmCard extends AbstractSingleOutputOperationsAlgorithmCard {

  private static final String INPUT_ATTRIBUTE = "attribute";

  private final AttributeCategory m_inputCategory;

  private AttributeStructureComboBox m_inputAttributeBox;

  private BooleanOptionItem m_booleanOptionItem;

  public SingleIOOperationAlgorithmCard(final String title, final Mediator mediator,
      final HistoryManager m, final AttributeScope scope, final SingleInputOperationAlgorithm algo,
      final AttributeCategory inputCategory) {
    super(title, mediator, m, scope, algo);
    m_inputCategory = inputCategory;
  }

  @Override
  protected final void initializePanel() {
    // The input attribute box is added first, before the options from super.initializePanel().
    m_inputAttributeBox = getCommonAttributeBox(m_inputCategory);

    addOptionItem(m_inputAttributeBox, INPUT_ATTRIBUTE);

    super.initializePanel();

    // The "keep sign" option exists only when keepsSign() is true. Otherwise m_booleanOptionItem
    // stays null, and runAlgorithm checks the same condition before reading it.
    if (((SingleInputOperationAlgorithm) getAlgo()).keepsSign()) {
      m_booleanOptionItem = new BooleanOptionItem();
      addOptionItem(m_booleanOptionItem, "keep sign");
    }

    // Subclass fields are added last, after all shared options.
    addAdditionalParameters2Panel();
  }

  protected void addAdditionalParameters2Panel() {
    // to be overwritten
  }

  // could be overwritten by subclasses
  protected void setAdditionalParameters2Algo() {
    // no need to set anything here
  }

  /**
   * The input's description is copied only when the result name equals the input name, that is,
   * when the input is replaced.
   */
  protected void appendDescription(final String oldName, final String newOne,
      final String existingDescription, final Attribute newAttribute) {
    if (oldName.equals(newOne)) {
      // same name as the input attribute: keep its description
      newAttribute.setDescription(existingDescription);
    }
    // could be overwritten by subclasses to be filled with another description
  }

  @Override
  public final void runAlgorithm(final Network network) {
    // Nothing is changed or recorded if overwriteAttribute returns false.
    if (!overwriteAttribute(network)) {
      return;
    }

    // Subclass parameters reach the algorithm before applyOperation runs.
    setAdditionalParameters2Algo();

    // These names decide later whether appendDescription copies the old description.
    final String oldName = m_inputAttributeBox.getValue().toString();
    final String newOne = m_resultAttributeField.getValue();
    m_resultAttributeField.addCurrentValueToHistory();
    // get the description of the attribute before it is possibly overwritten
    final String existingDescription = ((Attribute) m_inputAttributeBox.getValue()
        .getAttribute(network)).getDescription();
    // set the attribute
    ((SingleInputOperationAlgorithm) getAlgo())
        .setSrcAttrInterface((Attribute) m_inputAttributeBox.getValue().getAttribute(network));
    // create a temporary attribute to hold the results
    final DummyAttribute dummyAttr = createResultAttributeInterface(network);
    ((SingleInputOperationAlgorithm) getAlgo()).setTargetMap(dummyAttr);
    // set sign
    if (((SingleInputOperationAlgorithm) getAlgo()).keepsSign()) {
      ((SingleInputOperationAlgorithm) getAlgo()).keepSign(m_booleanOptionItem.getValue());
    }
    // apply algo
    ((SingleInputOperationAlgorithm) getAlgo()).applyOperation();
    // create result attribute and append description
    appendDescription(oldName, newOne, existingDescription, (Attribute) getAttributeManager(network)
        .createAttribute(newOne, ((SingleInputOperationAlgorithm) getAlgo()).getTargetAttributeType(),
            ((SingleInputOperationAlgorithm) getAlgo()).getDefaultValue(), dummyAttr));
    // remove the dummy attribute, which is not needed anymore
    dummyAttr.dispose();
  }

}
