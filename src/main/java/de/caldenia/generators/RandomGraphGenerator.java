package de.caldenia.generators;

import de.caldenia.base.EdgeConfirmation;
import de.caldenia.base.Network;

import java.util.Random;

import org.calderio.graphml.h.q;

/**
 * Random graph in which every pair of nodes is linked with the same probability p (Erdos and
 * Renyi, Gilbert). Directed networks decide each ordered pair on its own.
 */
public class RandomGraphGenerator extends AbstractGraphGenerator {

  /**
   * probability of a link between two nodes
   */
  private final double p;

  public RandomGraphGenerator(int newNodeCount, double newProbability, boolean newDirected) {
    n = testNodeCount(newNodeCount);
    p = testProbability(newProbability);
    directed = newDirected;
    random = new Random(System.currentTimeMillis());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void generate(Network net) {
    q[] nodes = new q[n];
    net.clear();
    for (int i = 0; i < n; i++) {
      nodes[i] = net.getGraph2D().createNode();
    }
    for (int i = 0; i < n; i++) {
      // undirected pairs are decided once, with the smaller index first
      for (int j = directed ? 0 : i + 1; j < n; j++) {
        if (i != j && random.nextDouble() < p) {
          net.createEdge(nodes[i], nodes[j], directed, EdgeConfirmation.CONFIRMED);
        }
      }
    }
  }
}
