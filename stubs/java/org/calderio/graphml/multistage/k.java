// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.calderio.graphml.h.q;

/**
 * Component layouter: runs the core layouter (if any) on each connected component alone, then packs
 * the components side by side in rows, largest first, so that the whole is roughly square.
 */
public class k extends CoreLayouterBase {
  /** Gap between two components. */
  private static final double GAP = 20;

  ComponentInfo[] infos = new ComponentInfo[0];

  /** The arrangement style; ignored, the packing is always row-wise. */
  public void a(byte style) {
  }

  public void doLayout(LayoutGraph graph) {
    List<ComponentInfo> comps = components(graph);
    if (getCoreLayouter() == null || comps.size() < 2) {
      doLayoutCore(graph);
    } else {
      // the core layouter gets each component alone: the other nodes are hidden meanwhile
      graph.firePreEvent();
      try {
        for (ComponentInfo c : comps) {
          Set<q> members = new HashSet<q>(c.nodes);
          List<q> others = new ArrayList<q>();
          for (q v : graph.getNodeArray()) {
            if (!members.contains(v)) {
              others.add(v);
            }
          }
          org.calderio.graphml.util.GraphHider hider = new org.calderio.graphml.util.GraphHider(graph);
          hider.hide(others);
          try {
            doLayoutCore(graph);
          } finally {
            hider.unhideAll();
          }
        }
      } finally {
        graph.firePostEvent();
      }
    }
    arrange(graph);
  }

  /** Connected components with their bounding boxes. */
  static List<ComponentInfo> components(LayoutGraph graph) {
    int[] comp = new int[graph.N()];
    int count = org.calderio.graphml.planarity.k.a(graph, comp);
    List<ComponentInfo> result = new ArrayList<ComponentInfo>();
    for (int i = 0; i < count; i++) {
      result.add(new ComponentInfo());
    }
    for (org.calderio.graphml.h.Node n : graph.getNodeArray()) {
      ComponentInfo c = result.get(comp[n.d()]);
      c.nodes.add(n);
      NodeLayout l = graph.getNodeLayout(n);
      Rectangle2D.Double b = new Rectangle2D.Double(l.getX(), l.getY(), l.getWidth(), l.getHeight());
      if (c.bounds == null) {
        c.bounds = b;
      } else {
        c.bounds.add(b);
      }
    }
    for (org.calderio.graphml.h.Edge e : graph.getEdgeArray()) {
      ComponentInfo c = result.get(comp[e.c().d()]);
      EdgeLayout el = graph.getEdgeLayout(e);
      for (int p = 0; p < el.pointCount(); p++) {
        c.bounds.add(el.getPoint(p).a, el.getPoint(p).b);
      }
    }
    return result;
  }

  private void arrange(LayoutGraph graph) {
    List<ComponentInfo> comps = components(graph);
    infos = comps.toArray(new ComponentInfo[comps.size()]);
    if (infos.length < 2) {
      return;
    }
    ComponentInfo[] bySize = infos.clone();
    double area = 0;
    for (ComponentInfo c : bySize) {
      area += (c.bounds.width + GAP) * (c.bounds.height + GAP);
    }
    Arrays.sort(bySize, (a, b) -> Double.compare(b.bounds.width * b.bounds.height, a.bounds.width * a.bounds.height));
    double rowWidth = Math.max(Math.sqrt(area), bySize[0].bounds.width);
    Rectangle2D all = graph.getBoundingBox();
    double x = all.getX();
    double y = all.getY();
    double rowHeight = 0;
    for (ComponentInfo c : bySize) {
      if (x > all.getX() && x + c.bounds.width > all.getX() + rowWidth) {
        x = all.getX();
        y += rowHeight + GAP;
        rowHeight = 0;
      }
      c.location = new Point2D.Double(x, y);
      AffineTransform move = AffineTransform.getTranslateInstance(x - c.bounds.x, y - c.bounds.y);
      final Set<q> members = new HashSet<q>(c.nodes);
      LayoutGraph.transform(graph, move, new org.calderio.graphml.h.DataProvider() {
        public Object get(Object key) {
          return Boolean.valueOf(members.contains(key));
        }

        public int getInt(Object key) {
          return members.contains(key) ? 1 : 0;
        }

        public double getDouble(Object key) {
          return getInt(key);
        }

        public boolean getBool(Object key) {
          return members.contains(key);
        }
      });
      x += c.bounds.width + GAP;
      rowHeight = Math.max(rowHeight, c.bounds.height);
    }
  }

  /** One connected component: its nodes, its box before packing and its new upper left corner. */
  static final class ComponentInfo {
    final List<q> nodes = new ArrayList<q>();
    Rectangle2D.Double bounds;
    Point2D.Double location;
  }
}
