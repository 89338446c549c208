/*
 * Card for an arithmetic operation that takes one real-valued parameter besides its input
 * attribute. The caller supplies the field's label and start value. The field is added when the
 * base card builds its panel, and its current value is passed to the operation on each run, just
 * before the operation is applied.
 */
package de.caldenia.operations.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.option.DoubleOptionItem;
import de.caldenia.gui.tabs.option.HistoryOptionItem.HistoryManager;
import de.caldenia.operations.algorithms.manipulations.ParametrisedSimpleArithmeticOperation;

public final class SingleIODblParametrisedOperationAlgorithmCard
    extends SingleIOOperationAlgorithmCard {

  /**
   * Amount by which the field's value changes per tick; the field itself accepts any double from
   * negative to positive infinity.
   */
  private static final double TICK_SIZE = .1;

  private final String m_parameterFieldName;

  private DoubleOptionItem m_doubleField;

  private final double m_devVal;

  public SingleIODblParametrisedOperationAlgorithmCard(final String title, final Mediator mediator,
      final HistoryManager m, final AttributeScope scope,
      final ParametrisedSimpleArithmeticOperation algo, final AttributeCategory inputCategory,
      final String parameterFieldName, final double devVal) {
    super(title, mediator, m, scope, algo, inputCategory);
    m_parameterFieldName = parameterFieldName;
    m_devVal = devVal;
  }

  @Override
  protected void addAdditionalParameters2Panel() {
    m_doubleField = new DoubleOptionItem(m_devVal, Double.NEGATIVE_INFINITY,
        Double.POSITIVE_INFINITY, TICK_SIZE);
    addOptionItem(m_doubleField, m_parameterFieldName);
  }

  @Override
  protected void setAdditionalParameters2Algo() {
    ((ParametrisedSimpleArithmeticOperation) getAlgo()).setParameter(m_doubleField.getValue());
  }
}
