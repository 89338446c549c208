// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layout;

/** A plain layout graph to build helper graphs in. */
public class LayoutGraphImpl extends org.calderio.graphml.multistage.LayoutGraph {
}
