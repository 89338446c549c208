/*
 * Groups the five layouts of a network collection under one dropdown entry. Each card is built
 * with a fresh layouter, and picking an entry switches between those cards.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.DropdownChooseCard;
import de.caldenia.visualization.layout.stress.dynamic.AggregationGraphLayouter;
import de.caldenia.visualization.layout.stress.dynamic.AnchoredLinkingLayouter;
import de.caldenia.visualization.layout.stress.dynamic.AnchoringLayouter;
import de.caldenia.visualization.layout.stress.dynamic.LinkingLayouter;
import de.caldenia.visualization.layout.stress2.DynamicProbLayouter;

/**
 * The layouts of a network collection, one chooser entry in the node layout list.
 */
public class CollectionLayoutChooseCard extends DropdownChooseCard {

  public CollectionLayoutChooseCard(final Mediator mediator) {
    super("method", "collection layout");
    // Every card receives its own newly created layouter, so no two entries share a layouter
    // object or its settings. All cards share the one mediator.
    addCards(new AggregationLayoutCard("aggregation", mediator, new AggregationGraphLayouter()),
        new AnchoringLayoutCard("anchoring", mediator, new AnchoringLayouter()),
        new LinkingLayoutCard("linking", mediator, new LinkingLayouter()),
        new AnchoredLinkingLayoutCard("anchored linking", mediator, new AnchoredLinkingLayouter()),
        new ProbCard("probabilistic", mediator, new DynamicProbLayouter()));
  }
}
