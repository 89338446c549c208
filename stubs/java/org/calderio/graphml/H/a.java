// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.H;

import java.awt.Rectangle;
import java.util.Random;

import org.calderio.graphml.multistage.NodeLayout;
import org.calderio.graphml.multistage.Y;

/** Random layouter: puts every node at a random place inside a rectangle and removes the bends. */
public class a extends org.calderio.graphml.multistage.i {
  private long seed = System.nanoTime();
  private Rectangle bounds = new Rectangle(0, 0, 500, 500);

  public a() {
    setComponentLayouterEnabled(false);
  }

  /** Seed of the random numbers; the same seed gives the same layout. */
  public void a(long seed) {
    this.seed = seed;
  }

  /** The rectangle the nodes are placed in; null keeps the current one. */
  public void a(Rectangle bounds) {
    if (bounds != null) {
      this.bounds = new Rectangle(bounds);
    }
  }

  protected boolean canLayoutCore(Y graph) {
    return true;
  }

  protected void doLayoutCore(Y graph) {
    Random random = new Random(seed);
    for (org.calderio.graphml.h.x nc = graph.nodes(); nc.ok(); nc.next()) {
      NodeLayout l = graph.getNodeLayout(nc.node());
      double w = Math.max(0, bounds.width - l.getWidth());
      double h = Math.max(0, bounds.height - l.getHeight());
      l.setLocation(bounds.x + random.nextDouble() * w, bounds.y + random.nextDouble() * h);
    }
    for (org.calderio.graphml.h.e ec = graph.edges(); ec.ok(); ec.next()) {
      graph.getEdgeLayout(ec.edge()).clearPoints();
    }
  }
}
