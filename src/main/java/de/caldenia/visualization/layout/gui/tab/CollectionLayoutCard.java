package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.IterationsOptionItem;
import de.caldenia.gui.tabs.option.LengthOptionItem;
import de.caldenia.visualization.layout.stress.dynamic.CollectionLayouter;

/**
 * Base of the cards that lay out a network collection with a {@link CollectionLayouter}: link
 * length, iterations and whether the aggregate is opened as a network are common to all; the
 * subclasses add their own options in {@link #initializePanel()} and {@link #setParameters()}.
 */
public abstract class CollectionLayoutCard extends AbstractCollectionTaskCard {

  protected BooleanOptionItem showAggGraphBox;

  private LengthOptionItem linkLength;

  private IterationsOptionItem iterations;

  public CollectionLayoutCard(final String title, final Mediator mediator,
      final CollectionLayouter algorithm) {
    super(title, mediator, algorithm);
  }

  @Override
  protected void fillParameterPanel() {
    linkLength = new LengthOptionItem(200);
    addOptionItem(linkLength, "link length");
    iterations = new IterationsOptionItem(250);
    addOptionItem(iterations, "iterations");
    showAggGraphBox = new BooleanOptionItem();
    addOptionItem(showAggGraphBox, "show aggregation graph");
    super.fillParameterPanel();
  }

  @Override
  public void prepare() {
    super.prepare();
    removeOldLayout();
  }

  @Override
  public void runAlgorithm() {
    final CollectionLayouter layouter = (CollectionLayouter) algorithm;
    layouter.setCollection(getActiveNetworkSet());
    layouter.setLinkLength(linkLength.getValue());
    layouter.setNumberOfIterations(iterations.getValue());
    layouter.setShowAggregationGraph(showAggGraphBox.isActive() && showAggGraphBox.getValue());
    layouter.doLayout();
  }
}
