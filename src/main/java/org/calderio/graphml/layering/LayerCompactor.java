/*
 * Recomputes the layers of a grouped layout graph so that groups use as few layers as possible
 * while nodes keep their relative vertical order. applyLayout first records node order and edge
 * port order, then collects constraints into an OrthogonalRouter. These come from group spans
 * (processNode), edges (addEdgeConstraints), edges leaving groups (addLayerConstraints), layer
 * constraints (createDummyNodes) and sequence constraints (addSequenceConstraints). An
 * OrthogonalLayouter then assigns new layers from those constraints, and the helper nodes are
 * removed. The Layering is rebuilt from the normalized indices, and the recorded node and edge
 * order is restored. The methods share the dummy maps, the pseudo-layer map and the two fields, so
 * processNode must run before the methods that read the maps.
 */
package org.calderio.graphml.layering;

import java.util.Collection;
import java.util.HashMap;
import org.calderio.graphml.base.DataProvider;
import org.calderio.graphml.base.EdgeCursor;
import org.calderio.graphml.base.NodeCursor;
import org.calderio.graphml.grouping.HierarchyHelper;
import org.calderio.graphml.grouping.Keys;
import org.calderio.graphml.multistage.CoreLayouter;
import org.calderio.graphml.orthogonal.OrthogonalLayouter;
import org.calderio.graphml.orthogonal.OrthogonalRouter;
import org.calderio.graphml.orthogonal.OrthogonalSizer;
import org.calderio.graphml.util.NodeSorter;

/**
 * Compacts the layers of a {@link Layering} by solving layer constraints
 * that respect groups and sequence constraints.
 */
class LayerCompactor 
{

  /**
   * Provider of per-node "keep layers" flags, fetched in applyLayout and read only by isKeptLayer;
   * when null, no group keeps its layers.
   */
  private DataProvider keepLayers;
  /**
   * Maps each node to the object that every router constraint names; it is rebuilt on each
   * applyLayout call and is registered under CORE_KEY while layers are assigned.
   */
  DataProvider nodeIdProvider;

  /**
   * Being private, instances can be created only from within this class's body.
   */
  private LayerCompactor() {
  }

