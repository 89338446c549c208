// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.i;

/** Planarity test (left-right criterion); self-loops and parallel edges do not matter and are left out. */
final class Planarity {
  private final int n;
  private final int[] ea;
  private final int[] eb;
  private final List<List<Integer>> adj = new ArrayList<List<Integer>>();
  private final boolean[] oriented;
  private final int[] src;
  private final int[] dst;
  private final int[] height;
  private final int[] parentEdge;
  private final int[] lowpt;
  private final int[] lowpt2;
  private final int[] nesting;
  private final int[] lowptEdge;
  private final int[] ref;
  private final Pair[] stackBottom;
  private final List<List<Integer>> ordered = new ArrayList<List<Integer>>();
  private final ArrayList<Pair> stack = new ArrayList<Pair>();

  private static final class Interval {
    int low = -1;
    int high = -1;

    Interval() {
    }

    Interval(int low, int high) {
      this.low = low;
      this.high = high;
    }

    boolean empty() {
      return low < 0 && high < 0;
    }

    Interval copy() {
      return new Interval(low, high);
    }
  }

  private static final class Pair {
    Interval left = new Interval();
    Interval right = new Interval();

    void swap() {
      Interval t = left;
      left = right;
      right = t;
    }
  }

  private Planarity(int n, int[] ea, int[] eb) {
    this.n = n;
    this.ea = ea;
    this.eb = eb;
    int m = ea.length;
    for (int v = 0; v < n; v++) {
      adj.add(new ArrayList<Integer>());
      ordered.add(new ArrayList<Integer>());
    }
    for (int ei = 0; ei < m; ei++) {
      adj.get(ea[ei]).add(ei);
      adj.get(eb[ei]).add(ei);
    }
    oriented = new boolean[m];
    src = new int[m];
    dst = new int[m];
    height = new int[n];
    parentEdge = new int[n];
    lowpt = new int[m];
    lowpt2 = new int[m];
    nesting = new int[m];
    lowptEdge = new int[m];
    ref = new int[m];
    stackBottom = new Pair[m];
    Arrays.fill(height, -1);
    Arrays.fill(parentEdge, -1);
    Arrays.fill(ref, -1);
    Arrays.fill(lowptEdge, -1);
  }

  static boolean isPlanar(i g) {
    int n = g.N();
    Set<Long> seen = new HashSet<Long>();
    List<int[]> es = new ArrayList<int[]>();
    for (Edge e : g.getEdgeArray()) {
      int a = e.c().d(), b = e.d().d();
      if (a == b) continue;
      long key = (long) Math.min(a, b) * n + Math.max(a, b);
      if (seen.add(key)) es.add(new int[] {a, b});
    }
    if (n > 2 && es.size() > 3 * n - 6) return false;
    int[] ea = new int[es.size()];
    int[] eb = new int[es.size()];
    for (int ei = 0; ei < ea.length; ei++) {
      ea[ei] = es.get(ei)[0];
      eb[ei] = es.get(ei)[1];
    }
    final Planarity p = new Planarity(n, ea, eb);
    final boolean[] result = new boolean[1];
    Thread t = new Thread(null, () -> result[0] = p.run(), "planarity", 1L << 28);
    t.start();
    try {
      t.join();
    } catch (InterruptedException ex) {
      Thread.currentThread().interrupt();
      throw new IllegalStateException(ex);
    }
    return result[0];
  }

  private boolean run() {
    List<Integer> roots = new ArrayList<Integer>();
    for (int v = 0; v < n; v++) {
      if (height[v] < 0) {
        height[v] = 0;
        roots.add(v);
        orientation(v);
      }
    }
    for (int v = 0; v < n; v++) ordered.get(v).sort((x, z) -> Integer.compare(nesting[x], nesting[z]));
    for (int r : roots) if (!testing(r)) return false;
    return true;
  }

