// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.a;

import org.calderio.graphml.e.l;

/** Values of an attribute written by an attribute output handler. */
public interface d {
  /** The value for the element of the context, or null for none. */
  Object getValue(l context);

  String getName();

  /** 1 int, 2 long, 3 float, 4 double, 5 string, 6 boolean. */
  int getContentType();
}
