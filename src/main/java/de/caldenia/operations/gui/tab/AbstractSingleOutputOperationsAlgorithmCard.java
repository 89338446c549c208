package de.caldenia.operations.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeValueManager;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.option.HistoryOptionItem;
import de.caldenia.gui.tabs.option.HistoryOptionItem.HistoryManager;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.operations.algorithms.OperationAlgorithm;

import javax.swing.JOptionPane;

/**
 * Base of the operation cards of the attribute manager: an operation on the attributes of one
 * scope writes its values into one result attribute, whose name is chosen with a history of the
 * names used before. The card runs on each network of the active set in turn.
 */
public abstract class AbstractSingleOutputOperationsAlgorithmCard extends AbstractAlgorithmTaskCard {

  private static final String RESULT_ATTRIBUTE = "result attribute";

  private final OperationAlgorithm m_algo;

  private final HistoryManager m_history;

  protected final AttributeScope m_scope;

  /** the name of the result attribute. */
  protected HistoryOptionItem m_resultAttributeField;

  /** whether the user already agreed to replace existing attributes in this run. */
  private boolean m_overwriteConfirmed;

  public AbstractSingleOutputOperationsAlgorithmCard(final String title, final Mediator mediator,
      final HistoryManager m, final AttributeScope scope, final OperationAlgorithm algo) {
    super(title, mediator);
    m_history = m;
    m_scope = scope;
    m_algo = algo;
  }

  protected OperationAlgorithm getAlgo() {
    return m_algo;
  }

  /**
   * @return a box of the attributes of this card's scope and category that all active networks
   *         have
   */
  protected AttributeStructureComboBox getCommonAttributeBox(final AttributeCategory category) {
    return new AttributeStructureComboBox(m_scope, false, category);
  }

  @Override
  protected void initializePanel() {
    m_resultAttributeField = new HistoryOptionItem(m_history);
    addOptionItem(m_resultAttributeField, RESULT_ATTRIBUTE);
  }

  @Override
  public boolean canWorkOnCopy() {
    return false;
  }

  @Override
  public boolean respectSelectionEnabled() {
    return false;
  }

  @Override
  protected void setParameters(final Network n) {
    // the subclasses hand the options to the operation in runAlgorithm
  }

  @Override
  protected boolean doRunAlgorithm() {
    m_overwriteConfirmed = false;
    return super.doRunAlgorithm();
  }

  /**
   * @return the attribute manager of the network for this card's scope
   */
  protected AttributeValueManager getAttributeManager(final Network network) {
    return AttributeFactory.getAttributeManager(network, m_scope);
  }

  /**
   * A temporary attribute of the scope that takes the results before the result attribute is
   * created (the input may be the attribute that is replaced).
   */
  protected DummyAttribute createResultAttributeInterface(final Network network) {
    return getAttributeManager(network).createDummyAttribute();
  }

  /**
   * If the result attribute exists in the network, the user is asked (once per run) whether to
   * replace it; without a window it is replaced.
   * 
   * @return whether the result may be written
   */
  protected boolean overwriteAttribute(final Network network) {
    final String name = m_resultAttributeField.getValue();
    if (m_overwriteConfirmed || !getAttributeManager(network).isAttribute(name) || isHeadless()) {
      return true;
    }
    m_overwriteConfirmed = JOptionPane.showConfirmDialog(mediator.getWindow(),
        "the attribute '" + name + "' exists. replace it?", getCardName(),
        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    return m_overwriteConfirmed;
  }
}
