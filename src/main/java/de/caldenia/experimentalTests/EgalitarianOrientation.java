package de.caldenia.experimentalTests;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.transformation.TransformationAlgorithm;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Transform a network into an egalitarian orientation.
 */
public class EgalitarianOrientation extends TransformationAlgorithm {

  /**
   * Makes every edge directed, reverses paths until a full pass reverses none, then writes the R_k
   * attributes.
   */
  @Override
  protected void doTransformation() {
    bt g2d = this.network.getGraph2D();
    g2d.firePreEvent();

    // initially MAKE network directed
    makeDirected();
    // a double linked list used for the various path-search algorithms
    LinkedList nodeList = new LinkedList();
    // an edge field which is used to mark edges
    d[] prev = new d[g2d.N()];

    // orient the graph iff not egalitarian
    while (!isElegitarian(g2d, nodeList, prev)) {
      // Each pass returns false once any path was reversed; the loop ends only after a pass with
      // no reversal.
      ;
    }
    // colors the nodes according to their rank
    color(g2d, nodeList);

    g2d.firePostEvent();
  }

  /**
   * Stores a rank R_k for the nodes and for the edges along which it was
   * propagated. Nodes are processed in decreasing order of rank; every node not
   * yet visited starts a BFS that hands its rank on to reachable unvisited
   * nodes.
   * 
   * @param g2d
   * @param nodeList
   */
  private void color(bt g2d, LinkedList nodeList) {
    q[] allNodes = g2d.getNodeArray();
    // visited and marked fields for multiple BFS Search.
    boolean[] visited = new boolean[g2d.N()];
    boolean[] marked = new boolean[g2d.N()];
    int currentRank = 0;

    // Indexes the first node only when the graph has nodes.
    if (allNodes.length > 0) {
      allNodes[0].b();
    }
    AttributeInterface ranks = (AttributeInterface) this.network.getNodeAttributeManager()
        .createAttribute("R_k", AttributeType.Integer);
    AttributeInterface edgeRank = (AttributeInterface) this.network.getEdgeAttributeManager()
        .createAttribute("R_k", AttributeType.Integer);
    // Edges never reached by any search keep -1.
    edgeRank.setDefaultValue(-1);

    // for each unassigned node -> multiple BFS search
    allNodes = sortDecreasing(allNodes);
    for (int i = 0; i < g2d.N(); i++) {
      // visited persists across searches, so each node receives R_k once.
      if (!visited[allNodes[i].d()]) {
        // node is not assigned yet.
        // node is treated as source node in an ordinary BFS.

        visited[allNodes[i].d()] = true;
        currentRank = allNodes[i].b();
        ranks.setInt(allNodes[i], currentRank);
        nodeList.addFirst(allNodes[i]); // add to queue
        marked[allNodes[i].d()] = true;

        while (!nodeList.isEmpty()) {
          // get neighbours of the queue. If any has a rank high enough -> assign.
          q node = (q) nodeList.removeFirst();
          e nodeEdges = node.k();
          while (nodeEdges.ok()) {
            // only traverse not visited and not marked edges.
            if (!visited[nodeEdges.edge().c().d()]
                && !marked[nodeEdges.edge().c().d()]
                && nodeEdges.edge().c().b() + 1 >= currentRank) {
              // add them to the end of the list, continue BFS.
              nodeList.addLast(nodeEdges.edge().c());
              ranks.setInt(nodeEdges.edge().c(), currentRank);
              edgeRank.setInt(nodeEdges.edge(), currentRank);
              visited[nodeEdges.edge().c().d()] = true;
            }
            // Rejected neighbours are marked too, so they are not tested again in this search;
            // marks are cleared after each search.
            marked[nodeEdges.edge().c().d()] = true;
            nodeEdges.next();
          }
        }
        clearMarks(g2d, marked);
      }

    }
  }

  private q[] sortDecreasing(q[] allNodes) {
    // sort them decreasing
    Comparator<q> comp = new Comparator<q>() {

      // The reversed comparison sorts descending; equal values keep input order because
      // Arrays.sort on objects is stable.
      public int compare(q o1, q o2) {
        if (o1.b() < o2.b()) {
          return 1;
        }
        if (o1.b() > o2.b()) {
          return -1;
        }
        return 0;
      }
    };
    Arrays.sort(allNodes, comp);
    return allNodes;
  }

  private void clearMarks(bt g2d, boolean[] marked) {
    for (int i = 0; i < g2d.N(); i++) {
      marked[i] = false;
    }
  }

  private void makeDirected() {
    e edges = this.network.getGraph2D().edges();
    while (edges.ok()) {
      this.network.setDirected(edges.edge(), true);
      edges.next();
    }
  }

  /**
   * Performs a BFS from every node and reverses the path to any node whose rank
   * exceeds the start node's rank by more than 1.
   * 
   * @param g2d
   * @param nodeList
   * @param father
   * @return true if no edge was reversed
   */
  private boolean isElegitarian(bt g2d, LinkedList nodeList, d[] father) {
    boolean isEgal = true;
    x nodes = g2d.nodes();
    while (nodes.ok()) {
      // for each node ...
      for (int i = 0; i < g2d.N(); i++) {
        // Reset for every start node so searches do not share paths.
        father[i] = null;
      }
      int rank = nodes.node().b();
      // add the node to list
      nodeList.addFirst(nodes.node());

      // now traverse the nodes until all nodes were visisted
      while (!nodeList.isEmpty()) {

        // now first get neighbours of this node
        q node = (q) nodeList.removeFirst();
        e nodeEdges = node.l();
        while (nodeEdges.ok()) {
          q neigh = nodeEdges.edge().d();

          // if the difference in rank is larger than 1, then edges
          // is not egal and we have found a path
          if (neigh.b() - rank > 1) {
            int cur = neigh.d();
            father[cur] = nodeEdges.edge();
            nodeList.clear();
            // Walks father links back to the start node, reversing each edge; the start node never
            // gets a father, which stops the walk.
            while (father[cur] != null) {
              d temp = father[cur];
              cur = temp.c().d();
              // now reverse the direction
              this.network.reverseDirection(temp);
              isEgal = false;
            }
            // the list is cleared, so the search from this node ends
            break;
          }
          // maybe a new father for neighbour
          if (!neigh.equals(nodes.node()) && father[neigh.d()] == null) {
            father[neigh.d()] = nodeEdges.edge();
            nodeList.addLast(neigh);
          }

          nodeEdges.next();
        }
      }
      nodes.next();
    }
    return isEgal;
  }

}
