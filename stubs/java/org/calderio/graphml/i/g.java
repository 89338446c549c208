// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.i;

/** Receives the pairs of intersecting objects found by {@link f}. */
public interface g {
  void checkIntersection(Object o1, Object o2);
}
