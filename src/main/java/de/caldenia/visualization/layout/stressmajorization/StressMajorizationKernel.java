package de.caldenia.visualization.layout.stressmajorization;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.calderio.graphml.h.q;

/**
 * Minimizes the stress of weighted distance terms between nodes (and between a node and a fixed
 * point) by majorization: in every iteration each free node moves to the weighted mean of the
 * places its terms propose, until the stress falls by less than 1e-4 of itself. Nodes without a
 * given position start at random places.
 */
public class StressMajorizationKernel {

  private static final double EPSILON = 1e-4;

  private static final int MAX_ITERATIONS = 500;

  /** A term: the node is to lie at distance d from the other node (or from the point). */
  private static final class Term {
    final q other;
    final double px, py, d, w;

    Term(final q other, final double px, final double py, final double d, final double w) {
      this.other = other;
      this.px = px;
      this.py = py;
      this.d = d;
      this.w = w;
    }
  }

  private final Map<q, double[]> positions = new LinkedHashMap<q, double[]>();

  private final Map<q, List<Term>> terms = new LinkedHashMap<q, List<Term>>();

  private final Map<q, Boolean> fixed = new LinkedHashMap<q, Boolean>();

  private boolean fixedX;

  private boolean fixedY;

  private double stress;

  private int iterations;

  public void clear() {
    positions.clear();
    terms.clear();
    fixed.clear();
    stress = 0;
    iterations = 0;
  }

  public void setPosition(final q node, final double x, final double y) {
    positions.put(node, new double[] { x, y });
  }

  public void setFixed(final q node, final boolean isFixed) {
    fixed.put(node, isFixed);
  }

  public void setFixedXCoordinates(final boolean fixedX) {
    this.fixedX = fixedX;
  }

  public void setFixedYCoordinates(final boolean fixedY) {
    this.fixedY = fixedY;
  }

  public void addStressTerm(final q v, final q w, final double distance, final double weight) {
    termsOf(v).add(new Term(w, 0, 0, distance, weight));
    termsOf(w).add(new Term(v, 0, 0, distance, weight));
  }

  public void addDistanceToPointStressTerm(final q v, final double x, final double y,
      final double distance, final double weight) {
    termsOf(v).add(new Term(null, x, y, distance, weight));
  }

  private List<Term> termsOf(final q v) {
    List<Term> list = terms.get(v);
    if (list == null) {
      list = new ArrayList<Term>();
      terms.put(v, list);
    }
    return list;
  }

  public void run() {
    double scale = 0;
    int count = 0;
    for (final List<Term> list : terms.values()) {
      for (final Term t : list) {
        scale += t.d;
        count++;
      }
    }
    scale = count > 0 ? Math.max(scale / count, 1) : 1;
    final Random random = new Random(0);
    for (final q v : terms.keySet()) {
      if (!positions.containsKey(v)) {
        final Point2D.Double p = randomPlace(random, scale);
        positions.put(v, new double[] { p.x, p.y });
      }
    }
    stress = stress();
    iterations = 0;
    while (iterations < MAX_ITERATIONS) {
      for (final Map.Entry<q, List<Term>> e : terms.entrySet()) {
        if (Boolean.TRUE.equals(fixed.get(e.getKey()))) {
          continue;
        }
        final double[] p = positions.get(e.getKey());
        double sx = 0;
        double sy = 0;
        double sw = 0;
        for (final Term t : e.getValue()) {
          final double ox = t.other != null ? positions.get(t.other)[0] : t.px;
          final double oy = t.other != null ? positions.get(t.other)[1] : t.py;
          final double len = Math.hypot(p[0] - ox, p[1] - oy);
          sx += t.w * (ox + (len > 0 ? t.d * (p[0] - ox) / len : 0));
          sy += t.w * (oy + (len > 0 ? t.d * (p[1] - oy) / len : 0));
          sw += t.w;
        }
        if (sw > 0) {
          if (!fixedX) {
            p[0] = sx / sw;
          }
          if (!fixedY) {
            p[1] = sy / sw;
          }
        }
      }
      iterations++;
      final double previous = stress;
      stress = stress();
      if (previous - stress <= previous * EPSILON) {
        break;
      }
    }
  }

  /** a random place in the square of side 4 * scale, where nodes without a given position start */
  private static Point2D.Double randomPlace(final Random random, final double scale) {
    return new Point2D.Double(random.nextDouble() * scale * 4, random.nextDouble() * scale * 4);
  }

  /**
   * whether the points all stand on one place, as the nodes of networks read without coordinates:
   * from there a layout's nodes move only along one line
   */
  public static boolean onOnePoint(final Collection<? extends Point2D> points) {
    return new HashSet<Point2D>(points).size() <= 1;
  }

  /** Points that all stand on one place get random places, as nodes without a given position. */
  public static void spreadFromOnePoint(final Point2D.Double[] points, final double scale) {
    if (onOnePoint(Arrays.asList(points))) {
      final Random random = new Random(0);
      for (int i = 0; i < points.length; i++) {
        points[i] = randomPlace(random, scale);
      }
    }
  }

  /** the stress of all terms (each pair counted from both ends) */
  private double stress() {
    double s = 0;
    for (final Map.Entry<q, List<Term>> e : terms.entrySet()) {
      final double[] p = positions.get(e.getKey());
      for (final Term t : e.getValue()) {
        final double ox = t.other != null ? positions.get(t.other)[0] : t.px;
        final double oy = t.other != null ? positions.get(t.other)[1] : t.py;
        final double diff = Math.hypot(p[0] - ox, p[1] - oy) - t.d;
        s += t.w * diff * diff;
      }
    }
    return s;
  }

  public double getX(final q node) {
    final double[] p = positions.get(node);
    return p == null ? 0 : p[0];
  }

  public double getY(final q node) {
    final double[] p = positions.get(node);
    return p == null ? 0 : p[1];
  }

  public double getStress() {
    return stress;
  }

  public int getNumberOfIterations() {
    return iterations;
  }
}
