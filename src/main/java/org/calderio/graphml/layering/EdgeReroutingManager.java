/*
 * Rewires a layered graph by putting zero-size helper nodes (split, merge, bridge, bend, routing,
 * rect and object nodes) onto edges. It records a matching info object for each new node and edge
 * in the shared nodeInfos and edgeInfos maps, and later folds those nodes back into bends on the
 * restored edges. Layer lookups pair the layer index stored in layerAssignment's node infos with
 * layerManager.getLayer. The insert methods save each edge's relative end point in
 * savedSourcePoints or savedTargetPoints, which restoreEdgeFromNode reads back, so a restore must
 * follow an insert on the same edge. createLayerNode builds a layer and sends every edge leaving
 * or entering a neighbouring layer through a new node in it, via routeCells and routeEdge.
 */
package org.calderio.graphml.layering;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

final class EdgeReroutingManager implements Rerouter {
  /**
   * The graph that every node and edge in this class is created in, rewired in, or removed from.
   */
  private final org.calderio.graphml.multistage.LayoutGraph graph;
  private final Layering layerManager;
  private final LayerAssignment layerAssignment;
  private LayoutContext layoutContext;
  /**
   * Maps each node to its NodeInfo. The set*Info and create*Info methods write it, and routeEdge,
   * createSplitNode and createMergedNode read the types and bounds back.
   */
  private final org.calderio.graphml.base.ArrayNodeMap nodeInfos;
  /**
   * Maps each edge to its EdgeInfo. The edge factories write it, and createEdgeInfo,
   * replaceEdgeInfo and wrapEdgeInfo replace entries in place.
   */
  private final org.calderio.graphml.base.EdgeInfoMap edgeInfos;
  private NodeHandler nodeHandler;
  private EdgeHandler edgeHandler;
  private BendHandler bendHandler;
  private PortHandler portHandler;
  private LabelHandler labelHandler;
  private AnchorHandler anchorHandler;
  /**
   * These six providers are looked up on the graph once, in the constructor. Any of them may be
   * null, so initEdgeInfo checks each one before use.
   */
  private final org.calderio.graphml.base.DataProvider sourceAnchors;
  private final org.calderio.graphml.base.DataProvider targetAnchors;
  private final org.calderio.graphml.base.DataProvider sourceGroups;
  private final org.calderio.graphml.base.DataProvider targetGroups;
  private final org.calderio.graphml.base.DataProvider nodeLabels;
  private final org.calderio.graphml.base.DataProvider edgeLabels;
  private final org.calderio.graphml.base.DataProvider edgeKinds;
  private final org.calderio.graphml.base.DataProvider nodeKinds;
  private final org.calderio.graphml.base.DataProvider nodeLimits;
  private final org.calderio.graphml.base.DataProvider nodeSpecs;
  /**
   * Keyed by edge. Holds the relative end point an edge had before insertNodeOnEdgeWith reset it
   * to the origin, so that restoreEdgeFromNode can put it back.
   */
  private final Map savedSourcePoints;
  private final Map savedTargetPoints;
  /**
   * Both comparators are created lazily on the first routeCells pass in their direction and reused
   * for every later pass.
   */
  Comparator leftComparator;
  Comparator rightComparator;

  /**
   * The remaining providers are taken as arguments rather than read from the graph, so the caller
   * decides which maps supply kinds, bounds and specs.
   */
  public EdgeReroutingManager(org.calderio.graphml.multistage.LayoutGraph graph1, Layering layering, LayerAssignment layerAssignment1, LayoutContext layoutContext1, org.calderio.graphml.base.ArrayNodeMap nodeInfo, org.calderio.graphml.base.EdgeInfoMap edgeInfo, org.calderio.graphml.base.DataProvider nodeKindsProvider, org.calderio.graphml.base.DataProvider edgeKindsProvider, org.calderio.graphml.base.DataProvider nodeLimitsProvider, org.calderio.graphml.base.DataProvider provider) {
    savedSourcePoints = new HashMap();
    savedTargetPoints = new HashMap();
    graph = graph1;
    layerManager = layering;
    layerAssignment = layerAssignment1;
    layoutContext = layoutContext1;
    edgeInfos = edgeInfo;
    nodeInfos = nodeInfo;
    sourceAnchors = graph1.getDataProvider(org.calderio.graphml.multistage.DataKeys.SOURCE_ANCHOR);
    targetAnchors = graph1.getDataProvider(org.calderio.graphml.multistage.DataKeys.TARGET_ANCHOR);
    sourceGroups = graph1.getDataProvider(org.calderio.graphml.multistage.GraphKeys.SOURCE_GROUP);
    targetGroups = graph1.getDataProvider(org.calderio.graphml.multistage.GraphKeys.TARGET_GROUP);
    nodeLabels = graph1.getDataProvider(org.calderio.graphml.multistage.DataKeys.NODE_LABEL);
    edgeLabels = graph1.getDataProvider(org.calderio.graphml.multistage.DataKeys.EDGE_LABEL);
    nodeSpecs = provider;
    edgeKinds = edgeKindsProvider;
    nodeKinds = nodeKindsProvider;
    nodeLimits = nodeLimitsProvider;
  }

  /**
   * The handlers are not constructor arguments. anchorHandler must be set before createMergedNode,
   * createRoutingNode, or createSplitNode on a type 12 or 13 source is reached, because those
   * dereference it directly.
   */
  void setNodeHandler(NodeHandler nodeHandler1) {
    nodeHandler = nodeHandler1;
  }

  void setEdgeHandler(EdgeHandler edgeHandler1) {
    edgeHandler = edgeHandler1;
  }

  void setAnchorHandler(AnchorHandler anchorHandler1) {
    anchorHandler = anchorHandler1;
  }

  void setPortHandler(PortHandler portHandler1) {
    portHandler = portHandler1;
  }

  void setLabelHandler(LabelHandler labelHandler1) {
    labelHandler = labelHandler1;
  }

  void setBendHandler(BendHandler bendHandler1) {
    bendHandler = bendHandler1;
  }

  /**
   * Same as splitEdgeToNodeWith with no bound.
   */
  public org.calderio.graphml.base.Node splitEdgeToNode(Layer layer, org.calderio.graphml.base.Node node2, org.calderio.graphml.base.Edge edge)
  {
    return splitEdgeToNodeWith(layer, node2, edge, null);
  }

  /**
   * Places a zero-size node at the absolute end point of the edge on node2's side and gives it a
   * MergeInfo naming that end node. The edge itself is not reconnected. Any node2 other than the
   * source is treated as the target side.
   */
  public org.calderio.graphml.base.Node splitEdgeToNodeWith(Layer layer, org.calderio.graphml.base.Node node2, org.calderio.graphml.base.Edge edge, Bound bound)
  {
    org.calderio.graphml.base.Node node3 = graph.createNode();
    graph.setSize(node3, 0.0D, 0.0D);
    boolean flag = node2 == edge.source();
    org.calderio.graphml.geom.Point point = flag ? graph.getSourcePointAbs(edge) : graph.getTargetPointAbs(edge);
    graph.setLocation(node3, point.x, point.y);
    // The end node passed here is node2 when node2 is the source. Otherwise it is the edge's
    // target, whatever node2 is.
    setMergeInfo(node3, flag ? edge.source() : edge.target(), edge, bound);
    layer.add(node3);
    return node3;
  }

