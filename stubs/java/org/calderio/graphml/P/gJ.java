// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

/** Configuration key of a label's bounds provider (see view.NodeLabel). */
public interface gJ {
}
