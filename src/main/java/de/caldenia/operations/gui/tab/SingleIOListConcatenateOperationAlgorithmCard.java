/*
 * Card that lets the user choose the delimiter for a text-list-to-text operation on one input
 * attribute. The delimiter field is added when the base card builds its panel. It is read on every
 * run, before the operation is applied.
 */
package de.caldenia.operations.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.option.HistoryOptionItem.HistoryManager;
import de.caldenia.gui.tabs.option.TextOptionItem;
import de.caldenia.operations.algorithms.listConverter.TextListToTextOperation;

public final class SingleIOListConcatenateOperationAlgorithmCard
    extends SingleIOOperationAlgorithmCard {

  private static final String DELIMITER = "delimiter";

  private TextOptionItem m_delimiter;

  public SingleIOListConcatenateOperationAlgorithmCard(final String title, final Mediator mediator,
      final HistoryManager m, final AttributeScope scope,
      final TextListToTextOperation transformation, final AttributeCategory inputCategory) {
    super(title, mediator, m, scope, transformation, inputCategory);
  }

  @Override
  protected void addAdditionalParameters2Panel() {
    m_delimiter = new TextOptionItem();
    // The field starts with a single space, so a run without edits passes one space as the
    // delimiter.
    m_delimiter.setValue(" ");
    addOptionItem(m_delimiter, DELIMITER);
  }

  @Override
  protected void setAdditionalParameters2Algo() {
    ((TextListToTextOperation) getAlgo()).setDelimiter(m_delimiter.getValue());
  }
}
