// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.orthogonal;

/** Data-provider keys of the layered layouter. */
public final class OrthogonalKeys {
  /** Node key: the layer index (int) of each node. */
  public static final Object CLUSTER_KEY = "orthogonal.CLUSTER_KEY";
}