  /**
   * Recomputes the layers of the given layering and restores the
   * original node and edge order afterwards.
   */
  public void applyLayout(org.calderio.graphml.multistage.LayoutGraph graph, Layering layering, LayerAssignment layerAssignment) {
    // retrieve the compaction state
    DataProvider dpCompactionInfo = graph.getDataProvider(Constants.LAYERING_KEY);

    // Without a compaction state the layering is left unchanged and begin/end are never called.
    if (dpCompactionInfo == null) {
      return;
    }

    // Created before any constraint is built, because every constraint below asks this provider
    // for the node's id.
    nodeIdProvider = new NodeIdProvider(this);

    CompactionState compactionState = (CompactionState)dpCompactionInfo.get(graph);

    // begin is paired with an end call on both branches; in the compacting branch end runs after
    // the constraints are built but before layers are reassigned.
    compactionState.begin();

    // Only compaction-enabled graphs that contain groups are compacted; otherwise the state is
    // just closed.
    if (compactionState.isEnabled()
        && !HierarchyHelper.isFlat(graph)) {
      keepLayers = graph.getDataProvider("y.layout.hierarchic.incremental.LayerCompactor.KEEP_LAYERS_DPKEY");

      // The upper and lower maps hold, for each group, the node that represents its top and bottom
      // layer; processNode fills them and the later constraint methods read them.
      org.calderio.graphml.base.NodeMap upperDummyMap = graph.createNodeMap();
      org.calderio.graphml.base.NodeMap lowerDummyMap = graph.createNodeMap();
      org.calderio.graphml.base.NodeMap layerMap = graph.createNodeMap();
      org.calderio.graphml.base.EdgeMap inPortMap = graph.createEdgeMap();
      org.calderio.graphml.base.EdgeMap outPortMap = graph.createEdgeMap();

      // remember the current node and edge order
      org.calderio.graphml.base.NodeList[] layers = new org.calderio.graphml.base.NodeList[layering.size()];
      // The layer lists are captured before any node is added or removed, so the nodes can be put
      // back into the rebuilt layering later.
      for (int i = 0; i < layering.size(); i++) {
        org.calderio.graphml.base.NodeList nl = layering.getLayer(i).getNodes();
        layers[i] = nl;
        for (NodeCursor nc = nl.nodes(); nc.ok(); nc.next()) {
          org.calderio.graphml.base.Node2 node = nc.node();
          // node.index() is the node's current position in the graph's node order;
          // NodeIdComparator later sorts by it to restore that order.
          layerMap.setInt(node, node.index());
          int portIndex = 0;
          // Ports are numbered by position in the node's in-edge list, so the third incoming edge
          // gets 2; out-edges are numbered the same way below.
          for (org.calderio.graphml.base.Edge edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge(), portIndex++) {
            inPortMap.setInt(edge, portIndex);
          }
          portIndex = 0;
          for (org.calderio.graphml.base.Edge edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge(), portIndex++) {
            outPortMap.setInt(edge, portIndex);
          }
        }
      }
      
      // prepare help structures
      OrthogonalLayouter layouter = new OrthogonalLayouter();

      // The router only collects constraints here; it is disposed after the layering is rebuilt.
      OrthogonalRouter router = OrthogonalLayouter.createRouter(graph);
      // Collects the top and bottom helper nodes that processChildren creates, so they can be
      // removed after layering.
      org.calderio.graphml.base.NodeList dummies = new org.calderio.graphml.base.NodeList();
      org.calderio.graphml.base.NodeMap pseudoLayerMap = graph.createNodeMap();

      // wrap the child data provider while the constraints are built
      DataProvider childDP = graph.getDataProvider(Keys.CHILD_KEY);
      // The wrapped provider is installed only while constraints are built; the original child
      // provider is put back right after addSequenceConstraints.
      DataProvider pseudoChildDP = new DataProviderWrapper(this, childDP);

      graph.addDataProvider(Keys.CHILD_KEY, pseudoChildDP);
      // register group constraints
      processNode(graph, router, layerAssignment, null, upperDummyMap, lowerDummyMap, dummies, pseudoLayerMap);

      // register edge and layer constraints
      addEdgeConstraints(graph, router, layerAssignment);
      // Relies on the group top/bottom nodes and their pseudo layers from processNode.
      addLayerConstraints(graph, upperDummyMap, lowerDummyMap, layerAssignment, router, pseudoLayerMap);
      // Returns null when the graph has no layer constraints; the separator nodes are removed
      // together with the other helper nodes.
      org.calderio.graphml.base.Node2[] sequenceDummies = createDummyNodes(graph, upperDummyMap, lowerDummyMap, router);
      addSequenceConstraints(graph, upperDummyMap, lowerDummyMap, router, layerAssignment, layering.size());

      graph.addDataProvider(Keys.CHILD_KEY, childDP);

      compactionState.end();
      
      org.calderio.graphml.base.NodeMap labeling = graph.createNodeMap();
      org.calderio.graphml.base.EdgeList reversed = new org.calderio.graphml.base.EdgeList();

      // Strict mode is set before assignLayers.
      layouter.setStrict(true);
      // temporarily register the node id provider under the core key
      DataProvider coreDP = graph.getDataProvider(CoreLayouter.CORE_KEY);
      // While layers are assigned, the node id provider replaces whatever was under CORE_KEY; the
      // finally block puts the previous provider back, or leaves the key empty if there was none,
      // even when assignLayers throws.
      graph.addDataProvider(CoreLayouter.CORE_KEY, nodeIdProvider);
      try {
        layouter.assignLayers(graph, labeling, reversed);
      } finally {
        graph.removeDataProvider(CoreLayouter.CORE_KEY);
        if (coreDP != null) {
          graph.addDataProvider(CoreLayouter.CORE_KEY, coreDP);
        }
      }
      // assignLayers reports the edges it reversed in this list, and each is turned back so edge
      // directions match the input.
      for (EdgeCursor edges = reversed.edges(); edges.ok(); edges.next()) {
        graph.reverseEdge(edges.edge());
      }

      // Helper nodes are removed before normalization so they get no layer index and cannot add
      // layers to the result.
      for (org.calderio.graphml.base.NodeCursor nc = dummies.nodes(); nc.ok(); nc.next()) {
        graph.removeNode(nc.node());
      }
      if (sequenceDummies != null) {
        for (int i = 0; i < sequenceDummies.length; i++) {
          graph.removeNode(sequenceDummies[i]);
        }
      }

      // compute the new layer index for each node
      org.calderio.graphml.base.NodeMap compIdMap = graph.createNodeMap();
      // normalize returns the number of layers and writes each node's layer index into compIdMap;
      // the rebuild below uses every entry as an index into the new layering, so entries must lie
      // in 0..compIds-1.
      int compIds = new OrthogonalSizer().normalize(graph, labeling, compIdMap);

      // rebuild the layering from the new layer indices
      int currentLevel = layering.size();
      for (int i = 0; i < currentLevel; i++) {
        layering.removeLayer(0);
      }

      for (int i = 0; i < compIds; i++) {
        // Adds compIds empty layers, each at the front.
        layering.insertLayer((byte)0, 0);
      }

      // Walking the remembered old layers in order means nodes inside each new layer keep their
      // previous relative order, with nodes from lower old layer indices first.
      for (int i = 0; i < layers.length; i++) {
        for (NodeCursor nc = layers[i].nodes(); nc.ok(); nc.next()) {
          org.calderio.graphml.base.Node2 node = nc.node();
          layering.getLayer(compIdMap.getInt(node)).add(node);
        }
      }

      router.dispose();

      graph.disposeNodeMap(labeling);
      graph.disposeNodeMap(compIdMap);
      graph.disposeNodeMap(pseudoLayerMap);

      // restore the original node and edge order
      graph.sortNodes(new NodeIdComparator(this, layerMap));

      for (org.calderio.graphml.base.NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        org.calderio.graphml.base.Node2 node = nc.node();
        // Reorders each node's in- and out-edges by the port indices recorded at the start.
        node.sortInEdges(new InDegreeSetter(this, inPortMap));
        node.sortOutEdges(new OutDegreeSetter(this, outPortMap));
      }

      graph.disposeNodeMap(layerMap);
      graph.disposeEdgeMap(inPortMap);
      graph.disposeEdgeMap(outPortMap);
      graph.disposeNodeMap(lowerDummyMap);
      graph.disposeNodeMap(upperDummyMap);
    } else {
      compactionState.end();
    }
  }

