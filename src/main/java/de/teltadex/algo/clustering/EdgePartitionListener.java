/*
 * Splits edges lazily: every getter calls validate(), which rebuilds the per-cluster parts and the
 * totals only when a clustering event has cleared the valid flag through defaultEvent(). The parts
 * map and the global counters are shared state, always rebuilt together in one pass over the
 * edges. An inner edge lands in its cluster's inner list; any other edge lands in the border list
 * of each end's cluster.
 */
package de.teltadex.algo.clustering;

import java.util.IdentityHashMap;
import java.util.Map;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.f;

/**
 * Splits the edges of a clustered graph into the inner edges of each cluster and the border
 * edges between clusters (an edge to a pool node is a border edge of its cluster), with their
 * counts and weights. The split is computed on the first query after a change.
 */
final class EdgePartitionListener extends DefaultListener {

  /** inner and border edges of one cluster. */
  private static final class Part {
    final f inner = new f();
    final f border = new f();
    double innerWeight;
    double borderWeight;
  }

  /**
   * Starts false so the first query builds the split; any later event sets it false again.
   */
  private boolean valid = false;
  private final Map<Cluster, Part> parts = new IdentityHashMap<Cluster, Part>();
  private int innerCount;
  private int edgeCount;
  private double innerWeight;
  private double overAllWeight;

  EdgePartitionListener(final Clustering clustering) {
    super(clustering);
  }

  private void validate() {
    if (valid) {
      return;
    }
    // Every total is summed with +=, so all of them must be reset before the pass.
    parts.clear();
    innerCount = 0;
    innerWeight = 0.0;
    overAllWeight = 0.0;
    edgeCount = clustering.getGraph().E();
    for (final e ec = clustering.getGraph().edges(); ec.ok(); ec.next()) {
      final d edge = ec.edge();
      final double weight = clustering.getInterpretation().getWeight(edge);
      overAllWeight += weight;
      final Cluster source = clustering.getCluster(edge.c());
      final Cluster target = clustering.getCluster(edge.d());
      if (clustering.isIntraClusterEdge(edge)) {
        final Part part = part(source);
        part.inner.add(edge);
        part.innerWeight += weight;
        innerCount++;
        innerWeight += weight;
        continue;
      }
      // An edge between two clusters lands in both border lists, so summing borderWeight over all
      // clusters counts its weight twice; an end without a cluster (null) is skipped.
      for (final Cluster cluster : new Cluster[] { source, target }) {
        if (cluster != null) {
          final Part part = part(cluster);
          part.border.add(edge);
          part.borderWeight += weight;
        }
      }
    }
    valid = true;
  }

  /**
   * Only validate() calls this, so a Part is stored only for clusters that have at least one edge.
   */
  private Part part(final Cluster cluster) {
    Part part = parts.get(cluster);
    if (part == null) {
      part = new Part();
      parts.put(cluster, part);
    }
    return part;
  }

  /**
   * A cluster without edges gets a fresh, unstored Part: counts and weights 0, cursors empty.
   */
  private Part get(final Cluster cluster) {
    validate();
    final Part part = parts.get(cluster);
    return part == null ? new Part() : part;
  }

  @Override
  protected String id() {
    return "EdgePartitionListener";
  }

  @Override
  protected void defaultEvent() {
    valid = false;
  }

  @Override
  protected void policyChanged(final boolean pre) {
  }

  double getOverAllWeight() {
    validate();
    return overAllWeight;
  }

  int getInnerEdgeCount(final Cluster cluster) {
    return get(cluster).inner.size();
  }

  e innerEdges(final Cluster cluster) {
    return get(cluster).inner.a();
  }

  e borderEdges(final Cluster cluster) {
    return get(cluster).border.a();
  }

  int getBorderEdgeCount(final Cluster cluster) {
    return get(cluster).border.size();
  }

  /**
   * With 10 edges of which 7 are inner, this returns 3, including edges with an end outside every
   * cluster.
   */
  int getOuterEdgeCount() {
    validate();
    return edgeCount - innerCount;
  }

  double getInnerWeight(final Cluster cluster) {
    return get(cluster).innerWeight;
  }

  double getInnerWeight() {
    validate();
    return innerWeight;
  }

  double getBorderWeight(final Cluster cluster) {
    return get(cluster).borderWeight;
  }

  int getInnerEdgeCount() {
    validate();
    return innerCount;
  }

  double getOuterWeight() {
    validate();
    return overAllWeight - innerWeight;
  }
}
