package de.caldenia.visualization.layout.stress.sparse;

import de.caldenia.analysis.clustering.KMeansClustering;

import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;

/**
 * k-means clustering of the nodes of a graph (by KMeansClustering); each cluster is represented by
 * the member nearest to its mean. Without a distance matrix the nodes are clustered by their
 * positions in the drawing; with one (by node index) each node is clustered by its row of
 * distances.
 */
public class KMeans {

  /** @return the k representatives (fewer if the graph has fewer nodes) */
  public q[] calculateKMeansClustering(final Y graph, final int k) {
    final double[][] positions = new double[graph.N()][];
    for (final q v : graph.getNodeArray()) {
      positions[v.d()] = new double[] { graph.getCenterX(v), graph.getCenterY(v) };
    }
    return calculateKMeansClustering(graph, k, positions);
  }

  /** @param dist the distances between the nodes, by node index */
  public q[] calculateKMeansClustering(final Y graph, final int k, final double[][] dist) {
    final q[] nodes = graph.getNodeArray();
    if (nodes.length == 0) {
      return new q[0];
    }
    final KMeansClustering kmeans = new KMeansClustering();
    kmeans.setNumbOfClusters(Math.min(k, nodes.length));
    final int[] centres = kmeans.calculateKMeansClustering(graph, dist);
    final q[] result = new q[centres.length];
    for (int i = 0; i < centres.length; i++) {
      result[i] = nodes[centres[i]];
    }
    return result;
  }
}
