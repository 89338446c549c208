// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.graph;

/** An edge map. */
public interface EdgeSetMap extends EdgeMap {
}
