// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import org.calderio.graphml.P.eW;

/** Where an edge meets a node: an offset from the node's center. */
public class Port {
  double dx, dy;

  public Port() {
  }

  public Port(double dx, double dy) {
    this.dx = dx;
    this.dy = dy;
  }

  /** x of the port for the given node realizer. */
  public double getX(eW r) {
    return r.getCenterX() + dx;
  }

  public double getY(eW r) {
    return r.getCenterY() + dy;
  }

  public double a(eW r) {
    return getX(r);
  }

  public double b(eW r) {
    return getY(r);
  }

  /** Sets the x offset. */
  public void a(double ox) {
    dx = ox;
  }

  /** Sets the offsets. */
  public void b(double ox, double oy) {
    dx = ox;
    dy = oy;
  }

  public double getOffsetX() {
    return dx;
  }

  public double getOffsetY() {
    return dy;
  }
}
