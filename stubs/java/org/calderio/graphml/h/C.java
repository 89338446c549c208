// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

/** A cursor over a sequence of objects. */
public interface C {
  boolean ok();
  void next();
  void prev();
  void toFirst();
  void toLast();
  Object current();
  int size();
}
