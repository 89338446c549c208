// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.view.HitInfo;

/** Hit test at a world point (obfuscated API of view.HitInfo). */
public class cO extends HitInfo {
  /** The hit test of graph g at (x,y); the type mask and first-hit flag are not needed here. */
  public cO(bt g, double x, double y, int types, boolean firstHitOnly) {
    super(g, x, y);
  }

  /** The node hit, or null. */
  public Node i() {
    return getHitNode();
  }

  /** The edge hit, or null. */
  public Edge k() {
    return getHitEdge();
  }

  /** The bend hit, or null. */
  public x j() {
    return getHitBend();
  }
}
