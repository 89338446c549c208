package de.caldenia.visualization.layout.upwardPlanarity;

import de.caldenia.util.GeneralPair;

import java.util.HashMap;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.planarity.k;
import org.calderio.graphml.h.q;

/**
 * <p>Title: ReachabilityMatrix</p>
 *
 * <p>Description: calculates the Reachability-Matrix of a DAG</p>
 *
 */
public class ReachabilityMatrix {

  /**
   * Keyed by GeneralPair(u, v) for every ordered pair of nodes, a node with itself included, so n
   * nodes yield n*n entries holding Integer 1 or 0.
   */
  HashMap R = new HashMap();
  int nodeAmount;

  /**
   * Calculates the Reachability-Matrix R.
   * - R(u,v)=1 if (u,v) is in E+ and R(u,v)=0 if (u,v) is not in E+
   *
   * @param graph the graph
   */
  void calculateRMatrix(bt graph) {
    // R(u,v) == 1 -> v wird von u aus erreicht

    // Array of all Nodes
    q[] nodeArray = graph.getNodeArray();
    int size = nodeArray.length;
    nodeAmount = size;
    boolean[] reached;
    q node;
    k graphUtil = new k();
    // One array serves every start node, and reached[j] is read as the answer for nodeArray[j], so
    // both must follow the same order.
    reached = new boolean[size];

    // calculate all reachable nodes for every node
    for (int i = 0; i < size; i++) {
      node = nodeArray[i];
      graphUtil.a(graph, node, true, reached);
      for (int j = 0; j < size; j++) {
        if (reached[j] == true) {
          GeneralPair pair = new GeneralPair(nodeArray[i], nodeArray[j]); //key: pair of nodes
          R.put(pair, 1); //value: 1=(u,v) is in E+
        }
        else {
          GeneralPair pair = new GeneralPair(nodeArray[i], nodeArray[j]); //key: pair of nodes
          R.put(pair, 0); //value: 0=(u,v) is not in E+
        }
      }
    }

  }

}
