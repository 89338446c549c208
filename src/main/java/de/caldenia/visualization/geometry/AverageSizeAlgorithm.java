package de.caldenia.visualization.geometry;

import de.caldenia.base.Network;
import de.caldenia.gui.util.LineStroke;

import java.awt.geom.AffineTransform;

import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.LayoutGraph;

/**
 * Scales one size of the drawing so that its average over all nodes (links) becomes the given
 * value. Without proportionality every size is multiplied by the same factor; with
 * {@link Proportionality#POWER} each size is first raised to the exponent, which evens out (below
 * 1) or stresses (above 1) the differences. The link length is changed by scaling the positions of
 * the nodes about the centre of the drawing.
 */
public class AverageSizeAlgorithm {

  /** How the sizes keep their proportions. */
  public enum Proportionality {
    /** all sizes by the same factor. */
    NONE,
    /** sizes raised to the exponent first. */
    POWER;

    @Override
    public String toString() {
      return this == NONE ? "linear" : "power";
    }
  }

  private Network network;

  private AverageSizeProperty property = AverageSizeProperty.NODE_WIDTH;

  private double value;

  private double exponent = 1;

  private Proportionality proportional = Proportionality.NONE;

  public void setNetwork(final Network network) {
    this.network = network;
  }

  public void setProperty(final AverageSizeProperty property) {
    this.property = property;
  }

  /** @param value the average size wanted */
  public void setValue(final double value) {
    this.value = value;
  }

  public void setExponent(final double exponent) {
    this.exponent = exponent;
  }

  public void setProportional(final Proportionality proportional) {
    this.proportional = proportional;
  }

  /** Scales the sizes; a network without items (or sizes all 0) stays as it is. */
  public void doScale() {
    final bt graph = network.getGraph2D();
    final Object[] items = property.name().startsWith("NODE") ? graph.getNodeArray() : graph.getEdgeArray();
    if (items.length == 0) {
      return;
    }
    final boolean power = proportional == Proportionality.POWER && property != AverageSizeProperty.EDGE_LENGTH;
    final double[] sizes = new double[items.length];
    double sum = 0;
    for (int i = 0; i < items.length; i++) {
      sizes[i] = power ? Math.pow(getSize(graph, items[i]), exponent) : getSize(graph, items[i]);
      sum += sizes[i];
    }
    if (sum <= 0) {
      return;
    }
    final double factor = value / (sum / items.length);
    graph.firePreEvent();
    try {
      if (property == AverageSizeProperty.EDGE_LENGTH) {
        final java.awt.Rectangle box = graph.getBoundingBox();
        final AffineTransform t = AffineTransform.getTranslateInstance(box.getCenterX(), box.getCenterY());
        t.scale(factor, factor);
        t.translate(-box.getCenterX(), -box.getCenterY());
        LayoutGraph.transform(graph, t, null);
      } else {
        for (int i = 0; i < items.length; i++) {
          setSize(graph, items[i], sizes[i] * factor);
        }
      }
    } finally {
      graph.firePostEvent();
    }
    graph.updateViews();
  }

  private double getSize(final bt graph, final Object item) {
    switch (property) {
      case NODE_WIDTH:
        return graph.getRealizer((q) item).getWidth();
      case NODE_HEIGHT:
        return graph.getRealizer((q) item).getHeight();
      case NODE_LABEL:
        return graph.getRealizer((q) item).getLabel().getFontSize();
      case EDGE_WIDTH:
        return graph.getRealizer((d) item).getLineType().getLineWidth();
      case EDGE_LABEL:
        return graph.getRealizer((d) item).getLabel().getFontSize();
      default:
        final d edge = (d) item;
        return Math.hypot(graph.getCenterX(edge.c()) - graph.getCenterX(edge.d()),
            graph.getCenterY(edge.c()) - graph.getCenterY(edge.d()));
    }
  }

  private void setSize(final bt graph, final Object item, final double size) {
    switch (property) {
      case NODE_WIDTH:
      case NODE_HEIGHT:
        final eW r = graph.getRealizer((q) item);
        final double cx = r.getCenterX();
        final double cy = r.getCenterY();
        if (property == AverageSizeProperty.NODE_WIDTH) {
          r.setWidth(size);
        } else {
          r.setHeight(size);
        }
        r.setCenter(cx, cy);
        break;
      case NODE_LABEL:
        graph.getRealizer((q) item).getLabel().setFontSize(Math.max(1, (int) Math.round(size)));
        break;
      case EDGE_WIDTH:
        LineStroke.setLineWidth(graph.getRealizer((d) item), size);
        break;
      default:
        final aB er = graph.getRealizer((d) item);
        er.getLabel().setFontSize(Math.max(1, (int) Math.round(size)));
    }
  }
}
