// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** The graph (clear name). */
public class Graph extends org.calderio.graphml.h.i {
}
