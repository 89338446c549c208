package de.caldenia.transformation.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.DropdownChooseCard;
import de.caldenia.transformation.AirpressureTransformation;
import de.caldenia.transformation.BackboneTransformation;
import de.caldenia.transformation.network.BipartiteToParallelCoordinates;

/**
 * The card containing all transformation cards (the root card of the transformation tab).
 */
public class TransformationCard extends DropdownChooseCard {

  public TransformationCard(final Mediator mediator) {
    super("method", "transformation");
    // Each card gets its own algorithm instance.
    addCards(new AirpressureControl("air pressure", mediator, new AirpressureTransformation(), false));
    addCards(new BackboneControl("backbone", mediator, new BackboneTransformation(), true));
    addCards(new BipartiteToParallelCoordinatesCard("bipartite to parallel coordinates", mediator,
        new BipartiteToParallelCoordinates(), true));
    initCardHierarchy();
  }

}
