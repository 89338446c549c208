// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.graph;

/** A (group) node. */
public interface GraphNode extends Node {
}
