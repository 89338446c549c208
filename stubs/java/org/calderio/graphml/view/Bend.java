// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

/** A bend of an edge (see P.x). */
public interface Bend {
  double getX();

  double getY();

  void setSelected(boolean selected);
}
