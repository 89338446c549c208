package de.caldenia.operations.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.HistoryOptionItem.HistoryManager;
import de.caldenia.operations.algorithms.RankOperation;

/**
 * Rank operations card: Rank algorithm requires an
 * {@linkplain #addAdditionalParameters2Panel() order}.
 */
public final class SingleIORankOperationAlgorithmCard extends SingleIOOperationAlgorithmCard {

  private final String m_parameterFieldName;

  private DropdownOptionItem m_dropDownOptionItem;

  public SingleIORankOperationAlgorithmCard(final String title, final Mediator mediator,
      final HistoryManager m, final AttributeScope scope, final RankOperation algo,
      final AttributeCategory inputCategory, final String parameterFieldName) {
    super(title, mediator, m, scope, algo, inputCategory);
    m_parameterFieldName = parameterFieldName;
  }

  @Override
  protected void addAdditionalParameters2Panel() {
    // The dropdown entries are the Ordering constants, in declaration order, labelled by
    // toString().
    m_dropDownOptionItem = new DropdownOptionItem(Ordering.values());
    addOptionItem(m_dropDownOptionItem, m_parameterFieldName);
  }

  /**
   * Only a boolean reaches RankOperation: true for ASCENDING, false for DESCENDING.
   */
  @Override
  protected void setAdditionalParameters2Algo() {
    ((RankOperation) getAlgo())
        .sortAscending(((Ordering) m_dropDownOptionItem.getValue()).ascendingOrdering());
  }

  /**
   * Adding a constant here also adds it to the dropdown. It must supply both a display name and an
   * ascending flag.
   */
  enum Ordering {

    /**
     * Define the algorithms supported ordering.
     */
    ASCENDING("ascending", true), DESCENDING("descending", false);

    /**
     * The naming of the ordering without trailing spaces and lower case. Used for display.
     */
    private final String m_name;

    /**
     * The flag that indicates whether to order ascending or not.
     */
    private final boolean m_ascending;

    /**
     * Sets up the ordering using the {@link Ordering} values.
     * 
     * @param name the ordering
     * @param ascending flag for ascending order or not
     */
    private Ordering(final String name, final boolean ascending) {
      m_name = name;
      m_ascending = ascending;
    }

    /**
     * Allows to check for ascending ordering without invoking the {@link #toString()} method.
     * 
     * @return {@code true} if this represents an ascending ordering, {@code false} otherwise
     */
    boolean ascendingOrdering() {
      return m_ascending;
    }

    @Override
    public String toString() {
      // This returns the display label, not the constant name, so it cannot be used with
      // valueOf().
      return m_name;
    }

  }
}
