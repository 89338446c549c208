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

  /** Data provider key under which createRouter registers the router of a graph. */
  private static final Object ROUTER_KEY = "orthogonal.OrthogonalLayouter.ROUTER_KEY";

  /** A router for layer constraints of the graph; assignLayers on the graph satisfies them. */
  public static OrthogonalRouter createRouter(final org.calderio.graphml.multistage.LayoutGraph graph) {
    final OrthogonalRouter router = new OrthogonalRouter();
    graph.addDataProvider(ROUTER_KEY, org.calderio.graphml.util.DataProviders.createConstant(router));
    router.onDispose = new Runnable() {
      public void run() {
        graph.removeDataProvider(ROUTER_KEY);
      }
    };
    return router;
  }

  /** Whether the constraints must hold exactly; ignored, they always do here (cycles aside). */
  public void setStrict(boolean strict) {
  }

  /**
   * Gives every node (by its id under CoreLayouter.CORE_KEY, else itself) the smallest layer that
   * keeps the constraints of the graph's router: same-layer ids share a layer, an id above another
   * lies at least the gap before it (constraints that close a cycle are dropped), top ids start at
   * 0 and bottom ids end in the last layer. Edges are not reversed, so reversed stays as it is.
   */
  public void assignLayers(org.calderio.graphml.multistage.LayoutGraph graph, org.calderio.graphml.h.b layers,
      org.calderio.graphml.base.EdgeList reversed) {
    org.calderio.graphml.h.DataProvider routerDP = graph.getDataProvider(ROUTER_KEY);
    OrthogonalRouter router = routerDP == null ? new OrthogonalRouter() : (OrthogonalRouter) routerDP.get(graph);
    org.calderio.graphml.h.DataProvider core = graph.getDataProvider(org.calderio.graphml.multistage.CoreLayouter.CORE_KEY);
    final Map<Object, Object> rep = new HashMap<Object, Object>();
    List<Object> ids = new ArrayList<Object>();
    for (q v : graph.getNodeArray()) {
      Object id = core != null && core.get(v) != null ? core.get(v) : v;
      if (!rep.containsKey(id)) {
        rep.put(id, id);
        ids.add(id);
      }
    }
    for (Object[] pair : router.same) {
      union(rep, pair[0], pair[1]);
    }
    Map<Object, Integer> rank = new HashMap<Object, Integer>();
    Map<Object, List<Object[]>> out = new HashMap<Object, List<Object[]>>();
    Map<Object, Integer> indegree = new HashMap<Object, Integer>();
    for (Object id : rep.keySet()) {
      rank.put(find(rep, id), 0);
    }
    for (Object[] c : router.above) {
      Object a = find(rep, c[0]);
      Object b = find(rep, c[1]);
      if (a != b) {
        if (!out.containsKey(a)) {
          out.put(a, new ArrayList<Object[]>());
        }
        out.get(a).add(new Object[] { b, c[2] });
        indegree.put(b, indegree.containsKey(b) ? indegree.get(b) + 1 : 1);
      }
    }
    java.util.ArrayDeque<Object> queue = new java.util.ArrayDeque<Object>();
    for (Object r : rank.keySet()) {
      if (!indegree.containsKey(r)) {
        queue.add(r);
      }
    }
    while (!queue.isEmpty()) {
      Object a = queue.poll();
      if (out.containsKey(a)) {
        for (Object[] c : out.get(a)) {
          rank.put(c[0], Math.max(rank.get(c[0]), rank.get(a) + (Integer) c[1]));
          indegree.put(c[0], indegree.get(c[0]) - 1);
          if (indegree.get(c[0]) == 0) {
            queue.add(c[0]);
          }
        }
      }
    }
    int last = 0;
    for (int r : rank.values()) {
      last = Math.max(last, r);
    }
    for (Object id : router.top) {
      rank.put(find(rep, id), 0);
    }
    for (Object id : router.bottom) {
      rank.put(find(rep, id), last);
    }
    for (q v : graph.getNodeArray()) {
      Object id = core != null && core.get(v) != null ? core.get(v) : v;
      layers.setInt(v, rank.get(find(rep, id)));
    }
  }

  private static Object find(Map<Object, Object> rep, Object id) {
    if (!rep.containsKey(id)) {
      rep.put(id, id);
    }
    while (rep.get(id) != id) {
      id = rep.get(id);
    }
    return id;
  }

  private static void union(Map<Object, Object> rep, Object a, Object b) {
    rep.put(find(rep, a), find(rep, b));
  }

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
