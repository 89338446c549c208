// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Paints a drawable graph from its realizers: edges, then nodes (or the other way round), or by layer when layered
 * painting is on (group nodes lowest). Sloppy painting draws only outlines and lines, without labels.
 */
public class O {
  private boolean drawEdgesFirst = true;
  private boolean layered;
  private boolean sloppy;

  public boolean getDrawEdgesFirst() {
    return drawEdgesFirst;
  }

  public void setDrawEdgesFirst(boolean b) {
    drawEdgesFirst = b;
  }

  public void setLayeredPainting(boolean b) {
    layered = b;
  }

  public void setSloppyEnabled(boolean b) {
    sloppy = b;
  }

  /** The paint layer of a node (lower layers first): group nodes 0, other nodes 2. */
  protected int getLayer(bt g, q node) {
    org.calderio.graphml.Q.u hm = g.getHierarchyManager();
    return hm != null && (hm.l(node) || hm.k(node)) ? 0 : 2;
  }

  /** The paint layer of an edge: 1 below the nodes when edges are drawn first, else 3. */
  protected int getLayer(bt g, d edge) {
    return drawEdgesFirst ? 1 : 3;
  }

  public void paint(Graphics2D gfx, bt g) {
    if (sloppy) {
      paintSloppy(gfx, g);
      return;
    }
    List<Object> order = new ArrayList<>();
    if (layered) {
      for (Node v : g.getNodeArray()) {
        order.add(v);
      }
      for (Edge e : g.getEdgeArray()) {
        order.add(e);
      }
      // stable sort keeps the graph order within a layer; groups are ordered by depth
      order.sort(Comparator.comparingInt(o -> layerOf(g, o)));
    } else if (drawEdgesFirst) {
      addAll(order, g.getEdgeArray());
      addAll(order, g.getNodeArray());
    } else {
      addAll(order, g.getNodeArray());
      addAll(order, g.getEdgeArray());
    }
    for (Object o : order) {
      if (o instanceof Node) {
        g.getRealizer((Node) o).paint(gfx);
      } else {
        g.getRealizer((Edge) o).paint(gfx);
      }
    }
  }

  private int layerOf(bt g, Object o) {
    if (o instanceof Node) {
      org.calderio.graphml.Q.u hm = g.getHierarchyManager();
      int depth = hm == null ? 0 : hm.getLocalGroupDepth((Node) o);
      return getLayer(g, (q) o) * 1000 + depth;
    }
    return getLayer(g, (d) o) * 1000;
  }

  private static void addAll(List<Object> l, Object[] a) {
    for (Object o : a) {
      l.add(o);
    }
  }

  /** Fast painting: node outlines filled, straight edge lines, no labels or arrows. */
  public void paintSloppy(Graphics2D gfx, bt g) {
    gfx.setStroke(new BasicStroke(1f));
    for (Edge e : g.getEdgeArray()) {
      aB r = g.getRealizer(e);
      if (r.isVisible()) {
        gfx.setColor(r.getLineColor() == null ? Color.BLACK : r.getLineColor());
        gfx.draw(r.defaultPath());
      }
    }
    for (Node v : g.getNodeArray()) {
      eW r = g.getRealizer(v);
      if (r.isVisible()) {
        if (!r.isTransparent() && r.getFillColor() != null) {
          gfx.setColor(r.getFillColor());
          gfx.fill(r.getOutline());
        }
        gfx.setColor(r.getLineColor() == null ? Color.BLACK : r.getLineColor());
        gfx.draw(r.getOutline());
      }
    }
  }
}
