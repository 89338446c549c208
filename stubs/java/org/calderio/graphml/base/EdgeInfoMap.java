// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** An edge map (of edge infos). */
public interface EdgeInfoMap extends EdgeMap {
}
