// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.planarity;

/** Shortest paths (clear name of {@link y}). */
public class ShortestPaths extends y {
}
