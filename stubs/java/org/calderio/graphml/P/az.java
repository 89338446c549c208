// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Something a view paints in world coordinates (background or foreground drawable). */
public interface az {
  void paint(Graphics2D g);

  Rectangle getBounds();
}
