package de.caldenia.algorithms.geometry.delaunay_triangulation;

/**
 * A point of a Delaunay triangulation, with an object of the caller's attached to it.
 */
public class Point_dt {

  private final double x;

  private final double y;

  private Object refObj;

  public Point_dt(final double x, final double y) {
    this.x = x;
    this.y = y;
  }

  public double x() {
    return x;
  }

  public double y() {
    return y;
  }

  public Object getRefObj() {
    return refObj;
  }

  public void setRefObj(final Object refObj) {
    this.refObj = refObj;
  }
}