  /**
   * Removes the bend node node2 and turns its position into a bend on its original edge. If the
   * original node is the edge's source, the bend becomes the new first point. Otherwise it is
   * appended as the last point. The layer is found through node2's stored layer index.
   */
  public void collapseBendNode(org.calderio.graphml.base.Node node2)
  {
    int flag = Constants.FLAG;
    NodeInfo nodeinfo = layerAssignment.getNodeInfo(node2);
    Layer layer = layerManager.getLayer(nodeinfo.getLayerIndex());
    org.calderio.graphml.base.Node node3 = nodeinfo.getOriginalNode();
    org.calderio.graphml.base.Edge edge = nodeinfo.getOriginalEdge();
    org.calderio.graphml.multistage.EdgeLayout edgelayout = graph.getEdgeLayout(edge);
    if(edge.source() == node3)
    {
      // shift all bends back by one to make room for the new first bend
      edgelayout.addPoint(0.0D, 0.0D);
      // Walks down from the last index, copying point i-1 into i. For bends [A,B], addPoint gives
      // [A,B,0], the copies give [A,A,B], and slot 0 is then overwritten.
      int i = edgelayout.pointCount() - 1;
      while(true)
      {
        if(i < 1)
        {
          // The new first bend takes node2's center x and the y of the edge's absolute source
          // point.
          edgelayout.setPoint(0, graph.getCenterX(node2), graph.getSourcePointAbs(edge).getY());
          break;
        }
        org.calderio.graphml.geom.Point point1 = edgelayout.getPoint(i - 1);
        edgelayout.setPoint(i, point1.x, point1.y);
        i--;
        if(flag != 0)
          break;
      }

      if(flag == 0)
      {
        // The node leaves its layer before the graph, so the layer never holds a node that is no
        // longer in the graph.
        layer.remove(node2);
        graph.removeNode(node2);
        return;
      }
    }
    // Target-side case: the bend takes node2's center x and the target point's y, and is appended
    // after all existing bends.
    org.calderio.graphml.geom.Point point = graph.getTargetPointAbs(edge);
    edgelayout.addPoint(graph.getCenterX(node2), point.getY());
    layer.remove(node2);
    graph.removeNode(node2);
  }

  /**
   * Same as insertNodeOnEdgeWith with no bound.
   */
  public org.calderio.graphml.base.Node insertNodeOnEdge(org.calderio.graphml.base.Edge edge, boolean flag)
  {
    return insertNodeOnEdgeWith(edge, flag, (Bound)null);
  }

  /**
   * Cuts one end of the edge off onto a new zero-size node. flag true means the source end, false
   * the target end. The node sits at the old absolute end point and lies in the layer of the node
   * it replaces. It gets a SplitNodeInfo naming that end node, and the edge is re-attached to it.
   */
  public org.calderio.graphml.base.Node insertNodeOnEdgeWith(org.calderio.graphml.base.Edge edge, boolean flag, Bound bound)
  {
    // The layer index comes from the end node being replaced, so the helper shares that node's
    // layer.
    int i = layerAssignment.getNodeInfo(flag ? edge.source() : edge.target()).getLayerIndex();
    org.calderio.graphml.base.Node node2 = graph.createNode();
    graph.setSize(node2, 0.0D, 0.0D);
    org.calderio.graphml.geom.Point point = flag ? graph.getSourcePointAbs(edge) : graph.getTargetPointAbs(edge);
    graph.setLocation(node2, point.x, point.y);
    setSplitInfo(node2, flag ? edge.source() : edge.target(), edge, bound);
    Layer layer = layerManager.getLayer(i);
    layer.add(node2);
    if(flag)
    {
      // Saved before the reset so restoreEdgeFromNode can return it. A second split of the same
      // edge on the same side replaces the saved value.
      savedSourcePoints.put(edge, graph.getSourcePointRel(edge));
      // The node has zero size and sits at the old absolute point. A relative point at the origin
      // therefore keeps the edge ending where it did.
      graph.setSourcePointRel(edge, org.calderio.graphml.geom.Point.ORIGIN);
      graph.changeEdge(edge, node2, edge.target());
      // When Constants.FLAG is zero the source case returns here, so each call moves only one end.
      if(Constants.FLAG == 0)
        return node2;
    }
    savedTargetPoints.put(edge, graph.getTargetPointRel(edge));
    graph.setTargetPointRel(edge, org.calderio.graphml.geom.Point.ORIGIN);
    graph.changeEdge(edge, edge.source(), node2);
    return node2;
  }

  /**
   * Undoes insertNodeOnEdgeWith. An out-edge on node2 means the source end was split. Otherwise
   * the in-edge is used and the target end was split. The edge goes back to the original node,
   * gets its saved relative point back, and keeps node2's position as a bend. It is returned.
   */
  public org.calderio.graphml.base.Edge restoreEdgeFromNode(org.calderio.graphml.base.Node node2)
  {
    int flag = Constants.FLAG;
    NodeInfo nodeinfo = layerAssignment.getNodeInfo(node2);
    Layer layer = layerManager.getLayer(nodeinfo.getLayerIndex());
    org.calderio.graphml.base.Edge edge;
    if(node2.outDegree() > 0)
    {
      edge = node2.firstOutEdge();
      graph.changeEdge(edge, nodeinfo.getOriginalNode(), node2.firstOutEdge().target());
      // Precondition: the edge passed through insertNodeOnEdgeWith on this side, so a saved point
      // exists.
      graph.setSourcePointRel(edge, (org.calderio.graphml.geom.Point)savedSourcePoints.get(edge));
      org.calderio.graphml.multistage.EdgeLayout edgelayout = graph.getEdgeLayout(edge);
      // Same downward shift as in collapseBendNode, freeing index 0 for a bend at node2.
      edgelayout.addPoint(0.0D, 0.0D);
      int i = edgelayout.pointCount() - 1;
      while(true)
      {
        if(i < 1)
        {
          // The source point was restored before this line, so the bend's y follows the original
          // node's end point and not node2's.
          edgelayout.setPoint(0, graph.getCenterX(node2), graph.getSourcePointAbs(edge).getY());
          break;
        }
        org.calderio.graphml.geom.Point point1 = edgelayout.getPoint(i - 1);
        edgelayout.setPoint(i, point1.x, point1.y);
        i--;
        if(flag != 0)
          break;
      }

      if(flag == 0)
      {
        layer.remove(node2);
        graph.removeNode(node2);
        return edge;
      }
    }
    // Target-side restore. The saved target point is reapplied first, then the bend is appended,
    // reading y from the restored absolute target point.
    edge = node2.firstInEdge();
    graph.changeEdge(edge, node2.firstInEdge().source(), nodeinfo.getOriginalNode());
    graph.setTargetPointRel(edge, (org.calderio.graphml.geom.Point)savedTargetPoints.get(edge));
    org.calderio.graphml.geom.Point point = graph.getTargetPointAbs(edge);
    graph.getEdgeLayout(edge).addPoint(graph.getCenterX(node2), point.getY());
    layer.remove(node2);
    graph.removeNode(node2);
    return edge;
  }

