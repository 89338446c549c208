// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

/** What a layerer records beside the layers (nothing is read from it in this program). */
public interface LayerAssignment {
  /** the layer of the node, or null */
  NodeLayer getNodeLayer(org.calderio.graphml.base.Node2 node);
}
