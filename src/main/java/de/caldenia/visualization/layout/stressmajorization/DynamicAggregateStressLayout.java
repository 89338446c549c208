package de.caldenia.visualization.layout.stressmajorization;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.B;

/**
 * One layout for a list of networks (time steps): nodes with the same "id" are one node of the
 * aggregate, each pair lies at the mean of its graph distances in the networks that hold both,
 * and every network gets the aggregate's positions.
 */
public class DynamicAggregateStressLayout {

  private Collection networks;

  private double edgeLength = 200;

  public void setNetworkList(final Collection networks) {
    this.networks = networks;
  }

  public void setEdgeLength(final double edgeLength) {
    this.edgeLength = edgeLength;
  }

  public void doLayout() {
    final B aggregate = new B();
    final Map<String, q> byId = new HashMap<String, q>();
    final Map<String, double[]> sums = new HashMap<String, double[]>();
    for (final Object o : networks) {
      final Network net = (Network) o;
      final bt graph = net.getGraph2D();
      final AttributeInterface id = (AttributeInterface) net.getNodeAttributeManager().getAttribute("id");
      final q[] nodes = graph.getNodeArray();
      for (final q v : nodes) {
        final String key = id.getString(v, "");
        if (!byId.containsKey(key)) {
          final q a = aggregate.createNode();
          aggregate.setCenter(a, graph.getCenterX(v), graph.getCenterY(v));
          byId.put(key, a);
        }
      }
      final double[] dist = new double[graph.N()];
      for (final q v : nodes) {
        org.calderio.graphml.planarity.y.a(graph, v, false, dist);
        for (final q w : nodes) {
          final String iv = id.getString(v, "");
          final String iw = id.getString(w, "");
          final String pair = iv.compareTo(iw) <= 0 ? iv + "\u0000" + iw : iw + "\u0000" + iv;
          if (v.d() < w.d() && !Double.isInfinite(dist[w.d()])) {
            final double[] s = sums.computeIfAbsent(pair, k -> new double[2]);
            s[0] += dist[w.d()];
            s[1]++;
          }
        }
      }
    }
    final StressMajorizationKernel kernel = new StressMajorizationKernel();
    // Nodes that all stand on one point (new networks) give no start: the kernel then places them at random.
    final List<Point2D> places = new ArrayList<Point2D>();
    for (final q a : byId.values()) {
      places.add(new Point2D.Double(aggregate.getCenterX(a), aggregate.getCenterY(a)));
    }
    if (!StressMajorizationKernel.onOnePoint(places)) {
      for (final Map.Entry<String, q> e : byId.entrySet()) {
        kernel.setPosition(e.getValue(), aggregate.getCenterX(e.getValue()), aggregate.getCenterY(e.getValue()));
      }
    }
    for (final Map.Entry<String, double[]> e : sums.entrySet()) {
      final String[] ids = e.getKey().split("\u0000", -1);
      final double d = e.getValue()[0] / e.getValue()[1] * edgeLength;
      if (d > 0 && !byId.get(ids[0]).equals(byId.get(ids[1]))) {
        kernel.addStressTerm(byId.get(ids[0]), byId.get(ids[1]), d, 1 / (d * d));
      }
    }
    kernel.run();
    for (final Object o : networks) {
      final Network net = (Network) o;
      final AttributeInterface id = (AttributeInterface) net.getNodeAttributeManager().getAttribute("id");
      for (x nc = net.getGraph2D().nodes(); nc.ok(); nc.next()) {
        final q a = byId.get(id.getString(nc.node(), ""));
        net.getGraph2D().setCenter(nc.node(), kernel.getX(a), kernel.getY(a));
      }
    }
  }
}