  /**
   * Same as createBridgeNodeWith with no bound, so the bound is derived from the edge.
   */
  public org.calderio.graphml.base.Node createBridgeNode(Layer layer, org.calderio.graphml.base.Edge edge)
  {
    return createBridgeNodeWith(layer, edge, (Bound)null);
  }

  /**
   * Creates a zero-size node with a BridgeNodeInfo for the edge and adds it to the layer. No edges
   * are attached here. A null bound makes createBridgeInfo derive one from the layer assignment.
   */
  public org.calderio.graphml.base.Node createBridgeNodeWith(Layer layer, org.calderio.graphml.base.Edge edge, Bound bound)
  {
    org.calderio.graphml.base.Node node2 = graph.createNode();
    graph.setSize(node2, 0.0D, 0.0D);
    if(bound == null)
    {
      createBridgeInfo(node2, edge);
      if(Constants.FLAG != 0)
        createBridgeInfoWith(node2, edge, bound);
    } else
    {
      createBridgeInfoWith(node2, edge, bound);
    }
    layer.add(node2);
    return node2;
  }

  /**
   * Creates a layer at index i. With flag true, the outgoing edges of layer i - 1 are routed
   * through it; otherwise the incoming edges of layer i + 1.
   */
  public Layer createLayerNode(boolean flag, int i)
  {
    if(flag)
    {
      // Byte 1 is the layer type passed for the layer made by either branch.
      Layer layer1 = layerManager.createLayer((byte)1, i);
      Layer layer2 = layerManager.getLayer(i - 1);
      routeCells(layer2, true, layer1);
      return layer1;
    } else
    {
      Layer layer1 = layerManager.createLayer((byte)1, i);
      Layer layer3 = layerManager.getLayer(i + 1);
      routeCells(layer3, false, layer1);
      return layer1;
    }
  }

  /**
   * Sends the edges of one layer through layer1. With flag true it visits each node's out-edges,
   * sorted by the left comparator. Otherwise it visits in-edges, sorted by the right comparator.
   * Each routeEdge call adds one node to layer1, so layer1's order follows the node order of
   * layer, then the comparator order within each node.
   */
  private void routeCells(Layer layer, boolean flag, Layer layer1)
  {
    int flag1 = Constants.FLAG;
    rightPass:
    {
      if(flag)
      {
        if(leftComparator == null)
          leftComparator = new LeftNodeComparator(graph, layerManager, layerAssignment);
        org.calderio.graphml.base.CellCursor cellcursor = layer.getNodes().firstCell();
        while(cellcursor != null)
        {
          org.calderio.graphml.base.Node node2 = (org.calderio.graphml.base.Node)cellcursor.getInfo();
          // Sorting first fixes the order in which helper nodes are appended to layer1, and so
          // their initial order in it.
          node2.sortOutEdges(leftComparator);
          // A snapshot array is needed because routeEdge removes or rewires the edge and adds new
          // ones at the node, which would disturb a walk over the live list.
          org.calderio.graphml.base.Edge aedge1[] = (new org.calderio.graphml.base.EdgeArray(node2.outEdges())).toArray();
          int i1 = 0;
          while(true)
          {
            if(i1 < aedge1.length)
            {
              org.calderio.graphml.base.Edge edge1 = aedge1[i1];
              routeEdge(edge1, layer1, flag);
              i1++;
              if(flag1 != 0)
                break;
              continue;
            }
            cellcursor = cellcursor.next();
            break;
          }

          if(flag1 != 0)
            break rightPass;
        }
        return;
      }
    }
    if(rightComparator == null)
      rightComparator = new RightNodeComparator(graph, layerManager, layerAssignment);
    org.calderio.graphml.base.CellCursor cellcursor1 = layer.getNodes().firstCell();
    while(cellcursor1 != null)
    {
      org.calderio.graphml.base.Node node3 = (org.calderio.graphml.base.Node)cellcursor1.getInfo();
      // Backward pass: same steps on in-edges, so layer1 receives one node per edge entering the
      // nodes of layer.
      node3.sortInEdges(rightComparator);
      org.calderio.graphml.base.Edge aedge[] = (new org.calderio.graphml.base.EdgeArray(node3.inEdges())).toArray();
      int j1 = 0;
      while(true)
      {
        if(j1 < aedge.length)
        {
          org.calderio.graphml.base.Edge edge2 = aedge[j1];
          routeEdge(edge2, layer1, flag);
          j1++;
          if(flag1 != 0)
            break;
          continue;
        }
        cellcursor1 = cellcursor1.next();
        break;
      }

      if(flag1 != 0)
        break;
    }

  }

  /**
   * Picks the bound for a new bridge node from the edge's source info. Type 12 takes
   * anchorHandler's lower bound of the owner node, and type 13 its upper bound. Any other type
   * uses createBridgeNode, which derives the bound from the edge's ends.
   */
  private org.calderio.graphml.base.Node createSplitNode(Layer layer, org.calderio.graphml.base.Edge edge)
  {
    NodeInfo nodeinfo = (NodeInfo)nodeInfos.get(edge.source());
    if(nodeinfo.getType() == 12 || nodeinfo.getType() == 13)
    {
      org.calderio.graphml.base.Node node2 = nodeinfo.getOwnerNode();
      Bound bound = (nodeinfo.getType() != 12) ? anchorHandler.getUpperBound(node2) : anchorHandler.getLowerBound(node2);
      return createBridgeNodeWith(layer, edge, bound);
    } else
    {
      return createBridgeNode(layer, edge);
    }
  }

