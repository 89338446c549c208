// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.u;

import java.util.Random;

import org.calderio.graphml.multistage.Y;

/**
 * Spring embedder: edges pull their ends towards the preferred length, all node pairs push each
 * other away, with a cooling step size; then overlaps are removed.
 */
public class q extends org.calderio.graphml.multistage.i {
  /** Node subset key: nodes marked true form the selection of the scope. */
  public static final Object NODE_SUBSET_DATA = "u.q.NODE_SUBSET_DATA";
  /** Edge key: preferred length of each edge (int). */
  public static final Object PREFERRED_EDGE_LENGTH_DATA = "u.q.PREFERRED_EDGE_LENGTH_DATA";

  private byte scope;
  private double compactness = 0.5;
  private double qualityTimeRatio = 0.6;
  private boolean deterministic;
  private double minimalNodeDistance = 10;
  double preferredEdgeLength = 80;

  /** 0 = all nodes move, 1 = mainly the selection moves, 2 = only the selection moves. */
  public void setScope(byte scope) {
    this.scope = scope;
  }

  /** From 0 (spread out) to 1 (compact). */
  public void setCompactness(double compactness) {
    this.compactness = Math.max(0, Math.min(1, compactness));
  }

  /** From 0 (fast) to 1 (more iterations). */
  public void setQualityTimeRatio(double ratio) {
    this.qualityTimeRatio = Math.max(0, Math.min(1, ratio));
  }

  public void setDeterministic(boolean deterministic) {
    this.deterministic = deterministic;
  }

  /** Overlaps are always removed. */
  public boolean isNodeOverlapsAllowed() {
    return false;
  }

  public void setMinimalNodeDistance(double distance) {
    this.minimalNodeDistance = distance;
  }

  protected boolean canLayoutCore(Y graph) {
    return true;
  }

  protected void doLayoutCore(Y graph) {
    org.calderio.graphml.h.q[] nodes = new org.calderio.graphml.h.q[graph.N()];
    java.util.Map<Object, Integer> index = new java.util.HashMap<Object, Integer>();
    int n = 0;
    for (org.calderio.graphml.h.x nc = graph.nodes(); nc.ok(); nc.next()) {
      index.put(nc.node(), n);
      nodes[n++] = nc.node();
    }
    if (n == 0) {
      return;
    }
    org.calderio.graphml.h.DataProvider subset = graph.getDataProvider(NODE_SUBSET_DATA);
    org.calderio.graphml.h.DataProvider lengths = graph.getDataProvider(PREFERRED_EDGE_LENGTH_DATA);
    double[] mobility = new double[n];
    double[] x = new double[n];
    double[] y = new double[n];
    Random random = deterministic ? new Random(42) : new Random();
    boolean allSame = true;
    for (int i = 0; i < n; i++) {
      boolean selected = subset == null || subset.getBool(nodes[i]);
      mobility[i] = scope == 0 || selected ? 1 : scope == 1 ? 0.2 : 0;
      x[i] = graph.getCenterX(nodes[i]);
      y[i] = graph.getCenterY(nodes[i]);
      allSame &= x[i] == x[0] && y[i] == y[0];
    }
    if (allSame && n > 1) {
      for (int i = 0; i < n; i++) {
        if (mobility[i] > 0) {
          x[i] += random.nextDouble() * preferredEdgeLength * Math.sqrt(n);
          y[i] += random.nextDouble() * preferredEdgeLength * Math.sqrt(n);
        }
      }
    }
    int m = graph.E();
    int[] src = new int[m];
    int[] tgt = new int[m];
    double[] len = new double[m];
    int ei = 0;
    for (org.calderio.graphml.h.e ec = graph.edges(); ec.ok(); ec.next()) {
      src[ei] = index.get(ec.edge().c());
      tgt[ei] = index.get(ec.edge().d());
      len[ei] = lengths != null && lengths.getInt(ec.edge()) > 0 ? lengths.getInt(ec.edge()) : preferredEdgeLength;
      ei++;
    }
    // repulsion strength, from the mean preferred length: a compact layout pushes less
    double meanLength = 0;
    for (int e = 0; e < m; e++) {
      meanLength += len[e] / m;
    }
    double unit = m > 0 ? meanLength : preferredEdgeLength;
    double repulse = unit * unit * (1.5 - compactness);
    int rounds = (int) (50 + 450 * qualityTimeRatio);
    rounds = (int) Math.max(10, Math.min(rounds, 4e7 / ((double) n * n + m)));
    double step = unit / 2;
    double[] dx = new double[n];
    double[] dy = new double[n];
    for (int r = 0; r < rounds; r++) {
      java.util.Arrays.fill(dx, 0);
      java.util.Arrays.fill(dy, 0);
      for (int i = 0; i < n; i++) {
        for (int j = i + 1; j < n; j++) {
          double ddx = x[i] - x[j];
          double ddy = y[i] - y[j];
          double d2 = ddx * ddx + ddy * ddy;
          if (d2 < 1e-6) {
            ddx = random.nextDouble() - 0.5;
            ddy = random.nextDouble() - 0.5;
            d2 = ddx * ddx + ddy * ddy;
          }
          double f = repulse / d2;
          dx[i] += ddx * f;
          dy[i] += ddy * f;
          dx[j] -= ddx * f;
          dy[j] -= ddy * f;
        }
      }
      // weak pull towards the centroid keeps loose components near the rest
      double gx = 0, gy = 0;
      for (int i = 0; i < n; i++) {
        gx += x[i] / n;
        gy += y[i] / n;
      }
      for (int i = 0; i < n; i++) {
        dx[i] += (gx - x[i]) * 0.01;
        dy[i] += (gy - y[i]) * 0.01;
      }
      for (int e = 0; e < m; e++) {
        int s = src[e];
        int t = tgt[e];
        if (s == t) {
          continue;
        }
        double ddx = x[t] - x[s];
        double ddy = y[t] - y[s];
        double d = Math.max(1e-3, Math.hypot(ddx, ddy));
        double f = d / len[e];
        dx[s] += ddx * f;
        dy[s] += ddy * f;
        dx[t] -= ddx * f;
        dy[t] -= ddy * f;
      }
      for (int i = 0; i < n; i++) {
        double d = Math.hypot(dx[i], dy[i]);
        if (d > 0) {
          double move = Math.min(d, step) * mobility[i];
          x[i] += dx[i] / d * move;
          y[i] += dy[i] / d * move;
        }
      }
      step = Math.max(1, step * 0.95);
    }
    // with all nodes free, the layout keeps the old centroid
    double shiftX = 0, shiftY = 0;
    for (int i = 0; i < n && scope == 0; i++) {
      shiftX += (graph.getCenterX(nodes[i]) - x[i]) / n;
      shiftY += (graph.getCenterY(nodes[i]) - y[i]) / n;
    }
    for (int i = 0; i < n; i++) {
      graph.setCenter(nodes[i], x[i] + shiftX, y[i] + shiftY);
    }
    for (org.calderio.graphml.h.e ec = graph.edges(); ec.ok(); ec.next()) {
      graph.getEdgeLayout(ec.edge()).clearPoints();
    }
    k.removeOverlaps(graph, minimalNodeDistance, subset != null && scope == 2 ? subset : null);
  }
}
