/*
 * Computes the coverage index from the clustering it references, reading inner and overall weight
 * afresh on each call. The nested factory builds it, and both report the same id string.
 */
package de.teltadex.algo.clustering.index;

import de.teltadex.algo.clustering.Clustering;
import de.teltadex.algo.clustering.ClusteringReference;

/**
 * Coverage: the share of the edge weight that lies inside clusters (1 for a single cluster, 0 for
 * an edgeless graph).
 */
public final class Coverage extends ClusteringReference implements Index {

  private static final String INDEX_ID = "Coverage";

  Coverage(final Clustering clustering) {
    super(clustering);
  }

  public double getValue() {
    final double all = clustering.getOverAllWeight();
    // A zero overall weight returns 0 instead of dividing 0 by 0.
    return all == 0 ? 0 : clustering.getInnerWeight() / all;
  }

  public double getUnweightedValue() {
    final int all = clustering.getGraph().E();
    // Counts edges only. For example, 3 of 4 edges inside clusters gives 0.75.
    return all == 0 ? 0 : (double) clustering.getInnerEdgeCount() / all;
  }

  @Override
  public String toString() {
    return INDEX_ID;
  }

  public static class Factory implements IndexFactory {

    public Index getIndex(final Clustering clustering) {
      return new Coverage(clustering);
    }

    @Override
    public String toString() {
      return INDEX_ID;
    }
  }
}
