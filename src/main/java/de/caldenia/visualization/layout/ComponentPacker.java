package de.caldenia.visualization.layout;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import org.calderio.graphml.h.e;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;
import org.calderio.graphml.multistage.EdgeLayout;
import org.calderio.graphml.multistage.Y;

/**
 * Packs the components of a graph into rows: the boxes, tallest first, are put left to right into
 * rows about as wide as the square root of their total area, and every component is moved with its
 * box.
 */
public class ComponentPacker {

  /** What box a component gets. */
  public enum BOUNDING_BOX_STYLE {
    /** the bounding rectangle of its nodes */
    RECTANGLE
  }

  /** The box of one component. */
  public class BoundingBox {
    private final int index;
    private final Rectangle2D.Double box;

    /** A square around the origin of the component's coordinates, e.g. around its rings. */
    public BoundingBox(final int index, final double radius) {
      this.index = index;
      this.box = new Rectangle2D.Double(-radius, -radius, 2 * radius, 2 * radius);
    }

    public BoundingBox(final int index, final y component, final Y graph,
        final BOUNDING_BOX_STYLE style) {
      this.index = index;
      Rectangle2D.Double r = null;
      for (x nc = component.a(); nc.ok(); nc.next()) {
        final Rectangle2D.Double n = new Rectangle2D.Double(graph.getX(nc.node()),
            graph.getY(nc.node()), graph.getWidth(nc.node()), graph.getHeight(nc.node()));
        if (r == null) {
          r = n;
        } else {
          r.add(n);
        }
      }
      this.box = r == null ? new Rectangle2D.Double() : r;
    }
  }

  private final double offsetX;

  private final double offsetY;

  public ComponentPacker() {
    this(20, 20);
  }

  /** @param offsetX, offsetY the free space between two boxes */
  public ComponentPacker(final double offsetX, final double offsetY) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public Rectangle doLayout(final Y graph, final BOUNDING_BOX_STYLE style, final y[] components) {
    final BoundingBox[] boxes = new BoundingBox[components.length];
    for (int i = 0; i < components.length; i++) {
      boxes[i] = new BoundingBox(i, components[i], graph, style);
    }
    return doLayout(graph, components, boxes);
  }

  /**
   * Packs the boxes and moves the nodes and bends of each component with its box.
   *
   * @return the area the packed boxes cover
   */
  public Rectangle doLayout(final Y graph, final y[] components, final BoundingBox[] boxes) {
    final BoundingBox[] sorted = boxes.clone();
    Arrays.sort(sorted, (a, b) -> Double.compare(b.box.height, a.box.height));
    double area = 0;
    for (final BoundingBox b : sorted) {
      area += (b.box.width + offsetX) * (b.box.height + offsetY);
    }
    double rowWidth = Math.sqrt(area);
    for (final BoundingBox b : sorted) {
      rowWidth = Math.max(rowWidth, b.box.width);
    }
    Rectangle2D.Double covered = null;
    double left = 0;
    double top = 0;
    double rowHeight = 0;
    for (final BoundingBox b : sorted) {
      if (left > 0 && left + b.box.width > rowWidth) {
        left = 0;
        top += rowHeight + offsetY;
        rowHeight = 0;
      }
      final double dx = left - b.box.x;
      final double dy = top - b.box.y;
      move(graph, components[b.index], dx, dy);
      final Rectangle2D.Double placed = new Rectangle2D.Double(left, top, b.box.width, b.box.height);
      if (covered == null) {
        covered = placed;
      } else {
        covered.add(placed);
      }
      left += b.box.width + offsetX;
      rowHeight = Math.max(rowHeight, b.box.height);
    }
    return covered == null ? new Rectangle() : covered.getBounds();
  }

  private static void move(final Y graph, final y component, final double dx, final double dy) {
    for (x nc = component.a(); nc.ok(); nc.next()) {
      graph.moveBy(nc.node(), dx, dy);
      for (e ec = nc.node().l(); ec.ok(); ec.next()) {
        final EdgeLayout layout = graph.getEdgeLayout(ec.edge());
        for (int i = 0; i < layout.pointCount(); i++) {
          layout.setPoint(i, layout.getPoint(i).a() + dx, layout.getPoint(i).b() + dy);
        }
      }
    }
  }
}
