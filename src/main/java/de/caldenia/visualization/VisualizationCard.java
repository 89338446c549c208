package de.caldenia.visualization;

import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.DropdownChooseCard;
import de.caldenia.visualization.layout.gui.tab.LayoutCard;

/**
 * The card containing all visualization cards (the root card of the visualization tab).
 */
public class VisualizationCard extends DropdownChooseCard {

  public VisualizationCard(final Mediator mediator) {
    super("task", "visualization");
    // Subcards are listed in the order added. initCardHierarchy runs only after all of them are
    // added.
    addCards(new LayoutCard(mediator));
    initCardHierarchy();
  }

}
