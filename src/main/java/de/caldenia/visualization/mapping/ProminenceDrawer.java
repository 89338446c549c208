package de.caldenia.visualization.mapping;

import java.awt.Rectangle;

import org.calderio.graphml.P.bt;

/**
 * Places the nodes of a {@link ProminenceModel} inside a drawing area and adds the background that
 * shows the scale: {@link #assignCoordinates(boolean)} runs {@link #init()},
 * {@link #assignPositions()} and, if wanted, {@link #assignBackgroundDrawable()}.
 */
public abstract class ProminenceDrawer {

  protected Rectangle drawingArea;

  protected ProminenceModel model;

  protected bt graph;

  public void setModel(final ProminenceModel model) {
    this.model = model;
    this.graph = model.getNetwork().getGraph2D();
  }

  public void assignCoordinates(final boolean drawBackground) {
    init();
    assignPositions();
    if (drawBackground) {
      assignBackgroundDrawable();
    }
  }

  /** Drops the model and the graph, so that the drawer holds no network any more. */
  public void clear() {
    model = null;
    graph = null;
  }

  /** Works out the areas the nodes and the background lie in. */
  protected abstract void init();

  protected abstract void assignPositions();

  protected abstract void assignBackgroundDrawable();
}
