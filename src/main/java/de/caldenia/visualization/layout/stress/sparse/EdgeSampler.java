package de.caldenia.visualization.layout.stress.sparse;

import de.caldenia.algorithms.geometry.delaunay_triangulation.Delaunay_Triangulation;
import de.caldenia.algorithms.geometry.delaunay_triangulation.Point_dt;
import de.caldenia.algorithms.geometry.delaunay_triangulation.Triangle_dt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;

/**
 * Samples by the shape of a drawing: the Delaunay triangulation of the node centres, without its
 * long edges, gives the shape (an alpha shape whose alpha adapts to the local edge lengths); its
 * boundary nodes outline the drawing.
 */
public final class EdgeSampler {

  private EdgeSampler() {
  }

  /**
   * @return up to the given number of nodes of the shape's boundary, spread evenly along it (all
   *         boundary nodes if there are fewer)
   */
  public static q[] alphaShapeAdaptive(final Y graph, final int count) {
    final q[] nodes = graph.getNodeArray();
    final Map<Long, Integer> edgeUse = new HashMap<Long, Integer>();
    final Map<q, List<q>> neighbours = triangulate(graph, nodes, edgeUse);
    final List<q> boundary = new ArrayList<q>();
    for (final q v : nodes) {
      for (final q w : neighbours.get(v)) {
        final Integer use = edgeUse.get(key(v, w));
        if (use != null && use == 1 && !boundary.contains(v)) {
          boundary.add(v);
        }
      }
    }
    if (boundary.size() <= count) {
      return boundary.toArray(new q[boundary.size()]);
    }
    final q[] sample = new q[count];
    for (int i = 0; i < count; i++) {
      sample[i] = boundary.get(i * boundary.size() / count);
    }
    return sample;
  }

  /** @return per node, the mean distance in the drawing to its neighbours in the triangulation */
  public static A_2 computeAvgNeighborDistance(final Y graph) {
    final q[] nodes = graph.getNodeArray();
    final Map<q, List<q>> neighbours = triangulate(graph, nodes, new HashMap<Long, Integer>());
    final A_2 result = graph.createNodeMap();
    for (final q v : nodes) {
      double sum = 0;
      for (final q w : neighbours.get(v)) {
        sum += Math.hypot(graph.getCenterX(v) - graph.getCenterX(w), graph.getCenterY(v) - graph.getCenterY(w));
      }
      result.setDouble(v, neighbours.get(v).isEmpty() ? 0 : sum / neighbours.get(v).size());
    }
    return result;
  }

  private static long key(final q v, final q w) {
    return Math.min(v.d(), w.d()) * 1000003L + Math.max(v.d(), w.d());
  }

  /**
   * The triangles with an edge longer than twice the median edge length of their corners are
   * left out; edgeUse counts the kept triangles of each edge.
   */
  private static Map<q, List<q>> triangulate(final Y graph, final q[] nodes, final Map<Long, Integer> edgeUse) {
    final Point_dt[] points = new Point_dt[nodes.length];
    for (int i = 0; i < nodes.length; i++) {
      points[i] = new Point_dt(graph.getCenterX(nodes[i]), graph.getCenterY(nodes[i]));
      points[i].setRefObj(nodes[i]);
    }
    final List<q[]> triangles = new ArrayList<q[]>();
    final Map<q, List<Double>> lengths = new HashMap<q, List<Double>>();
    for (final q v : nodes) {
      lengths.put(v, new ArrayList<Double>());
    }
    for (final Iterator it = new Delaunay_Triangulation(points).trianglesIterator(); it.hasNext();) {
      final Triangle_dt t = (Triangle_dt) it.next();
      final q[] c = { (q) t.p1().getRefObj(), (q) t.p2().getRefObj(), (q) t.p3().getRefObj() };
      triangles.add(c);
      for (int i = 0; i < 3; i++) {
        final double l = length(graph, c[i], c[(i + 1) % 3]);
        lengths.get(c[i]).add(l);
        lengths.get(c[(i + 1) % 3]).add(l);
      }
    }
    final Map<q, List<q>> neighbours = new HashMap<q, List<q>>();
    for (final q v : nodes) {
      neighbours.put(v, new ArrayList<q>());
    }
    for (final q[] c : triangles) {
      boolean kept = true;
      for (int i = 0; i < 3; i++) {
        final double limit = 2 * Math.min(median(lengths.get(c[i])), median(lengths.get(c[(i + 1) % 3])));
        kept &= length(graph, c[i], c[(i + 1) % 3]) <= limit;
      }
      if (!kept) {
        continue;
      }
      for (int i = 0; i < 3; i++) {
        final q v = c[i];
        final q w = c[(i + 1) % 3];
        edgeUse.merge(key(v, w), 1, Integer::sum);
        if (!neighbours.get(v).contains(w)) {
          neighbours.get(v).add(w);
          neighbours.get(w).add(v);
        }
      }
    }
    return neighbours;
  }

  private static double length(final Y graph, final q v, final q w) {
    return Math.hypot(graph.getCenterX(v) - graph.getCenterX(w), graph.getCenterY(v) - graph.getCenterY(w));
  }

  private static double median(final List<Double> values) {
    if (values.isEmpty()) {
      return Double.MAX_VALUE;
    }
    final List<Double> sorted = new ArrayList<Double>(values);
    sorted.sort(null);
    return sorted.get(sorted.size() / 2);
  }
}
