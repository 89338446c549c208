// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.Q;

/** Configures edges that cross group borders (inter-edges); all edges are drawn as they are. */
public interface K {
}
