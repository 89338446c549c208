// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Node layout: the node's box; x and y are its upper left corner. */
public interface al {
  double getX();

  double getY();

  double getWidth();

  double getHeight();
}
