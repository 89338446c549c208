package de.caldenia.visualization.layout;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.EdgeLayout;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

/**
 * Routes links around the nodes they would cross: where a segment comes closer to a node than the
 * minimal distance, a bend is put beside the node, on the side the segment passes it, and the
 * segment is split there. Nodes are not moved.
 */
public class OrganicEdgeRouterAlgorithm implements ag {

  /** the most bends one link gets */
  private static final int MAX_BENDS = 20;

  private double minimalDistance = 10;

  private boolean routingAll;

  private boolean selectedEdgesOnly;

  public void setMinimalDistance(final double minimalDistance) {
    this.minimalDistance = minimalDistance;
  }

  /** @param routingAll whether every link is routed anew, not only those that cross a node */
  public void setRoutingAll(final boolean routingAll) {
    this.routingAll = routingAll;
  }

  public void setSelectedEdgesOnly(final boolean selectedEdgesOnly) {
    this.selectedEdgesOnly = selectedEdgesOnly;
  }

  public boolean canLayout(final Y graph) {
    return true;
  }

  public void doLayout(final Y graph) {
    final List<d> edges = new ArrayList<d>();
    for (e ec = graph.edges(); ec.ok(); ec.next()) {
      final d edge = ec.edge();
      final boolean selected = !(graph instanceof bt) || ((bt) graph).isSelected(edge);
      if (edge.c() != edge.d() && (!selectedEdgesOnly || selected)) {
        edges.add(edge);
      }
    }
    for (final d edge : edges) {
      final List<Point2D> path = path(graph, edge);
      if (!routingAll && findObstacle(graph, edge, path) == null) {
        continue;
      }
      final List<Point2D> route = new ArrayList<Point2D>();
      route.add(path.get(0));
      route.add(path.get(path.size() - 1));
      for (int bends = 0; bends < MAX_BENDS; bends++) {
        final Object[] hit = findObstacle(graph, edge, route);
        if (hit == null) {
          break;
        }
        final int segment = (Integer) hit[0];
        route.add(segment + 1, bendBeside(graph, (q) hit[1], route.get(segment), route.get(segment + 1)));
      }
      final EdgeLayout layout = graph.getEdgeLayout(edge);
      layout.clearPoints();
      for (int i = 1; i < route.size() - 1; i++) {
        layout.addPoint(route.get(i).getX(), route.get(i).getY());
      }
    }
  }

  /** @return the centres of the end nodes with the bends between them */
  private static List<Point2D> path(final Y graph, final d edge) {
    final List<Point2D> path = new ArrayList<Point2D>();
    path.add(new Point2D.Double(graph.getCenterX(edge.c()), graph.getCenterY(edge.c())));
    final EdgeLayout layout = graph.getEdgeLayout(edge);
    for (int i = 0; i < layout.pointCount(); i++) {
      path.add(new Point2D.Double(layout.getPoint(i).a(), layout.getPoint(i).b()));
    }
    path.add(new Point2D.Double(graph.getCenterX(edge.d()), graph.getCenterY(edge.d())));
    return path;
  }

  /** @return the first segment (index) and the node it comes too close to, or null */
  private Object[] findObstacle(final Y graph, final d edge, final List<Point2D> path) {
    for (int i = 0; i < path.size() - 1; i++) {
      final Line2D segment = new Line2D.Double(path.get(i), path.get(i + 1));
      for (x nc = graph.nodes(); nc.ok(); nc.next()) {
        final q node = nc.node();
        if (node != edge.c() && node != edge.d() && inflated(graph, node).intersectsLine(segment)) {
          return new Object[] { i, node };
        }
      }
    }
    return null;
  }

  private Rectangle2D inflated(final Y graph, final q node) {
    return new Rectangle2D.Double(graph.getX(node) - minimalDistance, graph.getY(node) - minimalDistance,
        graph.getWidth(node) + 2 * minimalDistance, graph.getHeight(node) + 2 * minimalDistance);
  }

  /** @return a point beside the node, away from the segment's line, just outside its margin */
  private Point2D bendBeside(final Y graph, final q node, final Point2D from, final Point2D to) {
    final double cx = graph.getCenterX(node);
    final double cy = graph.getCenterY(node);
    double nx = -(to.getY() - from.getY());
    double ny = to.getX() - from.getX();
    final double length = Math.hypot(nx, ny);
    nx /= length;
    ny /= length;
    // the side of the line the node's centre lies on; the bend goes to the other side
    final double side = (cx - from.getX()) * nx + (cy - from.getY()) * ny;
    if (side > 0) {
      nx = -nx;
      ny = -ny;
    }
    final double reach = Math.hypot(graph.getWidth(node), graph.getHeight(node)) / 2 + 1.5 * minimalDistance;
    return new Point2D.Double(cx + nx * reach, cy + ny * reach);
  }
}