  /**
   * Replaces one edge by a two-edge path through a new node in layer. The case depends on whether
   * the source or target info has type 1. In the three type-1 cases the edge is kept and rewired
   * to the new node, and one extra edge covers the remaining half. Only the last case creates two
   * fresh edges and removes the original.
   */
  private void routeEdge(org.calderio.graphml.base.Edge edge, Layer layer, boolean flag) {
    int flag1 = Constants.FLAG;
    NodeInfo nodeinfo = (NodeInfo)nodeInfos.get(edge.source());
    NodeInfo nodeinfo1 = (NodeInfo)nodeInfos.get(edge.target());
    boolean flag2 = nodeinfo.getType() == 1;
    boolean flag3 = nodeinfo1.getType() == 1;
    if(flag2 && flag3)
    {
      // Both ends have type 1: the split node is made for the source's original edge, and the edge
      // now ends at it.
      org.calderio.graphml.base.Node node2 = createSplitNode(layer, nodeinfo.getOriginalEdge());
      org.calderio.graphml.base.Node node4 = edge.target();
      org.calderio.graphml.base.Edge edge3 = edge.prevOutEdge();
      if(edge3 == null)
      {
        // The reference edge and the 0/1 placement codes come from the edge's current neighbour in
        // the source's out-list, so rewiring keeps its position there. With no previous out-edge
        // the next one is used.
        graph.changeEdge(edge, edge.source(), edge.nextOutEdge(), 1, node2, null, 0);
        if(flag1 != 0)
          graph.changeEdge(edge, edge.source(), edge3, 0, node2, null, 0);
      } else
      {
        graph.changeEdge(edge, edge.source(), edge3, 0, node2, null, 0);
      }
      // Both flags false, so the second half gets a plain MergedEdgeInfo and no end points are
      // copied.
      createSplitEdge(node2, node4, edge, false, false);
      if(flag1 == 0)
        return;
    }
    // Only the source has type 1: the edge now starts at the new node, keeping its place in the
    // target's in-list, and a new edge links the old source to it.
    if(flag2 && !flag3)
    {
      org.calderio.graphml.base.Node node3 = createSplitNode(layer, nodeinfo.getOriginalEdge());
      org.calderio.graphml.base.Node node5 = edge.source();
      if(edge.prevInEdge() == null)
      {
        graph.changeEdge(edge, node3, null, 0, edge.target(), edge.nextInEdge(), 1);
        if(flag1 != 0)
          graph.changeEdge(edge, node3, null, 0, edge.target(), edge.prevInEdge(), 0);
      } else
      {
        graph.changeEdge(edge, node3, null, 0, edge.target(), edge.prevInEdge(), 0);
      }
      createSplitEdge(node5, node3, edge, false, false);
      if(flag1 == 0)
        return;
    }
    // Only the target has type 1: same rewiring as the first case, but the split node is made for
    // the target's original edge.
    if(flag3 && !flag2)
    {
      org.calderio.graphml.base.Node node6 = createSplitNode(layer, nodeinfo1.getOriginalEdge());
      org.calderio.graphml.base.Node node7 = edge.target();
      org.calderio.graphml.base.Edge edge7 = edge.prevOutEdge();
      if(edge7 == null)
      {
        graph.changeEdge(edge, edge.source(), edge.nextOutEdge(), 1, node6, null, 0);
        if(flag1 != 0)
          graph.changeEdge(edge, edge.source(), edge7, 0, node6, null, 0);
      } else
      {
        graph.changeEdge(edge, edge.source(), edge7, 0, node6, null, 0);
      }
      createSplitEdge(node6, node7, edge, false, false);
      if(flag1 == 0)
        return;
    }
    org.calderio.graphml.base.Node node1;
    // Edges whose info has type 6 go through a routing node tied to the source info's owner node,
    // joined by plain EdgeInfoImpl edges.
    if(((EdgeInfo)edgeInfos.get(edge)).getType() == 6)
    {
      node1 = createRoutingNode(nodeinfo.getOwnerNode(), layer, nodeinfo.getType());
      // createRoutingNode does not add the node to a layer, so it is added here.
      layer.add(node1);
      createEdgeBetween(edge.source(), node1);
      createEdgeBetween(node1, edge.target());
    } else
    {
      node1 = createSplitNode(layer, edge);
      // The first half copies the source point (flag true). changeEdge then places it next to the
      // original edge in the source's out-list, so edge order at the source survives the removal
      // below.
      org.calderio.graphml.base.Edge edge1 = createSplitEdge(edge.source(), node1, edge, true, false);
      graph.changeEdge(edge1, edge1.source(), edge, 0, edge1.target(), null, 1);
      // The second half copies the original target point (flag1 true).
      createSplitEdge(node1, edge.target(), edge, false, true);
    }
    // Removal comes last because the original edge's points, info and list position are all read
    // above.
    graph.removeEdge(edge);
  }

  /**
   * The bound comes from the end the edge points to after layering: the source when the edge info
   * is reversed, else the target.
   */
  public NodeInfo createBridgeInfo(org.calderio.graphml.base.Node node2, org.calderio.graphml.base.Edge edge)
  {
    EdgeInfo edgeinfo = layerAssignment.getEdgeInfo(edge);
    Bound bound = layerAssignment.getNodeInfo(edgeinfo.isReversed() ? edge.source() : edge.target()).getBound();
    return createBridgeInfoWith(node2, edge, bound);
  }

  public NodeInfo createBridgeInfoWith(org.calderio.graphml.base.Node node2, org.calderio.graphml.base.Edge edge, Bound bound)
  {
    BridgeNodeInfo bridgenodeinfo = new BridgeNodeInfo(node2, edge, bound);
    nodeInfos.set(node2, bridgenodeinfo);
    return bridgenodeinfo;
  }

  /**
   * Collects the optional per-edge constraints, candidate groups and label data, then stores one
   * of four info classes. With no constraint and no candidates: SimpleEdgeInfo when there is no
   * data, else TaggedEdgeInfo. Otherwise ConstrainedEdgeInfo without data, or FullEdgeInfo with
   * data. For example, a source constraint plus an edge label gives FullEdgeInfo.
   */
  public EdgeInfo initEdgeInfo(org.calderio.graphml.base.Edge edge)
  {
    org.calderio.graphml.multistage.PortConstraint sourceConstraint = null;
    org.calderio.graphml.multistage.PortConstraint targetConstraint = null;
    Collection sourceCandidates = null;
    Collection targetCandidates = null;
    Object sourceData = null;
    Object targetData = null;
    EdgeKind edgekind = null;
    if(sourceAnchors != null)
      sourceConstraint = (org.calderio.graphml.multistage.PortConstraint)sourceAnchors.get(edge);
    if(targetAnchors != null)
      targetConstraint = (org.calderio.graphml.multistage.PortConstraint)targetAnchors.get(edge);
    if(sourceGroups != null)
    {
      sourceCandidates = (Collection)sourceGroups.get(edge);
      if(sourceCandidates != null)
        sourceCandidates = new ArrayList(sourceCandidates);
    }
    if(targetGroups != null)
    {
      targetCandidates = (Collection)targetGroups.get(edge);
      if(targetCandidates != null)
        targetCandidates = new ArrayList(targetCandidates);
    }
    if(nodeLabels != null)
      sourceData = nodeLabels.get(edge);
    if(edgeLabels != null)
      targetData = edgeLabels.get(edge);
    // Unlike the other providers, this one is looked up on every call.
    org.calderio.graphml.base.DataProvider groupNodes = graph.getDataProvider(org.calderio.graphml.hierarchy.HierarchyKeys.GROUP_NODE);
    if(groupNodes != null)
    {
      // marked end nodes drop their side's candidates and data
      if(groupNodes.getBool(edge.source()))
      {
        sourceCandidates = null;
        sourceData = null;
      }
      if(groupNodes.getBool(edge.target()))
      {
        targetCandidates = null;
        targetData = null;
      }
    }
    if(edgeKinds != null)
    {
      Object obj = edgeKinds.get(edge);
      // A value that is not an EdgeKind is ignored, leaving the kind null.
      if(obj instanceof EdgeKind)
        edgekind = (EdgeKind)obj;
    }
    SimpleEdgeInfo edgeinfo;
    if(sourceConstraint == null && targetConstraint == null && sourceCandidates == null && targetCandidates == null)
    {
      if(sourceData == null && targetData == null)
        edgeinfo = new SimpleEdgeInfo(edgekind);
      else
        edgeinfo = new TaggedEdgeInfo(edgekind, sourceData, targetData);
    } else
    if(sourceData == null && targetData == null)
    {
      edgeinfo = new ConstrainedEdgeInfo(edge, edgekind, sourceConstraint, sourceCandidates, targetConstraint, targetCandidates, sourceData, targetData);
    } else
    {
      edgeinfo = new FullEdgeInfo(edge, edgekind, sourceData, targetData, sourceConstraint, sourceCandidates, targetConstraint, targetCandidates);
    }
    // Replaces any earlier info for the edge.
    edgeInfos.set(edge, edgeinfo);
    return edgeinfo;
  }

