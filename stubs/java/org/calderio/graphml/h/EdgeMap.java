// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

/** An edge map. */
public interface EdgeMap extends b {
}
