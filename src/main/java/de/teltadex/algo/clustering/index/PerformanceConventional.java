package de.teltadex.algo.clustering.index;

import de.teltadex.algo.clustering.Cluster;
import de.teltadex.algo.clustering.Clustering;
import de.teltadex.algo.clustering.ClusteringReference;
import de.teltadex.algo.util.GYCursor;

import org.calderio.graphml.h.e;

/**
 * Performance: the share of node pairs that the clustering "gets right", i.e. pairs in one
 * cluster that are linked plus pairs in different clusters that are not. Weighted, a link counts
 * with its weight relative to the largest weight. Pool nodes count as clusters of their own.
 */
public final class PerformanceConventional extends ClusteringReference implements Index {

  private static final String INDEX_ID = "Performance";

  PerformanceConventional(final Clustering clustering) {
    super(clustering);
  }

  private double value(final boolean weighted) {
    final int n = clustering.getGraph().N();
    if (n < 2) {
      return 1.0;
    }
    double maxWeight = 0;
    for (final e ec = clustering.getGraph().edges(); ec.ok(); ec.next()) {
      maxWeight = Math.max(maxWeight, weight(ec, weighted));
    }
    double inner = 0;
    double outer = 0;
    for (final e ec = clustering.getGraph().edges(); ec.ok(); ec.next()) {
      final double w = maxWeight == 0 ? 0 : weight(ec, weighted) / maxWeight;
      if (clustering.isIntraClusterEdge(ec.edge())) {
        inner += w;
      } else {
        outer += w;
      }
    }
    double innerPairs = 0;
    for (final GYCursor cc = clustering.clusters(); cc.ok(); cc.next()) {
      final double size = ((Cluster) cc.active()).size();
      innerPairs += size * (size - 1) / 2;
    }
    final double pairs = n * (n - 1.0) / 2;
    return (inner + (pairs - innerPairs) - outer) / pairs;
  }

  private double weight(final e ec, final boolean weighted) {
    return weighted ? clustering.getInterpretation().getWeight(ec.edge()) : 1.0;
  }

  public double getValue() {
    return value(true);
  }

  public double getUnweightedValue() {
    return value(false);
  }

  @Override
  public String toString() {
    return INDEX_ID;
  }

  public static class Factory implements IndexFactory {

    public Index getIndex(final Clustering clustering) {
      return new PerformanceConventional(clustering);
    }

    @Override
    public String toString() {
      return INDEX_ID;
    }
  }
}
