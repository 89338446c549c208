// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** EdgeMap. */
public interface EdgeMap extends org.calderio.graphml.h.h, DataMap {
}
