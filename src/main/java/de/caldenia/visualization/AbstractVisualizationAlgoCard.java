package de.caldenia.visualization;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;
import de.caldenia.transformation.simplify.DeleteBends;

/**
 * Base of the layout and mapping cards: a task card that drives a visualization algorithm object
 * (a layouter, a Visualization, ...) on each network.
 */
public abstract class AbstractVisualizationAlgoCard extends AbstractAlgorithmTaskCard {

  /** the algorithm this card drives. */
  protected final Object algorithm;

  public AbstractVisualizationAlgoCard(final String name, final Mediator mediator,
      final Object algorithm) {
    super(name, mediator);
    this.algorithm = algorithm;
  }

  /**
   * Removes what an earlier layout left: the bends of all links and the background drawables.
   */
  protected void removeOldLayout(final Network n) {
    final DeleteBends deleteBends = new DeleteBends(false);
    deleteBends.setNetwork(n);
    deleteBends.doTransformation();
    n.removeAllVisualizationBGDrawables(true, false);
  }

  /**
   * @return whether the view is fitted to the network after the algorithm ran
   */
  public boolean getFitNetwork() {
    return false;
  }

  @Override
  public void cleanup(final Network n) {
    if (getFitNetwork() && mediator != null && mediator.getWindow() != null) {
      mediator.getWindow().doFitContent();
    }
    super.cleanup(n);
  }
}
