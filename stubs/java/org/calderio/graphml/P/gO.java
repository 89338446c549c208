// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

/** Configuration key of a label's user data handler (see view.NodeLabel). */
public interface gO {
}