  /**
   * Builds a CellInfo from the three optional providers. A missing provider or a value of the
   * wrong type leaves that field null.
   */
  public NodeInfo createCellInfo(org.calderio.graphml.base.Node node2)
  {
    NodeKind nodekind = null;
    if(nodeKinds != null)
    {
      Object obj = nodeKinds.get(node2);
      if(obj instanceof NodeKind)
        nodekind = (NodeKind)obj;
    }
    Bound bound = null;
    if(nodeLimits != null)
    {
      Object obj1 = nodeLimits.get(node2);
      if(obj1 instanceof Bound)
        bound = (Bound)obj1;
    }
    NodeSpec nodespec = null;
    if(nodeSpecs != null)
    {
      Object obj2 = nodeSpecs.get(node2);
      if(obj2 instanceof NodeSpec)
        nodespec = (NodeSpec)obj2;
    }
    CellInfo cellinfo = new CellInfo(nodekind, bound, nodespec);
    nodeInfos.set(node2, cellinfo);
    return cellinfo;
  }

  /**
   * Records the node's origin so removeNodeWithLayout can later compute how far the node was
   * moved.
   */
  public NodeInfo setRectInfo(org.calderio.graphml.base.Node node2, double d, double d1, org.calderio.graphml.base.Edge aedge[])
  {
    RectNodeInfo rectnodeinfo = new RectNodeInfo(d, d1, aedge, null);
    nodeInfos.set(node2, rectnodeinfo);
    return rectnodeinfo;
  }

  public NodeInfo setSplitInfo(org.calderio.graphml.base.Node node2, org.calderio.graphml.base.Node node3, org.calderio.graphml.base.Edge edge, Bound bound)
  {
    SplitNodeInfo splitnodeinfo = new SplitNodeInfo(node3, edge, bound);
    nodeInfos.set(node2, splitnodeinfo);
    return splitnodeinfo;
  }

  public NodeInfo setMergeInfo(org.calderio.graphml.base.Node node2, org.calderio.graphml.base.Node node3, org.calderio.graphml.base.Edge edge, Bound bound)
  {
    MergeInfo mergeinfo = new MergeInfo(node3, edge, bound);
    nodeInfos.set(node2, mergeinfo);
    return mergeinfo;
  }

  /**
   * Creates the linked info for a node that splitEdgeWithNode put onto an edge. The bound is taken
   * from the far end of the kept edge: its target for SourceNodeInfo, its source for
   * TargetNodeInfo.
   */
  public NodeInfo setEdgeInfoPair(boolean flag, org.calderio.graphml.base.Node node2, org.calderio.graphml.base.Edge edge, org.calderio.graphml.base.Node node3, org.calderio.graphml.base.Edge edge2)
  {
    LinkedNodeInfo obj;
    if(flag)
    {
      obj = new SourceNodeInfo(edge, edge2, node3, layerAssignment.getNodeInfo(edge.target()).getBound());
      if(Constants.FLAG == 0)
      {
        nodeInfos.set(node2, obj);
        return obj;
      }
    }
    obj = new TargetNodeInfo(edge, edge2, node3, layerAssignment.getNodeInfo(edge.source()).getBound());
    nodeInfos.set(node2, obj);
    return obj;
  }

  /**
   * Unlike the other helpers, this node is 1 by 1. Type 12 takes the owner's lower bound, 13 its
   * upper bound, and any other type no bound. The node is registered in anchorHandler's routing
   * node collection for the owner. The caller must add it to a layer.
   */
  public org.calderio.graphml.base.Node createRoutingNode(org.calderio.graphml.base.Node node2, Layer layer, byte byte0)
  {
    org.calderio.graphml.base.Node node3 = graph.createNode();
    graph.setSize(node3, 1.0D, 1.0D);
    Bound bound = null;
    switch(byte0)
    {
    case 12:
      bound = anchorHandler.getLowerBound(node2);
      break;

    case 13:
      bound = anchorHandler.getUpperBound(node2);
      break;
    }
    RoutingNodeInfo routingnodeinfo = new RoutingNodeInfo(bound, node2, layer, byte0);
    nodeInfos.set(node3, routingnodeinfo);
    anchorHandler.getRoutingNodes(node2).add(node3);
    return node3;
  }

  public org.calderio.graphml.base.Node createObjectNode(Layer layer, Object obj)
  {
    org.calderio.graphml.base.Node node2 = graph.createNode();
    graph.setSize(node2, 0.0D, 0.0D);
    // Layer type 2 selects ObjectNodeInfo; any other layer type selects PlainObjectNodeInfo.
    setObjectInfo(node2, obj, layer.getType() == 2);
    layer.add(node2);
    return node2;
  }

  public NodeInfo setObjectInfo(org.calderio.graphml.base.Node node2, Object obj, boolean flag)
  {
    LinkedNodeInfo obj1;
    if(flag)
    {
      obj1 = new ObjectNodeInfo(node2, obj, null);
      if(Constants.FLAG == 0)
      {
        nodeInfos.set(node2, obj1);
        return obj1;
      }
    }
    obj1 = new PlainObjectNodeInfo(node2, obj, null);
    nodeInfos.set(node2, obj1);
    return obj1;
  }

  public NodeInfo setNodeInfo(org.calderio.graphml.base.Node node2, org.calderio.graphml.base.Edge edge)
  {
    // The bound comes from the info of the edge's source node.
    BendNodeInfo bendnodeinfo = new BendNodeInfo(edge, layerAssignment.getNodeInfo(edge.source()).getBound());
    nodeInfos.set(node2, bendnodeinfo);
    return bendnodeinfo;
  }

  /**
   * Plain edge with an empty EdgeInfoImpl, used between routing nodes and their neighbours.
   */
  public org.calderio.graphml.base.Edge createEdgeBetween(org.calderio.graphml.base.Node node2, org.calderio.graphml.base.Node node3)
  {
    org.calderio.graphml.base.Edge edge = graph.createEdge(node2, node3);
    EdgeInfoImpl edgeinfoimpl = new EdgeInfoImpl();
    edgeInfos.set(edge, edgeinfoimpl);
    return edge;
  }

