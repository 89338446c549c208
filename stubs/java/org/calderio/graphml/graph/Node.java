// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.graph;

/** A node as seen by the drawing code. */
public interface Node extends Node2 {
}