  private void orientation(int v) {
    int e = parentEdge[v];
    for (int ei : adj.get(v)) {
      if (oriented[ei]) continue;
      oriented[ei] = true;
      int w = ea[ei] == v ? eb[ei] : ea[ei];
      src[ei] = v;
      dst[ei] = w;
      ordered.get(v).add(ei);
      lowpt[ei] = height[v];
      lowpt2[ei] = height[v];
      if (height[w] < 0) {
        parentEdge[w] = ei;
        height[w] = height[v] + 1;
        orientation(w);
      } else {
        lowpt[ei] = height[w];
      }
      nesting[ei] = 2 * lowpt[ei];
      if (lowpt2[ei] < height[v]) nesting[ei]++;
      if (e >= 0) {
        if (lowpt[ei] < lowpt[e]) {
          lowpt2[e] = Math.min(lowpt[e], lowpt2[ei]);
          lowpt[e] = lowpt[ei];
        } else if (lowpt[ei] > lowpt[e]) {
          lowpt2[e] = Math.min(lowpt2[e], lowpt[ei]);
        } else {
          lowpt2[e] = Math.min(lowpt2[e], lowpt2[ei]);
        }
      }
    }
  }

  private Pair top() {
    return stack.isEmpty() ? null : stack.get(stack.size() - 1);
  }

  private Pair pop() {
    return stack.remove(stack.size() - 1);
  }

  private boolean conflicting(Interval iv, int b) {
    return !iv.empty() && lowpt[iv.high] > lowpt[b];
  }

  private int lowest(Pair p) {
    if (p.left.empty()) return lowpt[p.right.low];
    if (p.right.empty()) return lowpt[p.left.low];
    return Math.min(lowpt[p.left.low], lowpt[p.right.low]);
  }

  private boolean testing(int v) {
    int e = parentEdge[v];
    List<Integer> out = ordered.get(v);
    for (int idx = 0; idx < out.size(); idx++) {
      int ei = out.get(idx);
      int w = dst[ei];
      stackBottom[ei] = top();
      if (ei == parentEdge[w]) {
        if (!testing(w)) return false;
      } else {
        lowptEdge[ei] = ei;
        Pair p = new Pair();
        p.right = new Interval(ei, ei);
        stack.add(p);
      }
      if (lowpt[ei] < height[v]) {
        if (idx == 0) {
          lowptEdge[e] = lowptEdge[ei];
        } else if (!addConstraints(ei, e)) {
          return false;
        }
      }
    }
    if (e >= 0) removeBackEdges(e);
    return true;
  }

  private boolean addConstraints(int ei, int e) {
    Pair p = new Pair();
    do {
      Pair q = pop();
      if (!q.left.empty()) q.swap();
      if (!q.left.empty()) return false;
      if (lowpt[q.right.low] > lowpt[e]) {
        if (p.right.empty()) p.right = q.right.copy();
        else ref[p.right.low] = q.right.high;
        p.right.low = q.right.low;
      } else {
        ref[q.right.low] = lowptEdge[e];
      }
    } while (top() != stackBottom[ei]);
    while (top() != null && (conflicting(top().left, ei) || conflicting(top().right, ei))) {
      Pair q = pop();
      if (conflicting(q.right, ei)) q.swap();
      if (conflicting(q.right, ei)) return false;
      ref[p.right.low] = q.right.high;
      if (q.right.low >= 0) p.right.low = q.right.low;
      if (p.left.empty()) p.left = q.left.copy();
      else ref[p.left.low] = q.left.high;
      p.left.low = q.left.low;
    }
    if (!(p.left.empty() && p.right.empty())) stack.add(p);
    return true;
  }

  private void removeBackEdges(int e) {
    int u = src[e];
    while (!stack.isEmpty() && lowest(top()) == height[u]) pop();
    if (!stack.isEmpty()) {
      Pair p = pop();
      while (p.left.high >= 0 && dst[p.left.high] == u) p.left.high = ref[p.left.high];
      if (p.left.high < 0 && p.left.low >= 0) {
        ref[p.left.low] = p.right.low;
        p.left.low = -1;
      }
      while (p.right.high >= 0 && dst[p.right.high] == u) p.right.high = ref[p.right.high];
      if (p.right.high < 0 && p.right.low >= 0) {
        ref[p.right.low] = p.left.low;
        p.right.low = -1;
      }
      stack.add(p);
    }
    if (lowpt[e] < height[u] && !stack.isEmpty()) {
      int hl = top().left.high;
      int hr = top().right.high;
      ref[e] = hl >= 0 && (hr < 0 || lowpt[hl] > lowpt[hr]) ? hl : hr;
    }
  }
}
