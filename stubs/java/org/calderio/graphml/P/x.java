// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import org.calderio.graphml.view.Bend;

/** A bend of an edge: a point of its path, in world coordinates. */
public class x implements Bend {
  final aB realizer;
  double bx, by;
  boolean selected;

  x(aB realizer, double bx, double by) {
    this.realizer = realizer;
    this.bx = bx;
    this.by = by;
  }

  /** The edge of the bend. */
  public org.calderio.graphml.h.Edge a() {
    return realizer.getEdge();
  }

  public aB getRealizer() {
    return realizer;
  }

  /** x coordinate. */
  public double b() {
    return bx;
  }

  /** y coordinate. */
  public double c() {
    return by;
  }

  public double getX() {
    return bx;
  }

  public double getY() {
    return by;
  }

  /** Moves the bend to (x,y). */
  public void a(double nx, double ny) {
    bx = nx;
    by = ny;
    realizer.setDirty();
  }

  /** Moves the bend by (dx,dy). */
  public void b(double dx, double dy) {
    a(bx + dx, by + dy);
  }

  /** True if (px,py) is on the bend (within 3 units). */
  public boolean c(double px, double py) {
    return Math.abs(px - bx) <= 3 && Math.abs(py - by) <= 3;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean s) {
    selected = s;
    realizer.repaint();
  }
}
