package de.caldenia.base;

import java.util.HashMap;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Use his factory to get a various kind of edge selectors.
 */
public class EdgeSelectorFactory {

  // a provider to hold original nodes in generated copies
  private static final String KEY = "GTF_COPY";
  // holds a node map on the original graph for each generated copy, keyed by the copy graph
  private static HashMap graph2NodeMap = new HashMap();
  // maps a copy graph to its original graph
  private static HashMap copy2Original = new HashMap();

  /**
   * Returns the original node behind a copied node.
   * 
   * @param copyNode the node from a copied graph
   * @return the original node
   */
  public static q getOriginalNode(q copyNode) {
    // Reads the map that createUndirectedSimpleGraph registered on the copy graph under KEY.
    return (q) copyNode.e().getDataProvider(KEY).get(copyNode);
  }

  /**
   * Returns the copy node that corresponded to an original node.
   * 
   * @param originalNode the node from the original graph
   * @return the copy node
   */
  public static q getCopiedNode(q originalNode) {
    return (q) getMappingToCopy(originalNode.e()).get(originalNode);
  }

  /**
   * Returns the mapping from copy to original graph
   * 
   * @param copyGraph
   * @return the mapping from copy to original graph
   */
  public static A_2 getMappingToOriginal(i copyGraph) {
    return (A_2) copyGraph.getDataProvider(KEY);
  }

  /**
   * Returns the mapping from original to copy graph
   * 
   * @param origGraph
   * @return the mapping from original to copy graph
   */
  public static A_2 getMappingToCopy(i origGraph) {
    A_2 ret = (A_2) origGraph.getDataProvider(KEY);

    return ret;
  }

  /**
   * Disposes the structures associated with a graph copy and frees memory.
   * 
   * @param copyGraph a graph copy
   */
  public static void disposeGraph(i copyGraph) {
    copyGraph.disposeNodeMap(getMappingToOriginal(copyGraph));

    i origGraph = (i) copy2Original.get(copyGraph);
    A_2 origMap = (A_2) graph2NodeMap.get(copyGraph);
    if (getMappingToCopy(origGraph) == origMap) {
      origGraph.removeDataProvider(KEY);
    }
    origGraph.disposeNodeMap(origMap);

    graph2NodeMap.remove(copyGraph);
    copy2Original.remove(copyGraph);
  }

  /**
   * Creates a plain copy including only topological information of a graph. No data providers are
   * copied.
   * 
   * @param origGraph the original graph to be copied
   * @return the graph copy
   */
  public static i createUndirectedSimpleGraph(i origGraph) {
    return createUndirectedSimpleGraph(origGraph, null);
  }

  /**
   * Creates a plain copy of a graph but only includes edges selected by edgeSelector.
   * 
   * @param origGraph the original graph to be copied
   * @param edgeSelector if not null, only edges e with edgeSelector.isSelected(e)==true are copied
   * @return the graph copy
   */
  public static i createUndirectedSimpleGraph(i origGraph, EdgeSelector edgeSelector) {

    // All nodes are copied before any edge, so every neighbour already has a copy when edges are
    // tested. The static maps are shared by all callers without synchronization.
    i copyGraph = new i();
    A_2 copyMap = copyGraph.createNodeMap();
    A_2 origMap = origGraph.createNodeMap();
    copyGraph.addDataProvider(KEY, copyMap);
    origGraph.addDataProvider(KEY, origMap);
    // These entries stay in the static maps until disposeGraph is called for the copy.
    graph2NodeMap.put(copyGraph, origMap);
    copy2Original.put(copyGraph, origGraph);

    q copyNode;
    x cursor = origGraph.nodes();
    while (cursor.ok()) {
      q origNode = cursor.node();
      copyNode = copyGraph.createNode();

      copyMap.set(copyNode, origNode);
      origMap.set(origNode, copyNode);

      cursor.next();
    }

    // For each copy node, records which copy node last got an edge to it, so the current node adds
    // at most one edge per neighbour.
    A_2 lastNeighbors = copyGraph.createNodeMap();
    cursor = origGraph.nodes();
    while (cursor.ok()) {

      q origNode = cursor.node();
      copyNode = (q) origMap.get(origNode);

      // store neighbors for later tests
      e ac = copyNode.k();
      while (ac.ok()) {
        lastNeighbors.set(ac.edge().a(copyNode), copyNode);
        ac.next();
      }

      // test edges of the original node
      ac = origNode.l();
      while (ac.ok()) {
        // A null selector copies every edge.
        if (edgeSelector == null || edgeSelector.isSelected(ac.edge())) {

          q opposite = (q) origMap.get(ac.edge().a(origNode));

          // Besides opposite pairs, parallel edges to the same neighbour are also copied only
          // once.
          Object lastNeighbor = lastNeighbors.get(opposite);
          // if there are 2 edges between these two nodes (one directed
          // edge in each direction), only one of them will be copied to
          // the undirected copy
          if (lastNeighbor == null || !copyNode.equals(lastNeighbor)) {
            copyGraph.createEdge(copyNode, opposite);
            lastNeighbors.set(opposite, copyNode);
          }
        }
        ac.next();
      }

      cursor.next();
    }

    // dispose used map (instead of removing it from the copy)
    copyGraph.disposeNodeMap(lastNeighbors);

    return copyGraph;
  }

  /**
   * Marks, in the graph itself, at most one edge per adjacent node pair, so the selected edges
   * form an undirected simple graph without building a copy.
   */
  public static class UndirectedSimpleSelector implements EdgeSelector {

    protected i graph;
    protected h selected;

    public UndirectedSimpleSelector(i graph) {

      this.graph = graph;
      selected = graph.createEdgeMap();

      A_2 visitedFrom = graph.createNodeMap();

      // this works because when all edges adjacent to a given node have an undirected edge, then
      // additional directed edges to the same direction are automatically weeded out.

      x nc = graph.nodes();
      while (nc.ok()) {
        q node = nc.node();
        e ec = node.k();
        while (ec.ok()) {
          // Edges selected while visiting earlier nodes mark this endpoint, so the edge back to
          // them is not selected again.
          if (selected.getBool(ec.edge())) {
            visitedFrom.set(ec.edge().a(node), node);
          }
          ec.next();
        }
        ec = node.l();
        while (ec.ok()) {
          q opposite = ec.edge().a(node);
          Object o = visitedFrom.get(opposite);
          if (o == null || !node.equals(o)) {
            selected.setBool(ec.edge(), true);
            visitedFrom.set(opposite, node);
          }
          ec.next();
        }
        nc.next();
      }

      graph.disposeNodeMap(visitedFrom);
    }

    @Override
    public void dispose() {
      graph.disposeEdgeMap(selected);
      graph = null;
    }

    @Override
    public boolean isSelected(d edge) {
      return selected.getBool(edge);
    }

  }

}
