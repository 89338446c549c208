package de.caldenia.visualization.mapping;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

/**
 * Base of the visualizations that place nodes by their prominence (a node attribute): the
 * subclass builds a {@link ProminenceModel} between {@link #init()} and {@link #clear()}.
 */
public abstract class ProminenceVisualization implements NodeVisualization {

  protected Network net;

  protected ProminenceModel model;

  protected AttributeInterface nodeWeight;

  public void setNetwork(final Network network) {
    this.net = network;
  }

  public void setWeight(final AttributeInterface weight) {
    this.nodeWeight = weight;
  }

  public String getLevel() {
    return "Level.Prominence";
  }

  /** Starts a run: no model yet. */
  protected void init() {
    model = null;
  }

  /** Ends a run: drops the model. */
  protected void clear() {
    model = null;
  }
}
