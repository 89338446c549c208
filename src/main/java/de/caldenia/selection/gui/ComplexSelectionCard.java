package de.caldenia.selection.gui;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.gui.AttributeManagerCard;
import de.caldenia.attributes.gui.AttributeManagerViewMode;
import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.selection.ComplexSelectionFilter;

/**
 * Selects the nodes or edges that meet a combination of conditions on their attribute values;
 * all other items of that scope are unselected.
 */
public abstract class ComplexSelectionCard extends AbstractAlgorithmCard {

  private final AttributeScope scope;
  private ComplexSelectorOptionItem conditions;

  public ComplexSelectionCard(Mediator mediator, AttributeScope scope) {
    super(AttributeManagerCard.getCardName(scope, AttributeManagerViewMode.COMPLEX_SELECTION), mediator);
    this.scope = scope;
  }

  /** The item that holds the conditions for this card's scope. */
  protected abstract ComplexSelectorOptionItem createOptionItem();

  @Override
  protected void initializePanel() {
    conditions = createOptionItem();
    addWideOptionItem(conditions, "conditions");
  }

  /** the selection of the networks themselves is changed, all items are considered. */
  @Override
  public boolean canWorkOnCopy() {
    return false;
  }

  @Override
  public boolean respectSelectionEnabled() {
    return false;
  }

  @Override
  public String getApplyText() {
    return "select";
  }

  @Override
  protected boolean doRunAlgorithm() {
    ComplexSelectionFilter filter = (ComplexSelectionFilter) conditions.getValue();
    if (filter == null) {
      return false;
    }
    SimpleSelectionCard.select(getActiveNetworkSet(), scope, filter);
    return true;
  }
}
