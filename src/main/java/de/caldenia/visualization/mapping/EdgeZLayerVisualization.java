package de.caldenia.visualization.mapping;

import java.util.Arrays;
import java.util.Comparator;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;

/**
 * Orders the drawing of the links by the weight: links with higher values are drawn later, on top
 * of those with lower values. Links without a value are drawn first.
 */
public class EdgeZLayerVisualization extends MappingAlgorithm implements EdgeVisualization {

  @Override
  protected void doLayoutStatic() {
    final bt graph = network.getGraph2D();
    final d[] edges = graph.getEdgeArray();
    Arrays.sort(edges, new Comparator<d>() {
      public int compare(final d a, final d b) {
        return Double.compare(value(a), value(b));
      }
    });
    // links are drawn in the order of the graph's link list: taking each link out and putting it
    // back at the end, in ascending order, leaves the list sorted
    graph.firePreEvent();
    try {
      for (final d edge : edges) {
        graph.removeEdge(edge);
        graph.reInsertEdge(edge);
      }
    } finally {
      graph.firePostEvent();
    }
  }

  private double value(final d edge) {
    return getValue(edge) == null ? Double.NEGATIVE_INFINITY : getDouble(edge);
  }

  public String getName() {
    return "Link Z-Layer";
  }

  public String getLevel() {
    return "Level.Edge";
  }

  public String getProperty() {
    return "Property.EdgeZLayer";
  }
}