  /**
   * For every group with both a top and a bottom node, constrains each edge that leaves the group
   * relative to the node or group at its other end. Group extents are compared by pseudo layer,
   * and ordinary nodes by their current layer. Both dummy maps and pseudoLayerMap must already be
   * filled by processNode.
   */
  protected void addLayerConstraints(org.calderio.graphml.multistage.LayoutGraph graph,
                                     org.calderio.graphml.base.NodeMap upperDummyMap,
                                     org.calderio.graphml.base.NodeMap lowerDummyMap,
                                     LayerAssignment layerAssignment, OrthogonalRouter router,
                                     org.calderio.graphml.base.NodeMap pseudoLayerMap) {
    org.calderio.graphml.grouping.HierarchyHelper groupHelper = new org.calderio.graphml.grouping.HierarchyHelper(graph);
    // An edge between two groups is seen from both ends; this flag makes each edge add constraints
    // once.
    org.calderio.graphml.base.EdgeMap visitedEdgeMap = graph.createEdgeMap();

    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      org.calderio.graphml.base.Node2 node = nc.node();
      if (groupHelper.isGroupNode(node)) {
        org.calderio.graphml.base.Node2 up = (org.calderio.graphml.base.Node2)upperDummyMap.get(node);
        org.calderio.graphml.base.Node2 down = (org.calderio.graphml.base.Node2)lowerDummyMap.get(node);
        // Groups without a top or bottom node add nothing.
        if (up != null && down != null) {
          int upLevel = pseudoLayerMap.getInt(up);
          int downLevel = pseudoLayerMap.getInt(down);
          // The incident edges are copied into a list before iterating.
          org.calderio.graphml.base.EdgeList edges = new org.calderio.graphml.base.EdgeList(node.edges());
          for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
            org.calderio.graphml.base.Edge edge = ec.edge();
            if (!visitedEdgeMap.getBool(edge)) {
              org.calderio.graphml.base.Node2 other = edge.opposite(node);
              org.calderio.graphml.base.Node2 otherDummy = groupHelper.getNearestCommonAncestor(node, other);
              // Nothing is added when one endpoint contains the other, or when the parents of both
              // endpoints keep their layers.
              if (otherDummy == node || otherDummy == other
                  || (isKeptLayer(groupHelper.getParent(node), graph, groupHelper) &&
                      isKeptLayer(groupHelper.getParent(other), graph, groupHelper))) {
                visitedEdgeMap.setBool(edge, true);
                continue;
              }
              // For an ordinary node, its top and bottom are the node itself, and both levels are
              // its current layer.
              org.calderio.graphml.base.Node2 otherUp = other;
              org.calderio.graphml.base.Node2 otherDown = other;
              int otherUpLevel;
              int otherDownLevel;
              // For a group at the other end, its top or bottom node is used where one exists, or
              // else the group's own layer.
              if (groupHelper.isGroupNode(other)) {
                org.calderio.graphml.base.Node2 dummy = (org.calderio.graphml.base.Node2)upperDummyMap.get(other);
                if (dummy != null) {
                  otherUp = dummy;
                  otherUpLevel = pseudoLayerMap.getInt(otherUp);
                } else {
                  otherUpLevel = layerAssignment.getNodeLayer(other).getIndex();
                }
                dummy = (org.calderio.graphml.base.Node2)lowerDummyMap.get(other);
                if (dummy != null) {
                  otherDown = dummy;
                  otherDownLevel = pseudoLayerMap.getInt(otherDown);
                } else {
                  otherDownLevel = layerAssignment.getNodeLayer(other).getIndex();
                }
              } else {
                otherUpLevel = layerAssignment.getNodeLayer(otherUp).getIndex();
                otherDownLevel = layerAssignment.getNodeLayer(otherDown).getIndex();
              }
              // Disjoint spans stay disjoint with a gap of at least one layer: a group spanning
              // layers 2..4 with the other end at 6 gets its bottom placed above that node.
              if (downLevel < otherUpLevel) {
                router.addAbove(nodeIdProvider.get(down), nodeIdProvider.get(otherUp), 1);
              } else if (otherDownLevel < upLevel) {
                router.addAbove(nodeIdProvider.get(otherDown), nodeIdProvider.get(up), 1);
              } else {
                if (upLevel < otherUpLevel) {
                  router.addAbove(nodeIdProvider.get(up), nodeIdProvider.get(otherUp), 0);
                } else if (upLevel > otherUpLevel) {
                  router.addBelow(nodeIdProvider.get(up), nodeIdProvider.get(otherUp), 0);
                }
                if (downLevel < otherDownLevel) {
                  router.addAbove(nodeIdProvider.get(down), nodeIdProvider.get(otherDown), 0);
                } else if (downLevel > otherDownLevel) {
                  router.addBelow(nodeIdProvider.get(down), nodeIdProvider.get(otherDown), 0);
                }
              }
              visitedEdgeMap.setBool(edge, true);
            }
          }
        }
      }
    }
    graph.disposeEdgeMap(visitedEdgeMap);
    groupHelper.dispose();

  }

  /**
   * Chooses how one group, or the root when node is null, is constrained: groups that keep their
   * layers, directly or through an ancestor, are pinned to their current layer structure, and all
   * others get flexible top and bottom nodes.
   */
  protected void processNode(org.calderio.graphml.multistage.LayoutGraph graph, OrthogonalRouter router,
                             LayerAssignment layerAssignment, org.calderio.graphml.base.Node2 node,
                             org.calderio.graphml.base.NodeMap upperDummyMap, org.calderio.graphml.base.NodeMap lowerDummyMap,
                             org.calderio.graphml.base.NodeList dummies, org.calderio.graphml.base.NodeMap pseudoLayerMap) {
    // A fresh helper is created for each call and disposed at its end, including recursive calls.
    HierarchyHelper groupHelper = new HierarchyHelper(graph);
    if (isKeptLayer(node, graph, groupHelper)) {
      processLayerNodes(graph, router, groupHelper, layerAssignment, node, upperDummyMap, lowerDummyMap, dummies, pseudoLayerMap);
    } else {
      processChildren(groupHelper, node, graph, router, layerAssignment, upperDummyMap, lowerDummyMap, dummies, pseudoLayerMap);
    }
    groupHelper.dispose();
  }

  /**
   * Builds constraints for a group whose layers may change: child groups are processed first, then
   * a zero-size top and bottom node bracket every child, and the bracket's span is stored as
   * pseudo layers.
   */
  private void processChildren(HierarchyHelper groupHelper, org.calderio.graphml.base.Node2 node,
                               org.calderio.graphml.multistage.LayoutGraph graph, OrthogonalRouter router,
                               LayerAssignment layerAssignment, org.calderio.graphml.base.NodeMap upperDummyMap,
                               org.calderio.graphml.base.NodeMap lowerDummyMap, org.calderio.graphml.base.NodeList dummies,
                               org.calderio.graphml.base.NodeMap pseudoLayerMap) {
    org.calderio.graphml.base.NodeList children = groupHelper.getChildren(node);
    // Children are handled first, so their top and bottom entries exist when this group reads them
    // below.
    for (NodeCursor nc = children.nodes(); nc.ok(); nc.next()) {
      org.calderio.graphml.base.Node2 tmp = nc.node();
      if (groupHelper.isGroupNode(tmp)) {
        processNode(graph, router, layerAssignment, tmp, upperDummyMap, lowerDummyMap, dummies, pseudoLayerMap);
      }
    }
    // The root (null) gets no bracket nodes; only its child groups are processed.
    if (node != null) {
      // create top node
      org.calderio.graphml.base.Node2 up = graph.createNode();
      graph.setSize(up, 0, 0);
      // create bottom node
      org.calderio.graphml.base.Node2 down = graph.createNode();
      graph.setSize(down, 0, 0);

      //set maps and register dummies
      upperDummyMap.set(node, up);
      lowerDummyMap.set(node, down);
      dummies.add(up);
      dummies.add(down);

      // Track the smallest and largest layer among the children, giving the group's span.
      int minLayer = Integer.MAX_VALUE;
      int maxLayer = 0;
      
      // constrain new dummy node to the relative layers 
      for (NodeCursor nc = groupHelper.getChildren(node).nodes(); nc.ok(); nc.next()) {
        org.calderio.graphml.base.Node2 tmp = nc.node();
        if (!groupHelper.isGroupNode(tmp)) {
          // Distance 0 lets the top share a layer with its topmost child and the bottom share a
          // layer with its lowest child.
          router.addAbove(nodeIdProvider.get(up), nodeIdProvider.get(tmp), 0);
          router.addBelow(nodeIdProvider.get(down), nodeIdProvider.get(tmp), 0);
          minLayer = Math.min(minLayer, layerAssignment.getNodeLayer(tmp).getIndex());
          maxLayer = Math.max(maxLayer, layerAssignment.getNodeLayer(tmp).getIndex());
        } else {
          org.calderio.graphml.base.Node2 tmpUp = (org.calderio.graphml.base.Node2)upperDummyMap.get(tmp);
          router.addAbove(nodeIdProvider.get(up), nodeIdProvider.get(tmpUp), 0);
          org.calderio.graphml.base.Node2 tmpDown = (org.calderio.graphml.base.Node2)lowerDummyMap.get(tmp);
          router.addBelow(nodeIdProvider.get(down), nodeIdProvider.get(tmpDown), 0);
          minLayer = Math.min(minLayer, pseudoLayerMap.getInt(tmpUp));
          maxLayer = Math.max(maxLayer, pseudoLayerMap.getInt(tmpDown));
        }
      }

      // The top stays at or above the bottom, and the weight of 1000 times the edge count strongly
      // favors a short gap, which is what compacts the group.
      router.addAbove(nodeIdProvider.get(up), nodeIdProvider.get(down), 0, graph.E() * 1000);
      // For a group with no children, the top keeps Integer.MAX_VALUE and the bottom keeps 0.
      pseudoLayerMap.setInt(up, minLayer);
      pseudoLayerMap.setInt(down, maxLayer);
    }
  }

  /**
   * Pins a kept-layer group's current layer structure: nodes that now share a layer stay together,
   * and the distinct layers are chained one below the other.
   */
  private void processLayerNodes(org.calderio.graphml.multistage.LayoutGraph graph, OrthogonalRouter router,
                                 HierarchyHelper groupHelper, LayerAssignment layerAssignment,
                                 org.calderio.graphml.base.Node2 node, org.calderio.graphml.base.NodeMap upperDummyMap,
                                 org.calderio.graphml.base.NodeMap lowerDummyMap, org.calderio.graphml.base.NodeList dummies,
                                 org.calderio.graphml.base.NodeMap pseudoLayerMap) {
    findLayerExtremes(graph, node, groupHelper, layerAssignment, upperDummyMap, lowerDummyMap, pseudoLayerMap);

    org.calderio.graphml.base.NodeList children = groupHelper.getDescendants(node);

    // keep descendants of the same layer together
    HashMap pairs = new HashMap();
    // The first ordinary descendant found in each layer becomes that layer's representative, and
    // every later descendant in the same layer is tied to it.
    for (NodeCursor nc = children.nodes(); nc.ok(); nc.next()) {
      org.calderio.graphml.base.Node2 child = nc.node();
      if (!groupHelper.isGroupNode(child)) {
        Integer layer = new Integer(layerAssignment.getNodeLayer(child).getIndex());
        org.calderio.graphml.base.Node2 aChild = (org.calderio.graphml.base.Node2)pairs.get(layer);
        if (aChild != null) {
          router.addSameLayer(nodeIdProvider.get(aChild), nodeIdProvider.get(child));
        } else {
          pairs.put(layer, child);
        }
      }
    }

    // sort members according to their level

    int size = pairs.size();
    // With only one distinct layer no chaining is needed; each later representative is placed at
    // least one layer below the one before it in sorted order.
    if (size > 0) {
      Collection values = pairs.values();
      org.calderio.graphml.base.Node2[] nodes = (org.calderio.graphml.base.Node2[])values.toArray(new org.calderio.graphml.base.Node2[values.size()]);
      NodeSorter.sort(nodes, new LayerComparator(this, layerAssignment));
      
      if (nodes.length > 1) {
        for (int i = 1; i < nodes.length; i++) {
          org.calderio.graphml.base.Node2 node2 = nodes[i];
          // The weight of 1000 times the edge count, capped at Integer.MAX_VALUE - 1, strongly
          // favors a gap of exactly one layer: representatives at layers 3, 5 and 8 are pulled
          // toward three consecutive layers.
          router.addAbove(nodeIdProvider.get(nodes[i - 1]), nodeIdProvider.get(node2), 1, Math.min(1000 * graph.E(), Integer.MAX_VALUE - 1));
        }
      }
    }
  }

  /**
   * Finds, recursively, the child with the smallest layer and the child with the largest layer,
   * using nested groups' own extremes. It records those nodes as the group's top and bottom and
   * stores their layers in pseudoLayerMap. For children at layers 4, 2, 2 and 7, the top is the
   * first node at 2 and the bottom is the node at 7.
   */
  private void findLayerExtremes(org.calderio.graphml.multistage.LayoutGraph graph, org.calderio.graphml.base.Node2 node,
                                 HierarchyHelper groupHelper, LayerAssignment layerAssignment,
                                 org.calderio.graphml.base.NodeMap upperDummyMap, org.calderio.graphml.base.NodeMap lowerDummyMap,
                                 org.calderio.graphml.base.NodeMap pseudoLayerMap) {
    org.calderio.graphml.base.Node2 up = null;
    org.calderio.graphml.base.Node2 down = null;
    int upLayer = Integer.MAX_VALUE;
    int downLayer = -1;
    for (NodeCursor nc = groupHelper.getChildren(node).nodes(); nc.ok(); nc.next()) {
      org.calderio.graphml.base.Node2 tmpUp;
      org.calderio.graphml.base.Node2 tmpDown;
      int tmpMin;
      int tmpMax;
      org.calderio.graphml.base.Node2 tmp = nc.node();
      if (groupHelper.isGroupNode(tmp)) {
        findLayerExtremes(graph, tmp, groupHelper, layerAssignment, upperDummyMap, lowerDummyMap, pseudoLayerMap);
        tmpUp = (org.calderio.graphml.base.Node2)upperDummyMap.get(tmp);
        tmpDown = (org.calderio.graphml.base.Node2)lowerDummyMap.get(tmp);
        tmpMin = pseudoLayerMap.getInt(tmpUp);
        tmpMax = pseudoLayerMap.getInt(tmpDown);
      } else {
        tmpUp = tmpDown = tmp;
        tmpMin = tmpMax = layerAssignment.getNodeLayer(tmp).getIndex();
      }
      // Strict comparisons keep the first child seen when several share an extreme layer.
      if (tmpMax > downLayer) {
        down = tmpDown;
        downLayer = tmpMax;
      }
      if (tmpMin < upLayer) {
        up = tmpUp;
        upLayer = tmpMin;
      }
    }
    // The root (null) stores nothing; a group with no children would leave up and down null.
    if (node != null) {
      upperDummyMap.set(node, up);
      lowerDummyMap.set(node, down);
      pseudoLayerMap.setInt(up, upLayer);
      pseudoLayerMap.setInt(down, downLayer);
    }
  }

  /**
   * Returns a node's current layer; for a group, it uses the layer of the first ordinary
   * descendant, or the group itself if it has none, and returns -1 when no layer is assigned.
   */
  private int getLayerIndex(org.calderio.graphml.base.Node2 v, HierarchyHelper groupHelper, LayerAssignment layerAssignment) {
    org.calderio.graphml.base.Node2 result = v;
    if (groupHelper != null && groupHelper.isGroupNode(v)) {
      for (NodeCursor nc = groupHelper.getDescendants(v).nodes(); nc.ok(); nc.next()) {
        org.calderio.graphml.base.Node2 tmp = nc.node();
        if (!groupHelper.isGroupNode(tmp)) {
          result = tmp;
          break;
        }
      }
    }
    NodeLayer layer = layerAssignment.getNodeLayer(result);
    return layer != null ? layer.getIndex() : -1;
  }

  /**
   * Creates one dummy node between each pair of subsequent constrained layers
   * and binds the nodes with layer constraints to them. Returns
   * <code>null</code> if the graph has no layer constraints.
   */
  private org.calderio.graphml.base.Node2[] createDummyNodes(org.calderio.graphml.multistage.LayoutGraph graph, org.calderio.graphml.base.NodeMap upDummyMap, org.calderio.graphml.base.NodeMap downDummyMap, OrthogonalRouter router) {
    // Without layer constraints no separator nodes are created, and the caller gets null.
    Constraints layerConstraints = Constraints.getConstraints(graph);
    if (layerConstraints == null) {
      return null;
    }

    org.calderio.graphml.grouping.HierarchyHelper groupHelper = new org.calderio.graphml.grouping.HierarchyHelper(graph);
    org.calderio.graphml.base.Node2[] gnodea = graph.getNodeArray();

    // With k constrained layers, k - 1 separator nodes are created; separator i lies between
    // constrained layers i and i + 1.
    int levelCount = layerConstraints.getLayers().size();
    org.calderio.graphml.base.Node2[] dummies = new org.calderio.graphml.base.Node2[levelCount - 1];
    // Each separator is placed above the next one, so the separators form a chain from top to
    // bottom.
    for (int i = 0; i < dummies.length; i++) {
      org.calderio.graphml.base.Node2 upper = graph.createNode();
      dummies[i] = upper;
      if (i > 0) {
        org.calderio.graphml.base.Node2 lower = dummies[i - 1];
        router.addAbove(lower, upper);
      }
    }

    DataProvider dp = graph.getDataProvider(Constraints.NODE_INFO_DPKEY);
    
    if (dp != null) {
      nodes: for (int i = 0; i < gnodea.length; i++) {
        NodeInfo info = (NodeInfo)dp.get(gnodea[i]);
        if (info == null) {
          continue nodes;
        }
        LayerInfo layerInfo = info.getLayerInfo();  
        if (layerInfo == null) {
          continue nodes;
        }
        org.calderio.graphml.base.Node2 current = gnodea[i];
        // A group is bounded through its own helper nodes: its top lies below the separator before
        // its constrained layer, and its bottom lies above the separator after it.
        if (groupHelper.isGroupNode(current)) {
          if (layerInfo.getIndex() > 0) {
            org.calderio.graphml.base.Node2 upper = (org.calderio.graphml.base.Node2)upDummyMap.get(current);
            org.calderio.graphml.base.Node2 lower = dummies[layerInfo.getIndex() - 1];
            router.addBelow(upper, lower, 1);
          }
          // Nodes in the last constrained layer have no separator below them.
          if (layerInfo.getIndex() >= levelCount - 1) {
            continue nodes;
          }
          org.calderio.graphml.base.Node2 lower = (org.calderio.graphml.base.Node2)downDummyMap.get(current);
          org.calderio.graphml.base.Node2 upper = dummies[layerInfo.getIndex()];
          router.addAbove(lower, upper, 1);
        } else {
          // With 3 constrained layers (separators d0 and d1), a node with index 1 is placed below
          // d0 and above d1, each at least one layer away.
          if (layerInfo.getIndex() > 0) {
            org.calderio.graphml.base.Node2 lower = current;
            org.calderio.graphml.base.Node2 upper = dummies[layerInfo.getIndex() - 1];
            router.addBelow(lower, upper, 1);
          }
          if (layerInfo.getIndex() >= levelCount - 1) {
            continue nodes;
          }
          org.calderio.graphml.base.Node2 lower = current;
          org.calderio.graphml.base.Node2 upper = dummies[layerInfo.getIndex()];
          router.addAbove(lower, upper, 1);
        }
      }
    }
    groupHelper.dispose();
    return dummies;
  }

  /**
   * Turns the edge-type sequence constraints attached to each node into router constraints.
   * Constraints are only kept where the current layering already satisfies them, so the existing
   * order is never reversed. Groups are represented by their top or bottom node from the dummy
   * maps, and a constraint is dropped when the needed entry is missing.
   */
  private void addSequenceConstraints(org.calderio.graphml.multistage.LayoutGraph graph, org.calderio.graphml.base.NodeMap upDummyMap, org.calderio.graphml.base.NodeMap downDummyMap, OrthogonalRouter router, LayerAssignment layerAssignment, int layerCount) {
    DataProvider roDP = graph.getDataProvider(LayoutKeys.CONSTRAINTS_DPKEY);
    if (roDP == null) {
      return;
    }

    // The graph-level provider returns another provider that maps nodes, or their core-node keys,
    // to constraint lists.
    DataProvider constraintsDP = (DataProvider)roDP.get(graph);
    if (constraintsDP == null) {
      return;
    }

    DataProvider coreDP = graph.getDataProvider(CoreLayouter.CORE_KEY);

    // Maps each core-node key, or the node itself when there is none, back to its graph node, so
    // constraint references resolve to nodes in this graph.
    HashMap pseudoCoreNodes2Node = new HashMap(); 
    if (coreDP != null) {
      for (org.calderio.graphml.base.NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        org.calderio.graphml.base.Node2 n = nc.node();
        Object pCoreNode = coreDP.get(n);
        if (pCoreNode == null) {
          pCoreNode = n;
        }
        pseudoCoreNodes2Node.put(pCoreNode, n);
      }
    } else {
      for (org.calderio.graphml.base.NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        org.calderio.graphml.base.Node2 n = nc.node();
        pseudoCoreNodes2Node.put(n, n);
      }
    }
    
    HierarchyHelper groupHelper = new HierarchyHelper(graph);

    // consider sequence constraints
    for (org.calderio.graphml.base.NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      org.calderio.graphml.base.Node2 n = nc.node();

      // Constraint lists are keyed the same way as the map built above.
      Object pCoreNode = coreDP != null && coreDP.get(n) != null ? coreDP.get(n) : n;
      org.calderio.graphml.base.ConstraintList constraints = (org.calderio.graphml.base.ConstraintList)constraintsDP.get(pCoreNode);
      
      if (constraints != null) {
        
        // layer of the current node
        int prevLayer = getLayerIndex(n, groupHelper, layerAssignment);

        for (org.calderio.graphml.base.ConstraintCursor cc = constraints.cursor(); cc.ok(); cc.next()) {
          Object constraint = cc.current();
          if (constraint instanceof EdgeConstraint) {
            EdgeConstraint ec = (EdgeConstraint)constraint;
            org.calderio.graphml.base.Node2 s = (org.calderio.graphml.base.Node2)pseudoCoreNodes2Node.get(ec.getReference());
            
            byte constraintType = ec.getType();
            // same layer
            if (constraintType == 0) {
              // A same-layer constraint is only kept if both nodes already share a layer; groups
              // are represented by their top nodes.
              if (prevLayer != getLayerIndex(s, groupHelper, layerAssignment)) {
                continue;
              } 
              if (groupHelper.isGroupNode(n) && groupHelper.isGroupNode(s)) {
                org.calderio.graphml.base.Node2 up = (org.calderio.graphml.base.Node2)upDummyMap.get(n);
                org.calderio.graphml.base.Node2 down = (org.calderio.graphml.base.Node2)upDummyMap.get(s);
                if (up == null || down == null) {
                  continue;
                }
                router.addSameLayer(down, up);
                continue;
              }
              if (groupHelper.isGroupNode(n)) {
                org.calderio.graphml.base.Node2 up = (org.calderio.graphml.base.Node2)upDummyMap.get(n);
                if (up == null) {
                  continue;
                }
                router.addSameLayer(s, up);
                continue;
              }
              if (groupHelper.isGroupNode(s)) {
                org.calderio.graphml.base.Node2 down = (org.calderio.graphml.base.Node2)upDummyMap.get(s);
                if (down == null) {
                  continue;
                }
                router.addSameLayer(down, n);
                continue;
              }
              router.addSameLayer(s, n);
              continue;
            }

            // Type -1 keeps the referenced node below n; it is dropped when that node currently
            // lies above n.
            if (constraintType == -1) {
              int curLayer = getLayerIndex(s, groupHelper, layerAssignment);
              if (curLayer < prevLayer) {
                continue;
              }
              // The distance never exceeds the current gap: a requested distance of 3 with n at
              // layer 2 and the reference at 4 gives 2.
              int dist = Math.min(ec.getDistance(), curLayer - prevLayer);
              // Below n, a group n is represented by its bottom node and a group reference by its
              // top node.
              if (groupHelper.isGroupNode(n) && groupHelper.isGroupNode(s)) {
                org.calderio.graphml.base.Node2 up = (org.calderio.graphml.base.Node2)downDummyMap.get(n);
                org.calderio.graphml.base.Node2 down = (org.calderio.graphml.base.Node2)upDummyMap.get(s);
                if (up == null || down == null) {
                  continue;
                }
                router.addBelow(down, up, dist, ec.getWeight());
                continue;
              }
              if (groupHelper.isGroupNode(n)) {
                org.calderio.graphml.base.Node2 up = (org.calderio.graphml.base.Node2)downDummyMap.get(n);
                if (up == null) {
                  continue;
                }
                router.addBelow(s, up, dist, ec.getWeight());
                continue;
              }
              if (groupHelper.isGroupNode(s)) {
                org.calderio.graphml.base.Node2 down = (org.calderio.graphml.base.Node2)upDummyMap.get(s);
                if (down == null) {
                  continue;
                }
                router.addBelow(down, n, dist, ec.getWeight());
                continue;
              }
              router.addBelow(s, n, dist, ec.getWeight());
              continue;
            }
            
            // Type 1 mirrors type -1: the referenced node stays above n, n's top and the
            // reference's bottom represent groups, and the distance is capped by the current gap.
            if (constraintType == 1) {
              int curLayer = getLayerIndex(s, groupHelper, layerAssignment);
              if (curLayer > prevLayer) {
                continue;
              }
              int dist = Math.min(ec.getDistance(), prevLayer - curLayer);
              if (groupHelper.isGroupNode(n) && groupHelper.isGroupNode(s)) {
                org.calderio.graphml.base.Node2 up = (org.calderio.graphml.base.Node2)upDummyMap.get(n);
                org.calderio.graphml.base.Node2 down = (org.calderio.graphml.base.Node2)downDummyMap.get(s);
                if (up == null || down == null) {
                  continue;
                }
                router.addAbove(down, up, dist, ec.getWeight());
                continue;
              }
              if (groupHelper.isGroupNode(n)) {
                org.calderio.graphml.base.Node2 up = (org.calderio.graphml.base.Node2)upDummyMap.get(n);
                if (up == null) {
                  continue;
                }
                router.addAbove(s, up, dist, ec.getWeight());
                continue;
              }
              if (groupHelper.isGroupNode(s)) {
                org.calderio.graphml.base.Node2 down = (org.calderio.graphml.base.Node2)downDummyMap.get(s);
                if (down == null) {
                  continue;
                }
                router.addAbove(down, n, dist, ec.getWeight());
                continue;
              }
              router.addAbove(s, n, dist, ec.getWeight());
              continue;
            }
            
            // top layer
            if (constraintType == 2) {
              // Top-layer constraints only apply to top-level nodes already in layer 0; a group is
              // pinned through its top node.
              if (prevLayer != 0 || groupHelper.getParent(n) != null) {
                continue;
              }
              if (groupHelper.isGroupNode(n)) {
                router.addTop((org.calderio.graphml.base.Node2)upDummyMap.get(n));
              } else {
                router.addTop(n);
              }
              continue;
            }

            // bottom layer
            if (constraintType == -2) {
              // Bottom-layer constraints only apply to top-level nodes already in the last layer;
              // a group is pinned through its bottom node.
              if (prevLayer != layerCount - 1 || groupHelper.getParent(n) != null) {
                continue;
              }
              if (groupHelper.isGroupNode(n)) {
                router.addBottom((org.calderio.graphml.base.Node2)downDummyMap.get(n));
              } else {
                router.addBottom(n);
              }
            }
          }
        }
      }
    }
    groupHelper.dispose();
  }

  /**
   * Adds layer constraints for the edges between non-group nodes.
   */
  protected void addEdgeConstraints(org.calderio.graphml.multistage.LayoutGraph graph, OrthogonalRouter router, LayerAssignment layerAssignment) {
    // Edges between two ordinary nodes keep their direction: the lower end stays at least one
    // layer below the upper end, and same-layer edges stay in one layer.
    org.calderio.graphml.grouping.HierarchyHelper groupHelper = new org.calderio.graphml.grouping.HierarchyHelper(graph);
    for (org.calderio.graphml.base.EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      org.calderio.graphml.base.Edge edge = ec.edge();
      org.calderio.graphml.base.Node2 source = edge.source();
      org.calderio.graphml.base.Node2 target = edge.target();
      
      NodeLayer sourceLayer = layerAssignment.getNodeLayer(source);
      NodeLayer targetLayer = layerAssignment.getNodeLayer(target);
      
      // skip edges at nodes without a layer
      if (sourceLayer == null || targetLayer == null) { 
          continue;
      }
      
      // skip edges at group nodes
      if (groupHelper.isGroupNode(source) || groupHelper.isGroupNode(target)) {
        continue;
      }

      int sourceLayerIndex = sourceLayer.getIndex();
      int targetLayerIndex = targetLayer.getIndex();
      
      org.calderio.graphml.base.Node2 parentSource = groupHelper.getParent(source);
      org.calderio.graphml.base.Node2 parentTarget = groupHelper.getParent(target);
      
      Object sourceLbl = nodeIdProvider.get(source);
      Object targetLbl = nodeIdProvider.get(target);

      // Edges inside one group that does not keep its layers: a downward edge gets a weight of 100
      // times the edge count, pulling its ends toward adjacent layers, while an upward edge uses
      // the default weight.
      if (parentSource == parentTarget && !isKeptLayer(parentSource, graph, groupHelper)) {
        if (sourceLayerIndex < targetLayerIndex) {
          router.addAbove(sourceLbl, targetLbl, 1, 100*graph.E());
        } else if (targetLayerIndex < sourceLayerIndex) {
          router.addAbove(targetLbl, sourceLbl, 1);
        } else {
          router.addSameLayer(sourceLbl, targetLbl);
        }
      } 
      // Edges between different parents are constrained unless both parents keep their layers;
      // edges within one kept-layer group are left to processLayerNodes.
      if (parentSource != parentTarget
          && ((!isKeptLayer(parentSource, graph, groupHelper)) || (!isKeptLayer(parentTarget, graph, groupHelper)))) {
        if (sourceLayerIndex < targetLayerIndex) {
          router.addAbove(sourceLbl, targetLbl, 1);
        } else if (targetLayerIndex < sourceLayerIndex) {
          router.addAbove(targetLbl, sourceLbl, 1);
        } else  {
          router.addSameLayer(sourceLbl, targetLbl);
        }
      }
    }
    groupHelper.dispose();
  }

  /**
   * True when the node or any of its ancestors is flagged in keepLayers, and false whenever
   * keepLayers is null. When the walk passes the root (a null node), the flag is read under the
   * second argument; for example, a node inside group g inside group h is kept if only h is
   * flagged.
   */
  private boolean isKeptLayer(org.calderio.graphml.base.Node2 node, org.calderio.graphml.base.EdgeKey keepLayerEvenIfEmpty, org.calderio.graphml.grouping.HierarchyHelper groupHelper) {
    if (keepLayers == null) return false;
    if (node == null) return keepLayers.getBool(keepLayerEvenIfEmpty);
    return keepLayers.getBool(node) || isKeptLayer(groupHelper.getParent(node), keepLayerEvenIfEmpty, groupHelper); 
  }
}