  /**
   * Creates a merge node for node2 in layer. Its bound starts from the edge's opposite end: that
   * node's NodeInfo bound, or its nodeLimits value when that is a Bound. The bound is then clamped
   * to node2's anchor bounds. For example, if the start bound lies below the lower anchor bound,
   * the lower bound is used.
   */
  public org.calderio.graphml.base.Node createMergedNode(org.calderio.graphml.base.Node node2, Object obj, Layer layer, org.calderio.graphml.base.Edge edge)
  {
    org.calderio.graphml.base.Node node3 = edge.opposite(node2);
    Bound bound = null;
    if(nodeInfos.get(node3) instanceof NodeInfo)
      bound = ((NodeInfo)nodeInfos.get(node3)).getBound();
    else
    if(nodeLimits.get(node3) instanceof Bound)
      bound = (Bound)nodeLimits.get(node3);
    Bound bound1 = anchorHandler.getLowerBound(node2);
    Bound bound2 = anchorHandler.getUpperBound(node2);
    if(bound1 != null && bound2 != null)
    {
      // clamp the bound into [bound1, bound2]
      if(bound != null)
      {
        if(bound1.compareTo(bound) > 0)
          bound = bound1;
        if(bound2.compareTo(bound) < 0)
        {
          bound = bound2;
          if(Constants.FLAG != 0)
            bound = bound1;
        }
      } else
      {
        // With no start bound, the lower anchor bound is used.
        bound = bound1;
      }
    } else
    {
      // If either anchor bound is missing, the node gets no bound, even when the opposite end had
      // one.
      bound = null;
    }
    org.calderio.graphml.base.Node node4 = graph.createNode();
    graph.setSize(node4, 0.0D, 0.0D);
    MergeNodeInfo mergenodeinfo = new MergeNodeInfo(bound, node2, layer, edge);
    nodeInfos.set(node4, mergenodeinfo);
    layer.add(node4);
    return node4;
  }

  /**
   * Adds an edge from node2 to node3 that stands for part of edge. flag gives SourceBendEdgeInfo
   * and copies edge's relative source point. flag1 gives TargetBendEdgeInfo and copies the target
   * point. Neither gives MergedEdgeInfo. Edge must already have an info in layerAssignment.
   */
  public org.calderio.graphml.base.Edge createSplitEdge(org.calderio.graphml.base.Node node2, org.calderio.graphml.base.Node node3, org.calderio.graphml.base.Edge edge, boolean flag, boolean flag1)
  {
    int flag2 = Constants.FLAG;
    org.calderio.graphml.base.Edge edge2 = graph.createEdge(node2, node3);
    EdgeInfo edgeinfo = layerAssignment.getEdgeInfo(edge);
    MergedEdgeInfo obj;
    if(flag)
    {
      obj = new SourceBendEdgeInfo(edge, edgeinfo);
      graph.setSourcePointRel(edge2, graph.getSourcePointRel(edge));
      if(flag2 == 0)
      {
        edgeInfos.set(edge2, obj);
        return edge2;
      }
    }
    if(flag1)
    {
      obj = new TargetBendEdgeInfo(edge, edgeinfo);
      graph.setTargetPointRel(edge2, graph.getTargetPointRel(edge));
      if(flag2 == 0)
      {
        edgeInfos.set(edge2, obj);
        return edge2;
      }
    }
    obj = new MergedEdgeInfo(edge, edgeinfo);
    edgeInfos.set(edge2, obj);
    return edge2;
  }

  /**
   * Mirror of createSplitEdge for an edge running against the original. The new source point is
   * copied from the original's target point and vice versa, and the plain case is marked reversed.
   */
  public org.calderio.graphml.base.Edge createMergedEdge(org.calderio.graphml.base.Node node2, org.calderio.graphml.base.Node node3, org.calderio.graphml.base.Edge edge, boolean flag, boolean flag1)
  {
    int flag2 = Constants.FLAG;
    org.calderio.graphml.base.Edge edge2 = graph.createEdge(node2, node3);
    EdgeInfo edgeinfo = layerAssignment.getEdgeInfo(edge);
    MergedEdgeInfo obj;
    if(flag)
    {
      obj = new ReverseSourceEdgeInfo(edge, edgeinfo);
      graph.setSourcePointRel(edge2, graph.getTargetPointRel(edge));
      if(flag2 == 0)
      {
        edgeInfos.set(edge2, obj);
        return edge2;
      }
    }
    if(flag1)
    {
      obj = new ReverseTargetEdgeInfo(edge, edgeinfo);
      graph.setTargetPointRel(edge2, graph.getSourcePointRel(edge));
      if(flag2 == 0)
      {
        edgeInfos.set(edge2, obj);
        return edge2;
      }
    }
    MergedEdgeInfo mergededgeinfo = new MergedEdgeInfo(edge, edgeinfo);
    mergededgeinfo.setReversed(true);
    obj = mergededgeinfo;
    edgeInfos.set(edge2, obj);
    return edge2;
  }

  public org.calderio.graphml.base.Edge createEdgeWithInfo(org.calderio.graphml.base.Node node2, org.calderio.graphml.base.Node node3, org.calderio.graphml.base.Edge edge)
  {
    org.calderio.graphml.base.Edge edge2 = graph.createEdge(node2, node3);
    NodeInfo nodeinfo = (NodeInfo)nodeInfos.get(node2);
    NodeInfo nodeinfo1 = (NodeInfo)nodeInfos.get(node3);
    // Both end nodes must already have a NodeInfo. A null edge leaves the kind null.
    SplitEdgeInfo spliteinfo = new SplitEdgeInfo(nodeinfo.getData(), nodeinfo1.getData(), edge, edge == null ? null : layerAssignment.getEdgeInfo(edge).getKind());
    edgeInfos.set(edge2, spliteinfo);
    return edge2;
  }

  /**
   * Registers the edge with the infos of both end nodes, then adds it to the layer of the target
   * node's info.
   */
  public void removeEdgeInfo(org.calderio.graphml.base.Edge edge)
  {
    LayerNodeInfoBase layernodeinfobase = (LayerNodeInfoBase)nodeInfos.get(edge.source());
    layernodeinfobase.registerEdge(edge);
    layernodeinfobase = (LayerNodeInfoBase)nodeInfos.get(edge.target());
    layernodeinfobase.registerEdge(edge);
    Layer layer = layerManager.getLayer(layernodeinfobase.getLayerIndex());
    layer.addEdge(edge);
  }

  /**
   * Puts a new zero-size node on edge next to its end node2. A short edge from node2 to the new
   * node takes over node2's end point, and edge now starts or ends at the new node. The short edge
   * is returned, and the new node gets linked info via setEdgeInfoPair. Any node2 other than the
   * source is treated as the target.
   */
  public org.calderio.graphml.base.Edge splitEdgeWithNode(Layer layer, org.calderio.graphml.base.Edge edge, org.calderio.graphml.base.Node node2)
  {
    boolean flag = edge.source() == node2;
    org.calderio.graphml.base.Node node3 = graph.createNode();
    graph.setSize(node3, 0.0D, 0.0D);
    if(flag)
    {
      org.calderio.graphml.base.Edge edge1 = graph.createEdge(node2, node3);
      graph.setSourcePointRel(edge1, graph.getSourcePointRel(edge));
      // The reset keeps edge's absolute end where it was, because the new node is zero-size and
      // placed by the layout at that point.
      graph.setSourcePointRel(edge, org.calderio.graphml.geom.Point.ORIGIN);
      graph.changeEdge(edge, node3, edge.target());
      MergedEdgeInfo edgeinfobase = new SourceBendEdgeInfo(edge, layerAssignment.getEdgeInfo(edge));
      if(Constants.FLAG == 0)
      {
        edgeInfos.set(edge1, edgeinfobase);
        setEdgeInfoPair(flag, node3, edge, node2, edge1);
        layer.add(node3);
        return edge1;
      }
    }
    org.calderio.graphml.base.Edge edge2 = graph.createEdge(node3, node2);
    graph.setTargetPointRel(edge2, graph.getTargetPointRel(edge));
    graph.setTargetPointRel(edge, org.calderio.graphml.geom.Point.ORIGIN);
    graph.changeEdge(edge, edge.source(), node3);
    MergedEdgeInfo edgeinfobase1 = new TargetBendEdgeInfo(edge, layerAssignment.getEdgeInfo(edge));
    edgeInfos.set(edge2, edgeinfobase1);
    setEdgeInfoPair(flag, node3, edge, node2, edge2);
    layer.add(node3);
    return edge2;
  }

