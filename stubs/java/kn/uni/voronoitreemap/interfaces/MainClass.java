// Stand-in for the outside library kn.uni.voronoitreemap, written from this project's calls.
package kn.uni.voronoitreemap.interfaces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kn.uni.voronoitreemap.datastructure.OpenList;
import kn.uni.voronoitreemap.diagram.PowerDiagram;
import kn.uni.voronoitreemap.interfaces.data.Tuple2ID;
import kn.uni.voronoitreemap.interfaces.data.Tuple3ID;
import kn.uni.voronoitreemap.j2d.Point2D;
import kn.uni.voronoitreemap.j2d.PolygonSimple;
import kn.uni.voronoitreemap.j2d.Site;

/**
 * The Voronoi treemap computation. The cells of the children of each node come from a power
 * diagram of one site per child inside the node's cell; sites move to their cells' centroids and
 * their weights grow or shrink with the ratio of goal area to actual area, until the areas are
 * within the error threshold (1% by default) of their goals or the iterations run out, as far as
 * each stop is switched on. The settings for threads, extrapolation, preflow, negative weights,
 * valid-cell guarantees and aggressive mode are accepted and have no effect in this computation.
 */
public class MainClass implements VoronoiTreemapInterface {

  private PolygonSimple rootPolygon;
  private Map<Integer, int[]> children = new HashMap<Integer, int[]>();
  private Map<Integer, Double> goals = new HashMap<Integer, Double>();
  private Map<Integer, Point2D> references;
  private StatusObject status;
  private int maxIterations;
  private boolean cancelOnThreshold;
  private double errorThreshold;
  private boolean cancelOnMaxIteration;
  private boolean useBorder;
  private double shrink;
  private int seed;

  /** A new computation with default settings (each caller gets its own). */
  public static VoronoiTreemapInterface getInstance() {
    return new MainClass();
  }

  public MainClass() {
    clear();
  }

  public void clear() {
    setRootRectangle(0, 0, 1000, 1000);
    children = new HashMap<Integer, int[]>();
    goals = new HashMap<Integer, Double>();
    references = null;
    maxIterations = 200;
    cancelOnThreshold = true;
    errorThreshold = 0.01;
    cancelOnMaxIteration = true;
    useBorder = false;
    shrink = 1;
    seed = 0;
  }

  public void setRootRectangle(double x, double y, double width, double height) {
    rootPolygon = new PolygonSimple(new double[] { x, x + width, x + width, x },
        new double[] { y, y, y + height, y + height });
  }

  public void setRootPolygon(PolygonSimple polygon) {
    rootPolygon = polygon;
  }

  public PolygonSimple getRootPolygon() {
    return rootPolygon;
  }

  public void setTree(ArrayList<ArrayList<Integer>> tree) {
    children = new HashMap<Integer, int[]>();
    for (List<Integer> entry : tree) {
      int[] c = new int[entry.size() - 1];
      for (int i = 1; i < entry.size(); i++) {
        c[i - 1] = entry.get(i);
      }
      children.put(entry.get(0), c);
    }
  }

  public void setAreaGoals(ArrayList<Tuple2ID> areaGoals) {
    goals = new HashMap<Integer, Double>();
    for (Tuple2ID t : areaGoals) {
      goals.put(t.id, t.value);
    }
  }

  public void setReferenceMap(ArrayList<Tuple3ID> referenceMap) {
    references = new HashMap<Integer, Point2D>();
    for (Tuple3ID t : referenceMap) {
      references.put(t.id, new Point2D(t.valueX, t.valueY));
    }
  }

  public void setStatusObject(StatusObject statusObject) {
    status = statusObject;
  }

  public void computeLocked() {
    Random random = new Random(seed);
    List<Object[]> open = new ArrayList<Object[]>();
    open.add(new Object[] { 0, rootPolygon, 0 });
    while (!open.isEmpty()) {
      Object[] next = open.remove(0);
      int node = (Integer) next[0];
      PolygonSimple cell = (PolygonSimple) next[1];
      int layer = (Integer) next[2];
      int[] c = children.get(node);
      if (c == null || c.length == 0) {
        if (node == 0 && status != null) {
          status.finishedNode(0, 0, null, null);
        }
        continue;
      }
      PolygonSimple[] cells = divide(cell, c, random);
      if (status != null) {
        status.finishedNode(node, layer, c, cells);
      }
      for (int i = 0; i < c.length; i++) {
        if (cells[i] != null) {
          open.add(new Object[] { c[i], cells[i], layer + 1 });
        }
      }
    }
    if (status != null) {
      status.finished();
    }
  }

