// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.orthogonal;

/** Places the nodes of each layer in a row with a minimal gap; the layers keep a minimal distance. */
public class DefaultNodePlacer {
  /** Gap between two neighbouring nodes of a layer. */
  double nodeDistance = 30;
  /** Gap between two layers. */
  double layerDistance = 60;
}