  /**
   * Merges edge into the neighbouring edge across its helper node and drops that node. If the
   * original edge's source is edge's target, edge runs backwards: its bends are put in front of
   * the bends of the helper's first out-edge, which is re-attached to edge's source. Otherwise the
   * bends are appended to the helper's first in-edge, which is re-attached to edge's target. The
   * surviving edge is returned.
   */
  public org.calderio.graphml.base.Edge reverseEdge(org.calderio.graphml.base.Edge edge)
  {
    int flag = Constants.FLAG;
    org.calderio.graphml.multistage.EdgeLayout reversedLayout = graph.getEdgeLayout(edge);
    boolean flag1 = layerAssignment.getEdgeInfo(edge).getOriginalEdge().source() == edge.target();
    if(flag1)
    {
      org.calderio.graphml.base.Node node5 = edge.target();
      org.calderio.graphml.base.Node node7 = edge.source();
      org.calderio.graphml.base.Edge edge6 = node5.firstOutEdge();
      // The surviving edge takes edge's relative source point, since after rewiring it starts at
      // edge's source.
      graph.setSourcePointRel(edge6, graph.getSourcePointRel(edge));
      org.calderio.graphml.multistage.EdgeLayout edgelayout = graph.getEdgeLayout(edge6);
      int i = 0;
      while(true)
      {
        // make room in front for the bends of the removed edge
        if(i < reversedLayout.pointCount())
        {
          edgelayout.addPoint(0.0D, 0.0D);
          i++;
          if(flag == 0)
            continue;
        } else
        {
          i = edgelayout.pointCount() - 1;
        }
        while(true)
        {
          // Shifts the old points up by n, the count of the removed edge's bends. For n=2 and old
          // bends [A], the list [A,0,0] becomes [A,0,A], and the next loop writes P,Q into slots 0
          // and 1, giving [P,Q,A].
          if(i >= reversedLayout.pointCount())
          {
            org.calderio.graphml.geom.Point point3 = edgelayout.getPoint(i - reversedLayout.pointCount());
            edgelayout.setPoint(i, point3.x, point3.y);
            i--;
            if(flag != 0)
              break;
            continue;
          }
          i = 0;
          break;
        }
        while(true)
        {
          if(i < reversedLayout.pointCount())
          {
            org.calderio.graphml.geom.Point point4 = reversedLayout.getPoint(i);
            edgelayout.setPoint(i, point4.x, point4.y);
            i++;
            if(flag != 0)
              break;
            continue;
          }
          edge = node5.firstOutEdge();
          // The out-edge is re-attached to start at node7 before node5 is removed.
          graph.changeEdge(edge, node7, node5.firstOutEdge().target());
          graph.removeNode(node5);
          break;
        }
        if(flag != 0)
          break;
        return edge;
      }
    }
    org.calderio.graphml.base.Node node2 = edge.source();
    org.calderio.graphml.base.Node node3 = edge.target();
    // Forward case: the in-edge of the helper takes edge's target point, since it will end where
    // edge ended.
    graph.setTargetPointRel(node2.firstInEdge(), graph.getTargetPointRel(edge));
    org.calderio.graphml.multistage.EdgeLayout edgelayout1 = graph.getEdgeLayout(node2.firstInEdge());
    int i1 = 0;
    while(true)
    {
      if(i1 < reversedLayout.pointCount())
      {
        org.calderio.graphml.geom.Point point = reversedLayout.getPoint(i1);
        // Edge's bends are appended in their own order after the in-edge's bends.
        edgelayout1.addPoint(point.x, point.y);
        i1++;
        if(flag != 0)
          break;
        continue;
      }
      edge = node2.firstInEdge();
      graph.changeEdge(edge, node2.firstInEdge().source(), node3);
      break;
    }
    graph.removeNode(node2);
    return edge;
  }

  /**
   * Replaces edge by source→new node→target. Each half copies the end point on its side and
   * carries bend info pointing to the original edge. The original edge is removed last because its
   * points and infos are read first.
   */
  public org.calderio.graphml.base.Node insertBendNode(Layer layer, org.calderio.graphml.base.Edge edge)
  {
    org.calderio.graphml.base.Node node2 = graph.createNode();
    graph.setSize(node2, 0.0D, 0.0D);
    org.calderio.graphml.base.Edge edge1 = graph.createEdge(edge.source(), node2);
    graph.setSourcePointRel(edge1, graph.getSourcePointRel(edge));
    SourceBendEdgeInfo sourcebendeinfo = new SourceBendEdgeInfo(edge, layerAssignment.getEdgeInfo(edge));
    edgeInfos.set(edge1, sourcebendeinfo);
    org.calderio.graphml.base.Edge edge2 = graph.createEdge(node2, edge.target());
    graph.setTargetPointRel(edge2, graph.getTargetPointRel(edge));
    TargetBendEdgeInfo targetbendeinfo = new TargetBendEdgeInfo(edge, layerAssignment.getEdgeInfo(edge));
    edgeInfos.set(edge2, targetbendeinfo);
    setNodeInfo(node2, edge);
    layer.add(node2);
    graph.removeEdge(edge);
    return node2;
  }

  /**
   * Undoes a bend node by restoring its original edge. Any end node no longer in a graph is
   * reinserted and centered on the node next to node2 on that side. The bend list is rebuilt as
   * the in-edge's bends, node2's center, then the out-edge's bends. For example, [A], C and [B]
   * give [A,C,B]. End points come from the two halves.
   */
  public org.calderio.graphml.base.Edge mergeNodeEdges(org.calderio.graphml.base.Node node2)
  {
    int flag = Constants.FLAG;
    NodeInfo nodeinfo = layerAssignment.getNodeInfo(node2);
    org.calderio.graphml.base.Edge edge = nodeinfo.getOriginalEdge();
    if(edge.source().getGraph() == null)
    {
      graph.reInsertNode(edge.source());
      org.calderio.graphml.geom.Point point = graph.getCenter(node2.firstInEdge().source());
      graph.setCenter(edge.source(), point);
    }
    if(edge.target().getGraph() == null)
    {
      graph.reInsertNode(edge.target());
      org.calderio.graphml.geom.Point point1 = graph.getCenter(node2.firstOutEdge().target());
      graph.setCenter(edge.target(), point1);
    }
    graph.reInsertEdge(edge);
    org.calderio.graphml.multistage.EdgeLayout edgelayout = graph.getEdgeLayout(edge);
    // Clears whatever bends the original edge still held before the halves' bends are copied in.
    edgelayout.clearPoints();
    org.calderio.graphml.base.Edge edge1 = node2.firstInEdge();
    graph.setSourcePointRel(edge, graph.getSourcePointRel(edge1));
    org.calderio.graphml.multistage.EdgeLayout edgelayout1 = graph.getEdgeLayout(edge1);
    int i = 0;
    org.calderio.graphml.geom.Point point2;
    while(true)
    {
      if(i < edgelayout1.pointCount())
      {
        point2 = edgelayout1.getPoint(i);
        if(flag != 0)
          break;
        edgelayout.addPoint(point2.x, point2.y);
        i++;
        continue;
      }
      point2 = graph.getCenter(node2);
      break;
    }

    edgelayout.addPoint(point2.x, point2.y);
    org.calderio.graphml.base.Edge edge2 = node2.firstOutEdge();
    org.calderio.graphml.multistage.EdgeLayout edgelayout2 = graph.getEdgeLayout(edge2);
    for(int j = 0; j < edgelayout2.pointCount(); j++)
    {
      org.calderio.graphml.geom.Point point3 = edgelayout2.getPoint(j);
      edgelayout.addPoint(point3.x, point3.y);
      if(flag != 0)
        return edge2;
    }

    // The target point is copied before node2 is removed, while the out-edge is still readable.
    graph.setTargetPointRel(edge, graph.getTargetPointRel(edge2));
    graph.removeNode(node2);
    return edge;
  }

