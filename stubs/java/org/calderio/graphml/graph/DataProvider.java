// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.graph;

/** Read access to values by key. */
public interface DataProvider extends org.calderio.graphml.h.DataProvider {
}
