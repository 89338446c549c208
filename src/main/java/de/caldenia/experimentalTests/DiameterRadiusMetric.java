package de.caldenia.experimentalTests;

import de.caldenia.base.Network;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.planarity.y;

/**
 * Computes the diameter on one call and the radius on the next one,
 * alternating.
 * 
 * @see y#a
 * 
 */
public class DiameterRadiusMetric implements NetworkMetric {

  /**
   * Kept between a diameter call and the next radius call; null means the next call computes the
   * diameter.
   */
  public double[][] dist;

  /**
   * Returns the diameter if no distance matrix is stored, otherwise the radius.
   */
  @Override
  public double getNetworkMetric(Network n) {
    if (dist == null) {
      // compute the diameter
      bt g = n.getGraph2D();
      // Unit weights make distances count edges.
      double[] weights = new double[g.getEdgeArray().length];
      for (int i = 0; i < weights.length; i++) {
        weights[i] = 1;
      }
      dist = new double[g.N()][g.N()];
      y.a(g, false, weights, dist);

      // graph is ok, compute diameter
      double maxDist = 0;
      // Scanning only j > i assumes dist[i][j] equals dist[j][i].
      for (int i = 0; i < dist.length - 1; i++) {
        for (int j = i + 1; j < dist.length; j++) {
          if (dist[i][j] > maxDist) {
            maxDist = dist[i][j];
          }
        }
      }
      return maxDist;
    }
    // now compute the radius

    // the radius is the minimum eccentricity in the graph
    double radius = Double.MAX_VALUE;

    for (int i = 0; i < dist.length; i++) {
      // compute the eccentricity of node i
      double ecc = 0;
      for (int j = 0; j < dist.length; j++) {
        if (i != j && dist[i][j] > ecc) {
          ecc = dist[i][j];
        }
      }

      // new radius?
      if (ecc < radius) {
        radius = ecc;
      }
    }
    // reset the distance matrix to save some RAM
    dist = null;
    return radius;
  }

  @Override
  public String toString() {
    // The label names what the next getNetworkMetric call returns, so read it before calling.
    if (dist == null) {
      return "diameter";
    }

    return "radius";
  }
}
