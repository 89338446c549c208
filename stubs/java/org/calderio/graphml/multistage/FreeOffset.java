// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Parameter of the free label model: the label's upper left corner relative to the node's. */
public class FreeOffset {
  double dx;
  double dy;

  public FreeOffset(double dx, double dy) {
    setOffset(dx, dy);
  }

  public void setOffset(double dx, double dy) {
    this.dx = dx;
    this.dy = dy;
  }
}
