package de.caldenia.generators;

import de.caldenia.base.Network;

import java.util.Random;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;

/**
 * Implementation of the Threshold Graph algorithm according to Wasserman and Faust (1994, pp. 644-646). Every pair of nodes
 * X and Y are connected if the sum of their values is higher than a certain threshold value CONST. The values are chosen
 * from an uniform distribution between 0 and 1.<br>
 * In addition the random generator can produce a sparse cluster structure by determining a probability p that describes the
 * likelihood that a possible edge given by the algorithm exists.
 */
public class ThresholdGraphGenerator extends AbstractGraphGenerator {

  protected double p;
  protected double threshold;

  public ThresholdGraphGenerator(int newNodeCount, double newThreshold, double newPropability) {
    // Determine the underlying number of nodes before proceeding
    setNodeCount(newNodeCount);
    // Determine the threshold value
    setThreshold(newThreshold);
    // Determine the probability value
    setPropability(newPropability);
    // Unseeded, so each instance produces different graphs.
    random = new Random();
  }

  /**
   * Two values from [0, 1) sum into [0, 2), so clamping to [0, 2] covers every meaningful
   * threshold. A threshold of 2 yields no edges.
   */
  private void setThreshold(double newThreshold) {
    if (newThreshold < 0) {
      this.threshold = 0;
    } else if (newThreshold > 2) {
      this.threshold = 2;
    } else {
      this.threshold = newThreshold;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void generate(Network net) {
    if (net == null) {
      return;
    }
    bt graph = net.getGraph2D();
    // Clearing first makes getNodeArray return exactly the n new nodes.
    graph.clear();
    // create all nodes
    for (int i = 0; i < n; i++) {
      graph.createNode();
    }
    // retrieve all created nodes
    q[] nodes = graph.getNodeArray();
    // create an array of numbers for later thresholding
    double[] randomNumbers = new double[n];
    // fill the array
    for (int i = 0; i < randomNumbers.length; i++) {
      // Each node's value is drawn once and reused for every pair it takes part in.
      randomNumbers[i] = random.nextDouble();
    }
    // iterate over all nodes
    for (int firstNode, secondNode = 0; secondNode < (n - 1); secondNode++) {
      // compare it with all other nodes for edge creation and
      // avoid counting an edge twice
      for (firstNode = secondNode + 1; firstNode < n; firstNode++) {
        // The comparison is strict. With threshold 1.2, values 0.7 and 0.6 (sum 1.3) pass, while
        // 0.6 and 0.6 do not.
        if (randomNumbers[secondNode] + randomNumbers[firstNode] > threshold) {
          // check probability of edge creation if it is below 1
          if (random.nextDouble() <= p) {
            // create edge between secondNode and firstNode
            graph.createEdge(nodes[secondNode], nodes[firstNode]);
          }
        }
      }
    }
  }

  public double getPropability() {
    return p;
  }

  public void setPropability(double newPropability) {
    p = testProbability(newPropability);
  }

}
