// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** A key object for data providers (the graph itself is one). */
public interface EdgeKey {
}
