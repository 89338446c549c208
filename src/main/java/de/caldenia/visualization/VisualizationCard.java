/*
 * Builds the visualization tab's root card, a dropdown-choose card that holds the layout card, the
 * mapping card and three geometry cards (scaling elements, scaling to average size, transforming
 * the drawing), each given the same mediator.
 */
package de.caldenia.visualization;

import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.DropdownChooseCard;
import de.caldenia.visualization.geometry.gui.tab.GeometryCard;
import de.caldenia.visualization.geometry.gui.tab.ScaleCard;
import de.caldenia.visualization.geometry.gui.tab.ScaleToAverageSizeCard;
import de.caldenia.visualization.layout.gui.tab.LayoutCard;
import de.caldenia.visualization.mapping.gui.tab.MappingCard;

/**
 * The card containing all visualization cards (the root card of the visualization tab).
 */
public class VisualizationCard extends DropdownChooseCard {

  public VisualizationCard(final Mediator mediator) {
    super("task", "visualization");
    addCards(new LayoutCard(mediator));
    addCards(new MappingCard(mediator));
    // One call adds all three geometry cards, each named by its first argument.
    addCards(new ScaleCard("scale elements", mediator),
        new ScaleToAverageSizeCard("scale to average size", mediator),
        new GeometryCard("transform drawing", mediator));
    initCardHierarchy();
  }

}
