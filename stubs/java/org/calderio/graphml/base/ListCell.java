// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

import org.calderio.graphml.h.p;

/** A list cell. */
public interface ListCell {
  p next();
  p previous();
  p succ();
  Object getValue();
  Object getInfo();
  Object element();
}
