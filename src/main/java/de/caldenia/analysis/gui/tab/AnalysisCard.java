/*
 * Top-level dropdown card labelled "analysis" holding an indices card and a grouping card, both
 * built with the same mediator.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.DropdownChooseCard;

/**
 * The card containing all analysis algorithms.
 * 
 */
public class AnalysisCard extends DropdownChooseCard {

  /**
   * 
   * @param mediator
   */
  public AnalysisCard(Mediator mediator) {
    super("task", "analysis");
    this.addCards(new IndicesCard(mediator));
    this.addCards(new GroupingCard(mediator));
    this.initCardHierarchy();

  }

}
