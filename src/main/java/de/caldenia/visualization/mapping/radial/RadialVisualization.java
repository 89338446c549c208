package de.caldenia.visualization.mapping.radial;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.util.UniformWeightMapFactory;
import de.caldenia.visualization.mapping.ProminenceModel;
import de.caldenia.visualization.mapping.ProminenceVisualization;

import java.awt.Point;
import java.awt.Rectangle;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.ce;

/**
 * Centrality layout: every node on a ring whose radius falls with its value (the largest value in
 * the centre), around the rings in a circular order that the scope decides.
 */
public class RadialVisualization extends ProminenceVisualization {

  /** the smallest side of the area the rings are drawn in */
  private static final int MIN_SIZE = 400;

  /** How the circular order is found. */
  public enum Scope {
    /** a new order with few crossings */
    COMPLETE,
    /** the current order, improved by sifting */
    IMPROVE,
    /** the current angles */
    ALIGN,
    /** the current order, evenly spaced */
    EQUALIZE;

    @Override
    public String toString() {
      return name().toLowerCase();
    }
  }

  private Scope scope = Scope.COMPLETE;

  private AttributeInterface edgeWeight;

  private boolean drawBackground = true;

  public void setScope(final Scope scope) {
    this.scope = scope;
  }

  /** @param edgeWeight the link weights the order is computed with, null for uniform */
  public void setEdgeWeight(final AttributeInterface edgeWeight) {
    this.edgeWeight = edgeWeight;
  }

  public void setDrawBackground(final boolean drawBackground) {
    this.drawBackground = drawBackground;
  }

  public void doLayout() {
    if (net.nodeCount() == 0) {
      return;
    }
    init();
    final RadialSequencer sequencer = new RadialSequencer();
    final RadialDrawer drawer = new RadialDrawer();
    try {
      model = new ProminenceModel(net, nodeWeight);
      final bt graph = net.getGraph2D();
      final Rectangle box = graph.getBoundingBox();
      final Point center = new Point((int) box.getCenterX(), (int) box.getCenterY());
      sequencer.setModel(model);
      sequencer.setScope(scope);
      sequencer.setEdgeWeight(edgeWeight != null ? edgeWeight
          : UniformWeightMapFactory.getUniformEdgeMap(net.getEdgeAttributeManager()));
      sequencer.setCenter(center);
      final ce view = graph.getCurrentView();
      final Rectangle area = view != null && !view.getVisibleRect().isEmpty() ? view.getVisibleRect()
          : new Rectangle(center.x - Math.max(box.width, MIN_SIZE) / 2, center.y - Math.max(box.height, MIN_SIZE) / 2,
              Math.max(box.width, MIN_SIZE), Math.max(box.height, MIN_SIZE));
      drawer.setModel(model);
      drawer.setDrawingArea(area);
      drawer.setNodeAngles(sequencer.getNodeAngles());
      drawer.assignCoordinates(drawBackground);
    } finally {
      drawer.clear();
      sequencer.clear();
      clear();
    }
  }

  public String getName() {
    return "Radial";
  }

  public String getProperty() {
    return "Property.Radial";
  }
}
