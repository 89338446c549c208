// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import org.calderio.graphml.view.Port;

/** A port at the node's center. */
public class fB extends Port {
}
