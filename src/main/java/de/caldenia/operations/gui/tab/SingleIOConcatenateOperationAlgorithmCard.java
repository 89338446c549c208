/*
 * Card that lets the user enter a prefix and a postfix text for a concatenate operation on one
 * input attribute. The base card calls the two hooks here. The first adds the text fields while
 * the base card builds its panel. The second copies their values into the operation on each run,
 * just before the operation is applied.
 */
package de.caldenia.operations.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.option.HistoryOptionItem.HistoryManager;
import de.caldenia.gui.tabs.option.TextOptionItem;
import de.caldenia.operations.algorithms.manipulations.ConcatenateOperation;

public final class SingleIOConcatenateOperationAlgorithmCard
    extends SingleIOOperationAlgorithmCard {

  private static final String POSTFIX = "postfix";

  private static final String PREFIX = "prefix";

  private TextOptionItem m_prefix;

  private TextOptionItem m_postfix;

  public SingleIOConcatenateOperationAlgorithmCard(final String title, final Mediator mediator,
      final HistoryManager m, final AttributeScope scope, final ConcatenateOperation algo,
      final AttributeCategory inputCategory) {
    super(title, mediator, m, scope, algo, inputCategory);
  }

  @Override
  protected void addAdditionalParameters2Panel() {
    m_prefix = new TextOptionItem(true);
    addOptionItem(m_prefix, PREFIX);
    m_postfix = new TextOptionItem(true);
    addOptionItem(m_postfix, POSTFIX);
  }

  /**
   * Both values are read on every run, so edits made between runs take effect; the fields exist
   * only once the panel has been built.
   */
  @Override
  protected void setAdditionalParameters2Algo() {
    ((ConcatenateOperation) getAlgo()).setPrefix(m_prefix.getValue());
    ((ConcatenateOperation) getAlgo()).setPostfix(m_postfix.getValue());
  }
}
