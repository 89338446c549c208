// Stand-in for the outside library kn.uni.voronoitreemap, written from this project's calls.
package kn.uni.voronoitreemap.interfaces;

import kn.uni.voronoitreemap.j2d.PolygonSimple;

/**
 * Receives the results of a Voronoi treemap computation.
 */
public interface StatusObject {

  /**
   * The cells of the children of one node are done.
   *
   * @param node the node's index
   * @param layer its depth (the root is 0)
   * @param children the children's indices, or null for none
   * @param polygons the children's cells, in the order of children, or null for none
   */
  void finishedNode(int node, int layer, int[] children, PolygonSimple[] polygons);

  /** The whole treemap is done. */
  void finished();
}
