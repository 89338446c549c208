package de.caldenia.visualization.layout.stressmajorization;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.h.c;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

/**
 * Stress layout of a merge graph of time steps (data providers "Time": the step of each node,
 * "StabilityEdges": the links between the copies of a node in consecutive steps): each step keeps
 * the graph distances of its own links, and the copies of a node are pulled together as strongly
 * as the stability says.
 */
public class DynamicOfflineStressMajorizationLayouter implements ag {

  private static final double EDGE_LENGTH = 200;

  private double stability = 0.5;

  private final StressMajorizationKernel kernel = new StressMajorizationKernel();

  /** @param stability from 0 (each step on its own) to 1 (copies at one place) */
  public void setStability(final double stability) {
    this.stability = stability;
  }

  public boolean canLayout(final Y graph) {
    return graph.getDataProvider("Time") != null;
  }

  public void doLayout(final Y graph) {
    final c time = graph.getDataProvider("Time");
    final c stabilityEdges = graph.getDataProvider("StabilityEdges");
    final Map<Integer, List<q>> steps = new HashMap<Integer, List<q>>();
    kernel.clear();
    for (x nc = graph.nodes(); nc.ok(); nc.next()) {
      steps.computeIfAbsent(time.getInt(nc.node()), t -> new ArrayList<q>()).add(nc.node());
      kernel.setPosition(nc.node(), graph.getCenterX(nc.node()), graph.getCenterY(nc.node()));
    }
    for (final List<q> step : steps.values()) {
      for (final q v : step) {
        final Map<q, Integer> hops = distances(v, stabilityEdges);
        for (final q w : step) {
          final Integer h = hops.get(w);
          if (w.d() > v.d()) {
            final double dist = (h != null ? h : step.size()) * EDGE_LENGTH;
            kernel.addStressTerm(v, w, dist, (h != null ? 1 - stability : 0.1 * (1 - stability)) / (dist * dist));
          }
        }
      }
    }
    for (e ec = graph.edges(); ec.ok(); ec.next()) {
      if (stabilityEdges != null && stabilityEdges.getBool(ec.edge())) {
        kernel.addStressTerm(ec.edge().c(), ec.edge().d(), 0, stability / (EDGE_LENGTH * EDGE_LENGTH));
      }
    }
    kernel.run();
    for (x nc = graph.nodes(); nc.ok(); nc.next()) {
      graph.setCenter(nc.node(), kernel.getX(nc.node()), kernel.getY(nc.node()));
    }
  }

  /** @return the link counts from v within its step (stability links left out) */
  private static Map<q, Integer> distances(final q v, final c stabilityEdges) {
    final Map<q, Integer> hops = new HashMap<q, Integer>();
    final ArrayDeque<q> queue = new ArrayDeque<q>();
    hops.put(v, 0);
    queue.add(v);
    while (!queue.isEmpty()) {
      final q u = queue.poll();
      for (e ec = u.j(); ec.ok(); ec.next()) {
        final d edge = ec.edge();
        final q w = edge.a(u);
        if ((stabilityEdges == null || !stabilityEdges.getBool(edge)) && !hops.containsKey(w)) {
          hops.put(w, hops.get(u) + 1);
          queue.add(w);
        }
      }
    }
    return hops;
  }
}
