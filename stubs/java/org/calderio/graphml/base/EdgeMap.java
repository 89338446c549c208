// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** An edge map. */
public interface EdgeMap extends org.calderio.graphml.h.h, DataMap {
}
