// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.geom;

/** The insets a group node keeps around its content. */
public class AutoBoundsInsets extends Insets {
  public AutoBoundsInsets(double top, double left, double bottom, double right) {
    super(top, left, bottom, right);
  }

  public AutoBoundsInsets(java.awt.Insets insets) {
    this(insets.top, insets.left, insets.bottom, insets.right);
  }
}
