/*
 * Works like the real-valued card, but the parameter is an integer entered in a field that starts
 * at 2. The label comes from the caller and the field is built by the base card's panel hook. Its
 * value is copied to the operation on each run before the operation is applied.
 */
package de.caldenia.operations.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.option.HistoryOptionItem.HistoryManager;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.operations.algorithms.manipulations.ParametrisedSimpleArithmeticOperation;

/**
 * Operations card for operations that require a parameter value. These operations require one input
 * attribute and one target attribute.
 */
public final class SingleIOIntParametrisedOperationAlgorithmCard
    extends SingleIOOperationAlgorithmCard {

  private final String m_parameterFieldName;

  private IntegerOptionItem m_integerField;

  public SingleIOIntParametrisedOperationAlgorithmCard(final String title, final Mediator mediator,
      final HistoryManager m, final AttributeScope scope,
      final ParametrisedSimpleArithmeticOperation algo, final AttributeCategory inputCategory,
      final String parameterFieldName) {
    super(title, mediator, m, scope, algo, inputCategory);

    m_parameterFieldName = parameterFieldName;
  }

  @Override
  protected void addAdditionalParameters2Panel() {
    // The bounds span the full int range, so the field itself rejects no integer value.
    m_integerField = new IntegerOptionItem(2, Integer.MIN_VALUE, Integer.MAX_VALUE);

    addOptionItem(m_integerField, m_parameterFieldName);
  }

  /**
   * The field's value is unboxed here; the field exists only after the panel has been built, so a
   * run must come after that.
   */
  @Override
  protected void setAdditionalParameters2Algo() {
    ((ParametrisedSimpleArithmeticOperation) getAlgo())
        .setParameter(m_integerField.getValue().intValue());
  }
}
