// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.graph;

/** A graph as seen by the drawing code; implemented by the library graph. */
public interface Graph extends org.calderio.graphml.h.Graph {
}
