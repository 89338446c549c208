// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

/** A port at the node's center (no constraint). */
public class PortConstraint extends Port {
}
