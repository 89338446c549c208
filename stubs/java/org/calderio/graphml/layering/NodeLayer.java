// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

/** The layer a node is assigned to. */
public interface NodeLayer {
  int getIndex();
}
