// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** The bends of an edge, in absolute coordinates, from source to target. */
public interface EdgeLayout {
  int pointCount();

  org.calderio.graphml.i.t getPoint(int index);

  void setPoint(int index, double x, double y);

  void addPoint(double x, double y);

  void clearPoints();
}
