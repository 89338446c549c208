package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;

import org.calderio.graphml.p.a;

/**
 * Card for the library's circular layouter: all nodes on one circle, neighbours close together.
 */
public final class CircularCard extends AbstractLayoutAlgorithmCard {

  public CircularCard(final String title, final Mediator mediator, final a layouter) {
    super(title, mediator, layouter);
  }

  @Override
  protected void initializePanel() {
    // It needs no parameters.
  }

  @Override
  protected void setParameters(final Network network) {
    // It needs no parameters.
  }
}
