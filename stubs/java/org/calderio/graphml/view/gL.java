// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.awt.font.FontRenderContext;

/** Label layout: computes a label's content size and hit test. */
public interface gL {
  void layoutContent(BaseLabel label, FontRenderContext frc);

  boolean containsPoint(BaseLabel label, double x, double y);
}
