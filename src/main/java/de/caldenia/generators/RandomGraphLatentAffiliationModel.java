/*
 * Builds a random graph whose nodes belong to one or more of numCluster clusters, with edges
 * likelier inside a shared cluster. generate draws each node's affiliation count, fills per-node
 * cluster sets, creates the nodes, adds pair edges with p_in or p_out, adds triangles over node
 * triples, then writes an integer "labels" attribute. closeTriangle and containsEdge serve the
 * triangle step and treat edges as undirected.
 */
package de.caldenia.generators;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;

import java.util.HashSet;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;

public class RandomGraphLatentAffiliationModel extends AbstractGraphGenerator {

  /**
   * Success probability of the geometric draw for the affiliation count; larger values give fewer
   * affiliations per node.
   */
  private final double p_geom;
  /**
   * Edge probability for a pair sharing at least one cluster; p_out applies to pairs sharing none.
   */
  private final double p_in;
  private final double p_out;

  private final int numCluster;

  public RandomGraphLatentAffiliationModel() {
    this(1000, 4, .8, .3, .01, 85);
  }

  public RandomGraphLatentAffiliationModel(int numNodes, int numCluster, double p_geom,
      double p_in, double p_out, int seed) {
    n = numNodes;
    this.numCluster = numCluster;
    setSeed(seed);

    this.p_geom = p_geom;
    this.p_in = p_in;
    this.p_out = p_out;
  }


  @Override
  public void generate(Network net) {
    int numNodes = n;
    int numCluster = this.numCluster;
    int[] affiliationNumbers = new int[numNodes];
    HashSet<Integer>[] nodeAffiliations = new HashSet[numNodes];

    for (int i = 0; i < numNodes; i++) {
      nodeAffiliations[i] = new HashSet<Integer>();
    }
    int[] cluterSizes = new int[numCluster];
    // decide how many affiliations each node has
    for (int i = 0; i < numNodes; i++) {
      // geometric distribution: k = [ln(1-u)/ln(1-p)]+1. (if u=random var.)
      int affiliations =
          Math.min((int) Math.floor(Math.log(random.nextDouble()) / Math.log(1 - p_geom)) + 1,
              numCluster);
      // Example: p_geom 0.8 and random value 0.1 give floor(ln 0.1 / ln 0.2) + 1 = floor(1.43) + 1
      // = 2, capped at numCluster.
      affiliationNumbers[i] = affiliations;
      System.out.println("node " + i + ":\t " + affiliations);
    }

    for (int i = 0; i < numNodes; i++) {
      for (int a = 0; a < affiliationNumbers[i]; a++) {
        // Clusters are drawn with replacement, so a repeated draw leaves the set smaller than
        // affiliationNumbers[i] while cluterSizes still counts it.
        int cluster = random.nextInt(numCluster);
        nodeAffiliations[i].add(cluster);
        cluterSizes[cluster] += 1;
      }
    }

    bt graph = net.getGraph2D();
    for (int i = 0; i < numNodes; i++) {
      graph.createNode();
    }
    q[] nodes = graph.getNodeArray();
    // Each unordered pair is visited once with j < i, so a pair gets one trial here.
    for (int i = 1; i < numNodes; i++) {
      for (int j = 0; j < i; j++) {
        // shared affiliation?
        HashSet<Integer> shared = new HashSet<Integer>(nodeAffiliations[i]);
        shared.retainAll(nodeAffiliations[j]);
        if (shared.size() > 0) {
          // yes
          if (random.nextDouble() < p_in) {
            graph.createEdge(nodes[i], nodes[j]);
          }
        } else {
          // no
          if (random.nextDouble() < p_out) {
            graph.createEdge(nodes[i], nodes[j]);
          }
        }
      }
    }

    // Visits each triple k < j < i once, about n^3/6 trials (roughly 166 million for 1000 nodes);
    // a triple counts as shared only when one cluster lies in all three sets.
    for (int i = 2; i < numNodes; i++) {
      for (int j = 1; j < i; j++) {
        // shared affiliation?
        for (int k = 0; k < j; k++) {
          HashSet<Integer> shared = new HashSet<Integer>(nodeAffiliations[i]);
          shared.retainAll(nodeAffiliations[j]);
          shared.retainAll(nodeAffiliations[k]);
          if (shared.size() > 0) {
            // yes
            if (random.nextDouble() < 0.008) {
              closeTriangle(graph, nodes, i, j, k);
            }
          } else {
            // no
            if (random.nextDouble() < 0.0002) {
              closeTriangle(graph, nodes, i, j, k);
            }

          }
        }
      }
    }

    AttributeInterface labels =
        (AttributeInterface) net.getNodeAttributeManager().createAttribute("labels",
            AttributeType.Integer);
    for (int i = 0; i < nodes.length; i++) {
      // Nodes in several clusters all get numCluster + 4, outside the 0 to numCluster - 1 range
      // used for single-cluster nodes.
      if (nodeAffiliations[i].size() > 1) {
        labels.setInt(nodes[i], numCluster + 4);
      } else if (nodeAffiliations[i].size() == 1) {
        labels.setInt(nodes[i], nodeAffiliations[i].iterator().next());
      } else {
        throw new IllegalStateException(
            "each node needs to be assigned to at least one affiliation/class");
      }
    }
  }

  /**
   * Adds whichever of the edges v-w, u-v and u-w are missing, checking both directions, so the
   * triple ends fully connected without duplicating existing edges.
   */
  private void closeTriangle(bt graph, q[] nodes, int u, int v, int w) {
    // node u has the highest index, then come v and w
    int num = 0;
    if (containsEdge(graph, nodes, v, w)) {
      num++;
    }
    if (containsEdge(graph, nodes, u, w)) {
      num++;
    }
    if (containsEdge(graph, nodes, u, v)) {
      num++;
    }

    if (!containsEdge(graph, nodes, v, w)) {
      graph.createEdge(nodes[v], nodes[w]);
    }
    if (!containsEdge(graph, nodes, u, v)) {
      graph.createEdge(nodes[u], nodes[v]);
    }
    if (!containsEdge(graph, nodes, u, w)) {
      graph.createEdge(nodes[u], nodes[w]);
    }
  }

  private boolean containsEdge(bt graph, q[] nodes, int v, int w) {
    return graph.containsEdge(nodes[w], nodes[v]) || graph.containsEdge(nodes[v], nodes[w]);
  }

}
