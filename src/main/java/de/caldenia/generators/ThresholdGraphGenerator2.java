package de.caldenia.generators;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;

/**
 * Core-periphery variant. threshold sets the core share, and only core nodes link, with
 * probability p, to lower-indexed nodes. Two non-core nodes never link.
 */
public class ThresholdGraphGenerator2 extends ThresholdGraphGenerator {

  public ThresholdGraphGenerator2(int newNodeCount, double newThreashold, double newPropability) {
    super(newNodeCount, newThreashold, newPropability);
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
    graph.clear();

    AttributeInterface labels =
        (AttributeInterface) net.getNodeAttributeManager().createAttribute("labels",
            AttributeType.Binary);
    AttributeInterface nodeOrder =
        (AttributeInterface) net.getNodeAttributeManager().createAttribute("node order",
            AttributeType.Integer);

    // create all nodes
    for (int i = 0; i < n; i++) {
      graph.createNode();
    }
    // calc number of peripheries
    int peripheries = Math.min((int) (n * (threshold / 2.0)), n - 1);
    // retrieve all created nodes
    q[] nodes = graph.getNodeArray();
    // marks the nodes chosen for the core
    boolean[] randomNumbers = new boolean[nodes.length];

    // Node 0 is always core, and marking continues until the counter reaches -1. Core size is
    // therefore (int)(n * threshold / 2) + 1, capped at n; n = 100 with threshold 1 gives 51. This
    // needs n >= 1.
    randomNumbers[0] = true;
    labels.setBool(nodes[0], true);
    peripheries--;
    // choose nodes from core (at least 1!)
    while (peripheries >= 0) {
      int next = random.nextInt(n);
      // position already taken by previous periphery/core node?
      if (randomNumbers[next]) {
        // Positions already marked are redrawn without being counted.
        continue;
      }
      randomNumbers[next] = true;
      labels.setBool(nodes[next], true);
      peripheries--;
    }

    for (int i = 0; i < nodes.length; i++) {
      // Records each node's index, the order that decides which earlier nodes a core node may link
      // to.
      nodeOrder.setInt(nodes[i], i);
    }

    // iterate over all core nodes to create edges
    for (int coreNode = 1; coreNode < n; coreNode++) {
      // use only core nodes, the first one is used automatically
      if (!randomNumbers[coreNode]) {
        continue;
      }
      // compare it with all previous nodes for edge creation
      for (int prevNode = 0; prevNode < coreNode; prevNode++) {
        // check probability of edge creation
        if (random.nextDouble() <= p) {
          // create edge between coreNode and prevNode
          graph.createEdge(nodes[coreNode], nodes[prevNode]);
        }
      }
    }

  }

}