  /**
   * A PendingEdgeInfo is resolved with the given side and constraint and then stored. Any other
   * entry prints a warning to System.err and is replaced. A non-null info becomes a FullEdgeInfo
   * copy. A null entry becomes a ConstrainedEdgeInfo holding the constraint on the source side
   * when flag is true, else on the target side.
   */
  public EdgeInfo createEdgeInfo(org.calderio.graphml.base.Edge edge, boolean flag, org.calderio.graphml.multistage.PortConstraint portconstraint)
  {
    int flag1 = Constants.FLAG;
    EdgeInfo obj = (EdgeInfo)edgeInfos.get(edge);
    if(obj instanceof PendingEdgeInfo)
    {
      obj = ((PendingEdgeInfo)obj).resolve(flag, portconstraint);
      if(flag1 == 0)
      {
        edgeInfos.set(edge, obj);
        return obj;
      }
    }
    System.err.println((new StringBuilder()).append("warning : unidentified edge type ").append(obj).append(" for ").append(edge).toString());
    if(obj != null)
    {
      obj = new FullEdgeInfo(edge, obj.getKind(), obj.getSourceData(), obj.getTargetData(), obj.getSourceConstraint(), obj.getSourceCandidates(), obj.getTargetConstraint(), obj.getTargetCandidates());
      if(flag1 == 0)
      {
        edgeInfos.set(edge, obj);
        return obj;
      }
    }
    // The kind comes from edgeKinds when it holds an EdgeKind for the edge. Otherwise a new
    // EdgeKind is used.
    if(edgeKinds != null && (edgeKinds.get(edge) instanceof EdgeKind))
    {
      obj = new ConstrainedEdgeInfo(edge, (EdgeKind)edgeKinds.get(edge), flag ? portconstraint : null, null, flag ? null : portconstraint, null);
      if(flag1 == 0)
      {
        edgeInfos.set(edge, obj);
        return obj;
      }
    }
    obj = new ConstrainedEdgeInfo(edge, new EdgeKind(), flag ? portconstraint : null, null, flag ? null : portconstraint, null);
    edgeInfos.set(edge, obj);
    return obj;
  }

  /**
   * Keeps the kind, constraints and candidates of the current info but replaces its source and
   * target data with obj and obj1. The edge must already have an info.
   */
  public EdgeInfo replaceEdgeInfo(org.calderio.graphml.base.Edge edge, Object obj, Object obj1)
  {
    EdgeInfo edgeinfo = (EdgeInfo)edgeInfos.get(edge);
    FullEdgeInfo fulledgeinfo = new FullEdgeInfo(edge, edgeinfo.getKind(), obj, obj1, edgeinfo.getSourceConstraint(), edgeinfo.getSourceCandidates(), edgeinfo.getTargetConstraint(), edgeinfo.getTargetCandidates());
    edgeInfos.set(edge, fulledgeinfo);
    return fulledgeinfo;
  }

  /**
   * The node takes the rectangle's size and location, and the rectangle's x and y are saved as its
   * origin for removeNodeWithLayout.
   */
  public org.calderio.graphml.base.Node createRectNode(Layer layer, Rectangle2D.Double double1, org.calderio.graphml.base.Edge aedge[])
  {
    org.calderio.graphml.base.Node node2 = graph.createNode();
    graph.setSize(node2, double1.width, double1.height);
    graph.setLocation(node2, double1.x, double1.y);
    setRectInfo(node2, double1.x, double1.y, aedge);
    layer.add(node2);
    return node2;
  }

  /**
   * Removes a rect node. Before that, every bend of the edges recorded with it is moved by the
   * same offset the node moved since it was created.
   */
  public void removeNodeWithLayout(org.calderio.graphml.base.Node node2)
  {
    int flag = Constants.FLAG;
    RectNodeInfo rectnodeinfo = (RectNodeInfo)nodeInfos.get(node2);
    Layer layer = layerManager.getLayer(rectnodeinfo.getLayerIndex());
    org.calderio.graphml.multistage.NodeLayout nodelayout = graph.getNodeLayout(node2);
    double d = rectnodeinfo.originX;
    double d1 = nodelayout.getX();
    double d2 = rectnodeinfo.originY;
    double d3 = nodelayout.getY();
    // The offset is the current layout position minus the saved origin. For example, origin
    // (10,20) and position (15,18) give an offset of (+5,-2) for every bend.
    double d4 = d1 - d;
    double d5 = d3 - d2;
    // move the bends of the attached edges along with the node
    int i = 0;
    while(i < rectnodeinfo.edges.length)
    {
      org.calderio.graphml.base.Edge edge = rectnodeinfo.edges[i];
      org.calderio.graphml.multistage.EdgeLayout edgelayout = graph.getEdgeLayout(edge);
      if(flag != 0)
        return;
      int j = 0;
      while(true)
      {
        if(j < edgelayout.pointCount())
        {
          org.calderio.graphml.geom.Point point = edgelayout.getPoint(j);
          edgelayout.setPoint(j, point.x + d4, point.y + d5);
          j++;
          if(flag != 0)
            break;
          continue;
        }
        i++;
        break;
      }

      if(flag != 0)
        break;
    }

    // Bends are moved before removal because the node's layout position is read above.
    layer.remove(node2);
    graph.removeNode(node2);
  }

  /**
   * Precondition: the edge's current info is a PendingEdgeInfo. Any other type makes the cast
   * throw ClassCastException.
   */
  public void wrapEdgeInfo(org.calderio.graphml.base.Edge edge)
  {
    PendingEdgeInfo pendingedgeinfo = (PendingEdgeInfo)edgeInfos.get(edge);
    WrappedEdgeInfo wrappededgeinfo = new WrappedEdgeInfo(pendingedgeinfo);
    edgeInfos.set(edge, wrappededgeinfo);
  }
}
