/*
 * Sets the selection of every network in the active set from a single condition on one attribute:
 * the card's attribute box and filter editor are wrapped into a one-condition ConditionFilter and
 * handed to select.
 */
package de.caldenia.selection.gui;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.gui.AttributeManagerCard;
import de.caldenia.attributes.gui.AttributeManagerViewMode;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.selection.ComplexSelectionFilter;
import de.caldenia.selection.match.ValueFilter;

import java.util.Collections;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Selects the nodes or edges whose value of one attribute meets one condition; all other items
 * of that scope are unselected.
 */
public class SimpleSelectionCard extends AbstractAlgorithmCard {

  private final AttributeScope scope;
  private AttributeStructureComboBox attribute;
  private AttributeFilterOptionItem filter;

  public SimpleSelectionCard(Mediator mediator, AttributeScope scope) {
    super(AttributeManagerCard.getCardName(scope, AttributeManagerViewMode.SIMPLE_SELECTION), mediator);
    this.scope = scope;
  }

  @Override
  protected void initializePanel() {
    attribute = new AttributeStructureComboBox(scope, false, AttributeCategory.All);
    addOptionItem(attribute, "attribute");
    affectsOthers(attribute);
    filter = new AttributeFilterOptionItem(scope);
    addOptionItem(filter, "value");
  }

  @Override
  protected void toggleOptionItemsEnabled() {
    // The filter editor is switched to whatever attribute the box now holds, so the condition it
    // edits applies to that attribute.
    filter.setAttribute(attribute.getValue());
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
    ValueFilter f = (ValueFilter) filter.getValue();
    // Without a complete condition nothing is selected or unselected and false is returned.
    if (f == null) {
      return false;
    }
    // With one condition, all set to true just means that condition must hold.
    select(getActiveNetworkSet(), scope, new ComplexSelectorOptionItem.ConditionFilter(
        Collections.singletonList(attribute.getValue()), Collections.singletonList(f), true));
    return true;
  }

  /**
   * Selects exactly the items of the scope that the filter accepts, in every network of the set.
   */
  static void select(NetworkSet networks, AttributeScope scope, ComplexSelectionFilter filter) {
    for (Object o : networks.getNetworks()) {
      Network network = (Network) o;
      bt graph = network.getGraph2D();
      // prepare runs before the first accept for each network, and cleanup follows in the finally
      // block so it runs even if the loop fails.
      filter.prepare(network);
      network.getSelectionManager().firePreEvent();
      try {
        // Any scope other than NODE is handled as edges; every item is set to selected or not, so
        // earlier selections of that scope are replaced.
        if (scope == AttributeScope.NODE) {
          for (q n : graph.getNodeArray()) {
            graph.setSelected(n, filter.accept(n));
          }
        } else {
          for (d e : graph.getEdgeArray()) {
            graph.setSelected(e, filter.accept(e));
          }
        }
      } finally {
        // The pre and post events always come in pairs, even on failure.
        network.getSelectionManager().firePostEvent();
        filter.cleanup(network);
      }
      graph.updateViews();
    }
  }
}
