// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.f;

/** Shortest paths (see {@link org.calderio.graphml.planarity.y}). */
public class y extends org.calderio.graphml.planarity.y {
}
