// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

/** An edge cursor. */
public interface e extends C {
  d edge();
  void cyclicNext();
  void cyclicPrev();
}
