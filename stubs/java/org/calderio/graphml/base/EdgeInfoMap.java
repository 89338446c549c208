// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** EdgeInfoMap. */
public interface EdgeInfoMap extends EdgeMap {
}
