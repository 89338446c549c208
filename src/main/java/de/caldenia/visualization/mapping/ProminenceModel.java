package de.caldenia.visualization.mapping;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.util.Extrema;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * The prominence of each node of a network, read from a node attribute and turned into a distance
 * from the most prominent position: 0 for the largest value, 1 for the smallest. Radial drawers put
 * distance 0 in the centre, status drawers at the top or right. Without an attribute, a node's
 * prominence is its height in the current drawing.
 */
public class ProminenceModel {

  /** Share of the drawing kept free around the most prominent layer when the model has no margin. */
  private static final double DEFAULT_MAX_LAYER_MARGIN = 0.1;

  private final Network network;

  private final Extrema extrema = new Extrema();

  private final A_2 distance;

  private final List<q> maximumNodes = new ArrayList<q>();

  private final double maxLayerMargin;

  private final boolean hasMaxLayerMargin;

  public ProminenceModel(final Network network, final AttributeInterface weight) {
    this(network, weight, DEFAULT_MAX_LAYER_MARGIN, false);
  }

  /**
   * @param maxLayerMargin share of the distance range kept before the most prominent layer
   * @param hasMaxLayerMargin whether that margin is part of the distances (then drawers add no
   *          padding of their own)
   */
  public ProminenceModel(final Network network, final AttributeInterface weight,
      final double maxLayerMargin, final boolean hasMaxLayerMargin) {
    this.network = network;
    this.maxLayerMargin = maxLayerMargin;
    this.hasMaxLayerMargin = hasMaxLayerMargin;
    final bt graph = network.getGraph2D();
    distance = graph.createNodeMap();
    for (x nc = graph.nodes(); nc.ok(); nc.next()) {
      final Double v = value(graph, weight, nc.node());
      if (v != null) {
        extrema.add(v);
      }
    }
    final double margin = hasMaxLayerMargin ? maxLayerMargin : 0;
    for (x nc = graph.nodes(); nc.ok(); nc.next()) {
      final Double v = value(graph, weight, nc.node());
      // nodes without a value count as the least prominent
      final double value = v == null ? extrema.getMin() : v;
      final double ratio = extrema.getDiff() > 0 ? (extrema.getMax() - value) / extrema.getDiff() : 0;
      distance.setDouble(nc.node(), margin + (1 - margin) * ratio);
      if (v != null && extrema.isMax(value)) {
        maximumNodes.add(nc.node());
      }
    }
  }

  private static Double value(final bt graph, final AttributeInterface weight, final q node) {
    if (weight == null) {
      // higher in the drawing is more prominent (the y axis points down)
      return -graph.getCenterY(node);
    }
    if (weight.get(node) == null) {
      return null;
    }
    return weight.getDouble(node);
  }

  public Network getNetwork() {
    return network;
  }

  /** @return per node, its distance from the most prominent position (0) to the least (1) */
  public A_2 getDistance() {
    return distance;
  }

  public Extrema getExtrema() {
    return extrema;
  }

  /** @return the nodes that have the largest value */
  public List<q> getMaximumNodes() {
    return maximumNodes;
  }

  public double getMaxLayerMargin() {
    return maxLayerMargin;
  }

  public boolean hasMaxLayerMargin() {
    return hasMaxLayerMargin;
  }

  /** @return share of the distance range kept after the least prominent layer */
  public double getLowerLayerMargin() {
    return 0;
  }
}
