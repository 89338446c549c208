// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.orthogonal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;

/**
 * Layered layouter. Layers come from the {@link OrthogonalKeys#CLUSTER_KEY} provider (int per node),
 * or else from the longest path from the sources. Layers are placed top to bottom; within each layer
 * the nodes are ordered by a few barycenter sweeps (fewer crossings) and put in a centered row.
 * Edges are drawn straight.
 */
public class OrthogonalLayouter extends org.calderio.graphml.multistage.i {
  private DefaultNodePlacer nodePlacer = new DefaultNodePlacer();

  /** The layout style; ignored, the drawing is always the layered one. */
  public void setLayoutStyle(byte style) {
  }

  public void setNodePlacer(DefaultNodePlacer placer) {
    this.nodePlacer = placer != null ? placer : new DefaultNodePlacer();
  }

  protected boolean canLayoutCore(Y graph) {
    return true;
  }

  protected void doLayoutCore(Y graph) {
    Map<q, Integer> layerOf = layers(graph);
    List<List<q>> layers = new ArrayList<List<q>>();
    for (org.calderio.graphml.h.x nc = graph.nodes(); nc.ok(); nc.next()) {
      int l = layerOf.get(nc.node());
      while (layers.size() <= l) {
        layers.add(new ArrayList<q>());
      }
      layers.get(l).add(nc.node());
    }
    // barycenter sweeps down and up: order a layer by the mean position of its neighbours in the
    // layer before
    final Map<q, Double> pos = new HashMap<q, Double>();
    for (List<q> layer : layers) {
      for (int i = 0; i < layer.size(); i++) {
        pos.put(layer.get(i), (double) i);
      }
    }
    for (int sweep = 0; sweep < 4; sweep++) {
      boolean down = sweep % 2 == 0;
      for (int k = 1; k < layers.size(); k++) {
        final int li = down ? k : layers.size() - 1 - k;
        final int other = down ? li - 1 : li + 1;
        final Map<q, Double> bary = new HashMap<q, Double>();
        for (q v : layers.get(li)) {
          double sum = 0;
          int count = 0;
          for (org.calderio.graphml.h.x m = v.m(); m.ok(); m.next()) {
            Integer ml = layerOf.get(m.node());
            if (ml != null && ml == other) {
              sum += pos.get(m.node());
              count++;
            }
          }
          bary.put(v, count > 0 ? sum / count : pos.get(v));
        }
        layers.get(li).sort((a, b) -> Double.compare(bary.get(a), bary.get(b)));
        for (int i = 0; i < layers.get(li).size(); i++) {
          pos.put(layers.get(li).get(i), (double) i);
        }
      }
    }
    double widest = 0;
    double[] widths = new double[layers.size()];
    for (int l = 0; l < layers.size(); l++) {
      for (q v : layers.get(l)) {
        widths[l] += graph.getWidth(v) + nodePlacer.nodeDistance;
      }
      widest = Math.max(widest, widths[l]);
    }
    double y = 0;
    for (int l = 0; l < layers.size(); l++) {
      double height = 0;
      for (q v : layers.get(l)) {
        height = Math.max(height, graph.getHeight(v));
      }
      double x = (widest - widths[l]) / 2;
      for (q v : layers.get(l)) {
        graph.setCenter(v, x + graph.getWidth(v) / 2, y + height / 2);
        x += graph.getWidth(v) + nodePlacer.nodeDistance;
      }
      y += height + nodePlacer.layerDistance;
    }
    for (org.calderio.graphml.h.e ec = graph.edges(); ec.ok(); ec.next()) {
      graph.getEdgeLayout(ec.edge()).clearPoints();
    }
  }

  /** Layer per node, numbered from 0 without gaps. */
  private static Map<q, Integer> layers(Y graph) {
    Map<q, Integer> layer = new HashMap<q, Integer>();
    org.calderio.graphml.h.DataProvider given = graph.getDataProvider(OrthogonalKeys.CLUSTER_KEY);
    if (given != null) {
      for (org.calderio.graphml.h.x nc = graph.nodes(); nc.ok(); nc.next()) {
        layer.put(nc.node(), given.getInt(nc.node()));
      }
    } else {
      // longest path from the sources; edges closing a cycle are ignored
      for (org.calderio.graphml.h.x nc = graph.nodes(); nc.ok(); nc.next()) {
        longest(nc.node(), layer, new java.util.HashSet<q>());
      }
    }
    java.util.TreeSet<Integer> used = new java.util.TreeSet<Integer>(layer.values());
    List<Integer> order = new ArrayList<Integer>(used);
    for (Map.Entry<q, Integer> en : layer.entrySet()) {
      en.setValue(order.indexOf(en.getValue()));
    }
    return layer;
  }

  private static int longest(q v, Map<q, Integer> layer, java.util.Set<q> onPath) {
    Integer known = layer.get(v);
    if (known != null) {
      return known;
    }
    onPath.add(v);
    int l = 0;
    for (org.calderio.graphml.h.e ec = v.k(); ec.ok(); ec.next()) {
      q s = ec.edge().c();
      if (!onPath.contains(s)) {
        l = Math.max(l, longest(s, layer, onPath) + 1);
      }
    }
    onPath.remove(v);
    layer.put(v, l);
    return l;
  }
}
