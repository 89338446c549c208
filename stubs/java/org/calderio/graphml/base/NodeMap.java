// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** A node map. */
public interface NodeMap extends org.calderio.graphml.h.A_2, DataMap {
}
