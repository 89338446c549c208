// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

/** A node cursor. */
public interface x extends C {
  q node();
  void cyclicNext();
  void cyclicPrev();
}