  /** Divides the polygon into one cell per child, with areas in proportion to the goals. */
  private PolygonSimple[] divide(PolygonSimple polygon, int[] c, Random random) {
    int k = c.length;
    double total = 0;
    for (int child : c) {
      total += goal(child);
    }
    double area = polygon.getArea();
    double[] target = new double[k];
    OpenList sites = new OpenList();
    double[] bounds = bounds(polygon);
    Point2D center = polygon.getCentroid();
    for (int i = 0; i < k; i++) {
      target[i] = total > 0 ? area * goal(c[i]) / total : area / k;
      Point2D ref = references == null ? null : references.get(c[i]);
      double x;
      double y;
      int tries = 0;
      do {
        double rx = ref != null ? (ref.x + 1) / 2 : random.nextDouble();
        double ry = ref != null ? (ref.y + 1) / 2 : random.nextDouble();
        x = bounds[0] + rx * (bounds[2] - bounds[0]);
        y = bounds[1] + ry * (bounds[3] - bounds[1]);
        if (ref != null) {
          // move the reference point towards the centre until it is inside
          double f = Math.pow(0.8, tries);
          x = center.x + (x - center.x) * f;
          y = center.y + (y - center.y) * f;
        }
        tries++;
      } while (!polygon.contains(x, y) && tries < 100);
      x += (random.nextDouble() - 0.5) * 1e-6 * (bounds[2] - bounds[0] + 1);
      y += (random.nextDouble() - 0.5) * 1e-6 * (bounds[3] - bounds[1] + 1);
      sites.add(new Site(x, y, 0));
    }
    PowerDiagram diagram = new PowerDiagram(sites, polygon);
    for (int it = 0; !cancelOnMaxIteration || it < maxIterations; it++) {
      diagram.computeDiagram();
      double maxError = 0;
      for (int i = 0; i < k; i++) {
        PolygonSimple p = sites.get(i).getPolygon();
        double a = p == null ? 0 : p.getArea();
        maxError = Math.max(maxError, target[i] > 0 ? Math.abs(a - target[i]) / target[i] : 0);
      }
      if (k == 1 || (cancelOnThreshold && maxError < errorThreshold)) {
        break;
      }
      adapt(sites, target);
    }
    PolygonSimple[] cells = new PolygonSimple[k];
    for (int i = 0; i < k; i++) {
      PolygonSimple p = sites.get(i).getPolygon();
      cells[i] = p != null && useBorder ? p.getScaled(shrink) : p;
    }
    return cells;
  }

  /**
   * Moves each site to its cell's centroid and scales its radius (the square root of its weight)
   * by the square root of goal over actual area; a radius never reaches the nearest other site.
   */
  private static void adapt(OpenList sites, double[] target) {
    int k = sites.size();
    double[] radius = new double[k];
    for (int i = 0; i < k; i++) {
      Site s = sites.get(i);
      PolygonSimple p = s.getPolygon();
      double a = p == null ? 0 : p.getArea();
      double r = Math.sqrt(Math.max(s.getWeight(), 0));
      if (r == 0) {
        r = Math.sqrt(target[i] / Math.PI) / 2;
      }
      radius[i] = a > 0 ? r * Math.sqrt(target[i] / a) : r * 1.5;
      if (p != null) {
        Point2D c = p.getCentroid();
        s.x = c.x;
        s.y = c.y;
      }
    }
    for (int i = 0; i < k; i++) {
      Site s = sites.get(i);
      double nearest = Double.MAX_VALUE;
      for (int j = 0; j < k; j++) {
        if (j != i) {
          nearest = Math.min(nearest, Math.hypot(s.x - sites.get(j).x, s.y - sites.get(j).y));
        }
      }
      double r = Math.min(radius[i], nearest * 0.99);
      s.setWeight(r * r);
    }
  }

  private double goal(int node) {
    Double g = goals.get(node);
    return g == null || g < 0 ? 0 : g;
  }

  private static double[] bounds(PolygonSimple p) {
    double[] b = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
    double[] xs = p.getXPoints();
    double[] ys = p.getYPoints();
    for (int i = 0; i < xs.length; i++) {
      b[0] = Math.min(b[0], xs[i]);
      b[1] = Math.min(b[1], ys[i]);
      b[2] = Math.max(b[2], xs[i]);
      b[3] = Math.max(b[3], ys[i]);
    }
    return b;
  }

  public void setNumberMaxIterations(int iterations) {
    maxIterations = iterations;
  }

  public void setCancelOnThreshold(boolean cancel) {
    cancelOnThreshold = cancel;
  }

  public void setErrorAreaThreshold(double threshold) {
    errorThreshold = threshold;
  }

  public void setCancelOnMaxIteration(boolean cancel) {
    cancelOnMaxIteration = cancel;
  }

  public void setUseBorder(boolean useBorder) {
    this.useBorder = useBorder;
  }

  public void setShrinkPercentage(double factor) {
    shrink = factor;
  }

  public void setRandomSeed(int seed) {
    this.seed = seed;
  }

  public int getRandomSeed() {
    return seed;
  }

  public void setNumberThreads(int threads) {
  }

  public void setUseExtrapolation(boolean use) {
  }

  public void setPreflowIncrease(double increase) {
  }

  public void setPreflowPercentage(double percentage) {
  }

  public void setUseNegativeWeights(boolean use) {
  }

  public void setGuaranteeValidCells(boolean guarantee) {
  }

  public void setAggressiveMode(boolean aggressive) {
  }
}
