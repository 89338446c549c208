// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

import java.util.HashMap;
import java.util.Map;

/** A copy of the node boxes and edge bends of a graph. */
public class LayoutResult implements P {
  private final Map<Object, LayoutGraph.Box> boxes = new HashMap<Object, LayoutGraph.Box>();
  private final Map<Object, double[]> bends = new HashMap<Object, double[]>();

  public LayoutResult(LayoutGraph graph) {
    for (org.calderio.graphml.h.x nc = graph.nodes(); nc.ok(); nc.next()) {
      al l = graph.getNodeLayout(nc.node());
      boxes.put(nc.node(), new LayoutGraph.Box(l.getX(), l.getY(), l.getWidth(), l.getHeight()));
    }
    for (org.calderio.graphml.h.e ec = graph.edges(); ec.ok(); ec.next()) {
      EdgeLayout l = graph.getEdgeLayout(ec.edge());
      double[] p = new double[2 * l.pointCount()];
      for (int i = 0; i < l.pointCount(); i++) {
        p[2 * i] = l.getPoint(i).a();
        p[2 * i + 1] = l.getPoint(i).b();
      }
      bends.put(ec.edge(), p);
    }
  }

  public NodeLayout getNodeLayout(Object node) {
    return boxes.get(node);
  }

  /** Writes the kept layout to the graph (nodes and edges that still exist there). */
  public void applyTo(LayoutGraph graph) {
    for (Map.Entry<Object, LayoutGraph.Box> en : boxes.entrySet()) {
      LayoutGraph.Box b = en.getValue();
      NodeLayout l = graph.getNodeLayout(en.getKey());
      l.setSize(b.getWidth(), b.getHeight());
      l.setLocation(b.getX(), b.getY());
    }
    applyBends(graph, null);
  }

  /** Writes the kept bends back; with a node subset, only those of edges not between two marked nodes. */
  void applyBends(LayoutGraph graph, org.calderio.graphml.h.DataProvider subset) {
    for (Map.Entry<Object, double[]> en : bends.entrySet()) {
      org.calderio.graphml.h.d e = (org.calderio.graphml.h.d) en.getKey();
      if (subset != null && subset.getBool(e.c()) && subset.getBool(e.d())) {
        continue;
      }
      EdgeLayout l = graph.getEdgeLayout(e);
      l.clearPoints();
      double[] p = en.getValue();
      for (int i = 0; i < p.length; i += 2) {
        l.addPoint(p[i], p[i + 1]);
      }
    }
  }
}
