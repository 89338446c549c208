// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

/** Configuration key of a label's layout (a view.gL; see view.NodeLabel). */
public interface gL {
}
