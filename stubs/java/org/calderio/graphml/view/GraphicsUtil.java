// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.awt.Graphics2D;

/** Painting helpers. */
public final class GraphicsUtil {
  /** True unless the view paints at a zoom below its detail threshold. */
  public static boolean isDetailPaint(Graphics2D g) {
    return !Boolean.FALSE.equals(g.getRenderingHint(Graph2DView.DETAIL_KEY));
  }
}
