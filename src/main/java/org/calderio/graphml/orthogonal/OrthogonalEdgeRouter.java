/*
 * Routes the edges of a layered orthogonal layout, working with a GroupNodeHandler, a
 * NodeSideHandler and, when edge group data exists, an EdgeGroupRouter. The caller drives it in
 * stages. mapIndex and routeCells run before node placement: there each ordinary node gets
 * NodeSides slots, and every side-port edge is rerouted through a dummy node in the same layer.
 * releaseRouting runs after placement: computeLayout walks the layers in sequence, shifts them
 * apart, assigns horizontal channel tracks, reconnects side-port edges to their owners with bends
 * and writes the collected bends into the edge layouts. Port constraints are read through private
 * copies that replace the caller's providers until dispose puts them back.
 */
package org.calderio.graphml.orthogonal;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.calderio.graphml.multistage.PortConstraint;
import org.calderio.graphml.multistage.PortConstraintKeys;

/**
 * routeEdges builds state that computeLayout consumes: the LayerInfo sequence, NodeSides per node,
 * port dummies and saved port offsets. dispose sets graph to null, so any later call that reads
 * the graph fails.
 */
class OrthogonalEdgeRouter
{
   private org.calderio.graphml.multistage.LayoutGraph graph;
   /**
    * Maps each node to its layer index. countEdgeSlots reads it as an int to bucket nodes, and
    * routeEdges copies the owner's entry onto each port dummy so the dummy sits in the owner's
    * layer.
    */
   private org.calderio.graphml.base.ArrayNodeMap nodeIndex;
   /**
    * Holds the constructor's nodegroups argument. A non-null entry maps a node to an edge, as
    * propagateEdgeData casts it. routeEdges builds slots and dummies only for nodes without an
    * entry.
    */
   private org.calderio.graphml.base.ArrayNodeMap nodeFlags;
   /**
    * Boolean per edge. countEdgeSlots swaps the source and target group of every edge for which it
    * is true.
    */
   private org.calderio.graphml.base.EdgeMap edgeFlags;
   /**
    * nodeGroups, edgeDirections, sourceLimits and targetLimits are only stored here by attachMaps
    * and handed on to the helpers; dispose clears them.
    */
   private org.calderio.graphml.base.ArrayNodeMap nodeGroups;
   private org.calderio.graphml.base.DataProvider sourceLimits;
   private org.calderio.graphml.base.EdgeMap edgeDirections;
   private org.calderio.graphml.base.DataProvider targetLimits;
   /**
    * True when the graph had a source or a target port constraint provider at construction. It
    * selects the constraint-aware branches of clearEdgePoints, reverseEdgeRoutes and
    * propagateEdgeData.
    */
   private boolean hasEdgeRouting;
   /**
    * True when the graph had a source or a target group provider. Only then are EdgeGroupRouter
    * and its two group maps created, so bendRouter stays null otherwise.
    */
   private boolean hasEdgeDirectionData;
   /**
    * One LayerInfo per layer, built by routeEdges in layer order. computeLayout removes the cells
    * of group layers from it as it consumes them, so later passes see only the remaining layers.
    */
   private org.calderio.graphml.base.ItemList cellSequence;
   /**
    * In computeLayout, true assigns tracks to the horizontal runs between ordinary layers. False
    * only widens each gap to minDistance and lets the second pass add bends at the layer bounds.
    */
   private boolean compactLayout = false;
   private double nodeSpacing = 20.0;
   /**
    * Sets the end margins in spacingForLevel. With 0.5, a side of length 60 with 3 edges gets a
    * gap of 60 / (2 + 1) = 20 and margins of 10, so edges sit at 10, 30 and 50.
    */
   private double spacingFactor = 0.5;
   /**
    * Used as a minimum clearance: as slot insets in routeEdges, as padding next to SPACED layers
    * and as the least room below the last layer in computeLayout.
    */
   private double nodeWidth;
   private double nodeHeight;
   private GroupNodeHandler nodeRouter;
   private NodeSideHandler postProcessor;
   private EdgeGroupRouter bendRouter;
   /**
    * setNodeBounds writes the west overhang here, and createNodeMaps registers it under
    * WEST_EXTENSION_KEY while routing runs.
    */
   private org.calderio.graphml.base.ArrayNodeMap bendXMap;
   /**
    * Holds the east overhang, registered under EAST_EXTENSION_KEY.
    */
   private org.calderio.graphml.base.ArrayNodeMap bendYMap;
   /**
    * Extent above each node from setNodeBounds. computeLayout subtracts it from the node's y to
    * get the layer top and the target layer's outer top.
    */
   private org.calderio.graphml.base.ArrayNodeMap xSpanMap;
   /**
    * Extent below each node. computeLayout adds it to the node's bottom to get the layer bottom.
    */
   private org.calderio.graphml.base.ArrayNodeMap ySpanMap;
   /**
    * Non-null only for port dummies, where it names the node that owns the dummy. routeEdges and
    * pass two of computeLayout skip any node with an entry.
    */
   private org.calderio.graphml.base.ArrayNodeMap nodeCellMap;
   /**
    * The caller's port constraint providers, saved by initEdgeProviders. restoreEdgeProviders
    * registers them again, and reverseEdgeRoutes reads swapped flags from them.
    */
   private org.calderio.graphml.base.DataProvider savedSourceProvider;
   private org.calderio.graphml.base.DataProvider savedTargetProvider;
   /**
    * Private per-edge port constraints, registered under the constraint keys while this router is
    * alive. They are created only when port constraint or group data exists.
    */
   private org.calderio.graphml.base.EdgeMap sourceFlagMap;
   private org.calderio.graphml.base.EdgeMap targetFlagMap;
   /**
    * Bends collected per edge during computeLayout, in path order from source to target. The map
    * exists only while computeLayout runs.
    */
   private Map edgeBendLists;
   /**
    * Group ids per edge as passed to EdgeGroupRouter, filled by countEdgeSlots with flagged edges
    * swapped.
    */
   private org.calderio.graphml.base.EdgeMap edgeSourceMap;
   private org.calderio.graphml.base.EdgeMap edgeTargetMap;
   /**
    * NodeSides per ordinary node, set by routeEdges. Pass two of computeLayout applies them and
    * then disposes the map.
    */
   private org.calderio.graphml.base.ArrayNodeMap nodeTypeMap;
   /**
    * Node type map from NodeTypes. Port dummies are marked PORT_DUMMY in it, and
    * NodeTypes.getLayerType reads it to classify whole layers.
    */
   private org.calderio.graphml.base.ArrayNodeMap nodeLayoutMap;
   /**
    * One zero-sized NodeSides shared by every node without post or group sides, so the slot loops
    * can read all three sets of slots without null checks.
    */
   private static NodeSides emptyBox = new NodeSides(0,0,0,0);
   /**
    * Each port dummy edge's relative port offset from before it was moved to the dummy.
    * reconnectSource and the other reconnect methods restore it for strongly constrained ends.
    */
   private org.calderio.graphml.base.EdgeMap savedSourcePoints;
   private org.calderio.graphml.base.EdgeMap savedTargetPoints;
   /**
    * Holds the constructor's cellsequence argument; only dispose touches it afterwards.
    */
   private org.calderio.graphml.base.ItemList edgeSequence;
   /**
    * When true, routeEdges infers a side for every unconstrained or any-side edge from the sides
    * of its neighbours in the edge order.
    */
   private boolean strictMode = false;
   private boolean orthogonalMode = true;
   /**
    * When true, the fan-out segments of a group node are added to the track assigner under one
    * fresh marker object per node.
    */
   private boolean useSentinels = true;

   /**
    * Returned by getSourceFlag and getTargetFlag when no flag maps exist, that is, when the graph
    * has neither port constraint nor group data.
    */
   private static final PortConstraint DEFAULT_SOURCE = PortConstraint.create((byte)2);
   private static final PortConstraint DEFAULT_TARGET = PortConstraint.create((byte)1);

   /**
    * The flag maps must exist before the two helpers are constructed, because both receive them as
    * arguments. Without either kind of data they receive null maps.
    */
   public OrthogonalEdgeRouter(org.calderio.graphml.multistage.LayoutGraph layoutgraph, org.calderio.graphml.base.ArrayNodeMap nodeindex, org.calderio.graphml.base.ArrayNodeMap nodegroups, org.calderio.graphml.base.EdgeMap edgeFlags, org.calderio.graphml.base.ItemList cellsequence)
   {
      graph = layoutgraph;
      edgeSequence = cellsequence;
      nodeIndex = nodeindex;
      nodeFlags = nodegroups;
      this.edgeFlags = edgeFlags;
      nodeLayoutMap = NodeTypes.getNodeTypeMap(layoutgraph);
      // Only the presence of the providers is checked here. Their values are copied into the
      // private maps by initEdgeProviders.
      hasEdgeRouting = layoutgraph.getDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY) != null || layoutgraph.getDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY) != null;
      hasEdgeDirectionData = layoutgraph.getDataProvider(PortConstraintKeys.SOURCE_GROUP_KEY) != null || layoutgraph.getDataProvider(PortConstraintKeys.TARGET_GROUP_KEY) != null;
      if(hasEdgeRouting || hasEdgeDirectionData)
         initEdgeProviders();
      if(hasEdgeDirectionData)
      {
         // Group data needs its own pair of edge maps. countEdgeSlots fills them, and dispose
         // frees them together with bendRouter.
         edgeSourceMap = layoutgraph.createEdgeMap();
         edgeTargetMap = layoutgraph.createEdgeMap();
         bendRouter = new EdgeGroupRouter(layoutgraph, nodeindex, cellsequence, nodegroups, edgeSourceMap, edgeTargetMap, sourceFlagMap, targetFlagMap);
      }
      // GroupNodeHandler is always created; it is set to the current orthogonalMode, so later
      // changes must go through setOrthogonalMode to reach it.
      nodeRouter = new GroupNodeHandler(layoutgraph, nodeLayoutMap, nodeindex, cellsequence, nodegroups, edgeFlags, sourceFlagMap, targetFlagMap);
      nodeRouter.setOrthogonalMode(orthogonalMode);
      postProcessor = new NodeSideHandler(layoutgraph, this);
   }

   public void setStrictMode(boolean flag)
   {
      strictMode = flag;
   }

   public void setOrthogonalMode(boolean flag)
   {
      orthogonalMode = flag;
      nodeRouter.setOrthogonalMode(flag);
   }

   /**
    * The parameter named edgeflags is stored as sourceLimits and edgepath as targetLimits. All
    * four maps are forwarded in the same order to whichever helpers exist.
    */
   public void attachMaps(org.calderio.graphml.base.ArrayNodeMap nodegroups, org.calderio.graphml.base.DataProvider edgeflags, org.calderio.graphml.base.EdgeMap edgedirections, org.calderio.graphml.base.DataProvider edgepath)
   {
      nodeGroups = nodegroups;
      edgeDirections = edgedirections;
      sourceLimits = edgeflags;
      targetLimits = edgepath;
      if(bendRouter != null)
         bendRouter.attachMaps(nodegroups, edgeflags, edgedirections, edgepath);
      if(nodeRouter != null)
         nodeRouter.attachMaps(nodegroups, edgeflags, edgedirections, edgepath);
   }

   /**
    * Keeps one spacing for this router, GroupNodeHandler and NodeSideHandler. routeEdges and
    * computeLayout read it through getSpacing.
    */
   public void setSpacing(double spacing)
   {
      nodeSpacing = spacing;
      nodeRouter.setSpacing(spacing);
      postProcessor.setSpacing(spacing);
   }

   public double getSpacing()
   {
      return nodeSpacing;
   }

   public void setCompactLayout(boolean flag)
   {
      compactLayout = flag;
   }

   /**
    * Clears routing before a new pass. With port constraint data only the ends that are not
    * strongly constrained are reset; without it every path is reset by LayoutTools.
    */
   public void clearEdgePoints()
   {
      org.calderio.graphml.base.EdgeCursor cursor = null;
      org.calderio.graphml.base.Edge edge = null;
      PortConstraint constraint = null;
      if(hasEdgeRouting)
      {
         for(cursor = graph.edges(); cursor.ok(); cursor.next())
         {
            edge = cursor.edge();
            constraint = getSourceFlag(edge);
            // An edge with no constraint counts as weak here and gets its end reset to the
            // relative origin.
            if(constraint == null || !constraint.isStrong())
               graph.setSourcePointRel(edge, org.calderio.graphml.geom.Point.ORIGIN);
            constraint = getTargetFlag(edge);
            if(constraint == null || !constraint.isStrong())
               graph.setTargetPointRel(edge, org.calderio.graphml.geom.Point.ORIGIN);
         }
         postProcessor.update();
         return;
      }
      org.calderio.graphml.multistage.LayoutTools.resetEdgePaths(graph);
      postProcessor.update();
   }

   /**
    * For each listed edge, swaps the two relative end points. When both flag maps exist it also
    * swaps the constraints, taking the new values from the caller's saved providers rather than
    * the current maps. A provider missing on one side leaves the opposite flag null.
    * GroupNodeHandler is informed in both branches, and i passes through unchanged.
    */
   public int reverseEdgeRoutes(int i, org.calderio.graphml.base.EdgeList cellarray)
   {
      if(hasEdgeRouting)
      {
         for(org.calderio.graphml.base.ListCell cell = cellarray.firstCell(); cell != null; cell = cell.next())
         {
            org.calderio.graphml.base.Edge edge = (org.calderio.graphml.base.Edge)cell.getValue();
            org.calderio.graphml.geom.Point pointrel = graph.getSourcePointRel(edge);
            graph.setSourcePointRel(edge, graph.getTargetPointRel(edge));
            graph.setTargetPointRel(edge, pointrel);
            if(sourceFlagMap != null && targetFlagMap != null)
            {
               sourceFlagMap.set(edge, savedTargetProvider != null ? savedTargetProvider.get(edge) : null);
               targetFlagMap.set(edge, savedSourceProvider != null ? savedSourceProvider.get(edge) : null);
            }
         }

      }
      nodeRouter.updateReversedEdges();
      return i;
   }

   /**
    * Returns the layer count: unchanged without group data, otherwise the count after
    * EdgeGroupRouter has inserted its group layers.
    */
   public int mapIndex(int i)
   {
      if(bendRouter != null)
         i = countEdgeSlots(i);
      return i;
   }

   /**
    * Copies constraints from mapped edges onto the edges around mapped nodes again, for callers
    * that run it as a separate stage; i is returned unchanged.
    */
   public int refreshEdgeData(int i)
   {
      propagateEdgeData();
      return i;
   }

   public int computeNodeIndex(int i)
   {
      return nodeRouter.computeNodeIndex(i);
   }

   /**
    * Wraps the layers in an ItemList for GroupNodeHandler, then runs the side handler's prepare,
    * arrange and update. The result is rebuilt from that list, so it reflects any layers the
    * handler changed.
    */
   public org.calderio.graphml.base.NodeList[] layoutCells(org.calderio.graphml.base.NodeList layers[])
   {
      org.calderio.graphml.base.ItemList cellarray = new org.calderio.graphml.base.ItemList(layers);
      nodeRouter.layoutCells(cellarray);
      postProcessor.prepare();
      postProcessor.arrange();
      postProcessor.update();
      return (org.calderio.graphml.base.NodeList[])cellarray.toArray(new org.calderio.graphml.base.NodeList[cellarray.size()]);
   }

   /**
    * The order is fixed. Constraints are propagated first, then the helpers rework the layer list,
    * then the extension maps are created. routeEdges must come after createNodeMaps because
    * setNodeBounds writes into those maps.
    */
   public org.calderio.graphml.base.NodeList[] routeCells(org.calderio.graphml.base.NodeList layers[])
   {
      org.calderio.graphml.base.ItemList cellarray = new org.calderio.graphml.base.ItemList(layers);
      propagateEdgeData();
      nodeRouter.routeCells(cellarray);
      if(bendRouter != null)
         bendRouter.routeCells(cellarray);
      createNodeMaps();
      routeEdges(cellarray);
      return (org.calderio.graphml.base.NodeList[])cellarray.toArray(new org.calderio.graphml.base.NodeList[cellarray.size()]);
   }

   public org.calderio.graphml.base.NodeList[] passThrough(org.calderio.graphml.base.NodeList layers[])
   {
      return layers;
   }

   /**
    * computeLayout reads the span maps that disposeNodeMaps frees, so the two calls cannot be
    * swapped. The layers argument is not read.
    */
   public void releaseRouting(org.calderio.graphml.base.NodeList layers[])
   {
      computeLayout();
      disposeNodeMaps();
   }

   public void reset()
   {
   }

   public void finishBendRouting()
   {
      if(bendRouter != null && bendRouter.isActive())
         bendRouter.finish();
   }

   /**
    * Helpers and maps are released while graph is still set, since map disposal and provider
    * restoration go through it. After this call graph is null.
    */
   public void dispose()
   {
      if(nodeRouter != null)
      {
         nodeRouter.dispose();
         nodeRouter = null;
      }
      if(postProcessor != null)
      {
         postProcessor.dispose();
         postProcessor = null;
      }
      if(bendRouter != null)
      {
         bendRouter.dispose();
         // The two group maps exist exactly when bendRouter was created, so they are freed under
         // the same check.
         graph.disposeEdgeMap(edgeSourceMap);
         graph.disposeEdgeMap(edgeTargetMap);
         edgeTargetMap = edgeSourceMap = null;
         bendRouter = null;
      }
      if(nodeCellMap != null)
      {
         graph.disposeNodeMap(nodeCellMap);
         nodeCellMap = null;
      }
      // Puts the caller's port constraint providers back under their keys and frees the private
      // flag maps.
      restoreEdgeProviders();
      nodeIndex = nodeCellMap = nodeLayoutMap = null;
      savedSourcePoints = savedTargetPoints = null;
      edgeSequence = cellSequence = null;
      graph = null;
      nodeTypeMap = null;
      sourceLimits = targetLimits = null;
      nodeGroups = null;
      edgeDirections = null;
   }

   /**
    * Prepares group routing. First it copies source and target group ids per edge into the private
    * group maps, swapped for edges flagged in edgeFlags. Then it buckets nodes into layers by
    * nodeIndex and lets EdgeGroupRouter insert its group layers. It returns the new layer count.
    */
   private int countEdgeSlots(int numberOfNodesWithoutEdges)
   {
      org.calderio.graphml.base.DataProvider sourcemap = graph.getDataProvider(PortConstraintKeys.SOURCE_GROUP_KEY);
      org.calderio.graphml.base.DataProvider targetmap = graph.getDataProvider(PortConstraintKeys.TARGET_GROUP_KEY);
      org.calderio.graphml.base.EdgeCursor edgecursor = graph.edges();
      for(; edgecursor.ok(); edgecursor.next())
      {
         org.calderio.graphml.base.Edge edge = edgecursor.edge();
         // A flagged edge gets its source group as the target group and its target group as the
         // source group.
         if(edgeFlags.getBool(edge))
         {
            if(sourcemap != null)
               edgeTargetMap.set(edge, sourcemap.get(edge));
            if(targetmap != null)
               edgeSourceMap.set(edge, targetmap.get(edge));
         } else
         {
            if(sourcemap != null)
               edgeSourceMap.set(edge, sourcemap.get(edge));
            if(targetmap != null)
               edgeTargetMap.set(edge, targetmap.get(edge));
         }
      }

      // Every node's nodeIndex entry must lie in 0 to the given count minus one, or the bucketing
      // below indexes outside the array.
      int i = numberOfNodesWithoutEdges;
      org.calderio.graphml.base.NodeList layers[] = new org.calderio.graphml.base.NodeList[i];
      for(i--; i >= 0; i--)
         layers[i] = new org.calderio.graphml.base.NodeList();

      org.calderio.graphml.base.NodeCursor nodecursor = graph.nodes();
      for(; nodecursor.ok(); nodecursor.next())
      {
         org.calderio.graphml.base.Node2 node = nodecursor.node();
         layers[nodeIndex.getInt(node)].add(node);
      }

      // Always true when called from mapIndex. If it were false, the layer count would come back
      // unchanged.
      if(bendRouter != null)
      {
         org.calderio.graphml.base.ItemList cellarray = new org.calderio.graphml.base.ItemList(layers);
         bendRouter.insertGroupLayers(cellarray);
         return cellarray.size();
      }
      return layers.length;
   }

   /**
    * Creates the private flag maps if they are missing and registers them under the port
    * constraint keys, saving whatever providers were registered before. It then copies each edge's
    * value from the saved providers, so later writes change only the private copies.
    */
   private void initEdgeProviders()
   {
      org.calderio.graphml.base.EdgeCursor cursor = null;
      org.calderio.graphml.base.Edge edge = null;
      if(sourceFlagMap == null)
         sourceFlagMap = graph.createEdgeMap();
      if(targetFlagMap == null)
         targetFlagMap = graph.createEdgeMap();
      savedSourceProvider = graph.getDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
      savedTargetProvider = graph.getDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
      graph.addDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, sourceFlagMap);
      graph.addDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY, targetFlagMap);
      // With only group data there are no providers to copy, and every flag stays null.
      if(savedSourceProvider != null || savedTargetProvider != null)
      {
         for(cursor = graph.edges(); cursor.ok(); cursor.next())
         {
            edge = cursor.edge();
            if(savedSourceProvider != null)
               sourceFlagMap.set(edge, savedSourceProvider.get(edge));
            if(savedTargetProvider != null)
               targetFlagMap.set(edge, savedTargetProvider.get(edge));
         }

      }
   }

   /**
    * Undoes initEdgeProviders. The keys are removed even when nothing was saved, so after this
    * call the graph exposes exactly the providers it had before construction.
    */
   private void restoreEdgeProviders()
   {
      graph.removeDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
      if(savedSourceProvider != null)
      {
         graph.addDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, savedSourceProvider);
         savedSourceProvider = null;
      }
      graph.removeDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
      if(savedTargetProvider != null)
      {
         graph.addDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY, savedTargetProvider);
         savedTargetProvider = null;
      }
      if(sourceFlagMap != null)
      {
         graph.disposeEdgeMap(sourceFlagMap);
         sourceFlagMap = null;
      }
      if(targetFlagMap != null)
      {
         graph.disposeEdgeMap(targetFlagMap);
         targetFlagMap = null;
      }
   }

   /**
    * For an edge with exactly one end at a mapped node, copies the far-end constraint of the edge
    * that node maps to. An existing constraint on the edge is never overwritten.
    */
   private void propagateEdgeData()
   {
      if(hasEdgeRouting)
      {
         for(org.calderio.graphml.base.EdgeCursor edgecursor = graph.edges(); edgecursor.ok(); edgecursor.next())
         {
            org.calderio.graphml.base.Edge edge = edgecursor.edge();
            // Mapped means nodeFlags holds an edge for the node. Edges with both or neither end
            // mapped are left alone.
            boolean sourceMapped = nodeFlags.get(edge.source()) != null;
            boolean targetMapped = nodeFlags.get(edge.target()) != null;
            // When the source is mapped, the edge inherits the mapped edge's target constraint,
            // the end this edge still reaches.
            if(sourceMapped && !targetMapped)
            {
               org.calderio.graphml.base.Edge original = (org.calderio.graphml.base.Edge)nodeFlags.get(edge.source());
               if(targetFlagMap.get(edge) == null)
                  targetFlagMap.set(edge, targetFlagMap.get(original));
            } else
            if(!sourceMapped && targetMapped && sourceFlagMap.get(edge) == null)
            {
               org.calderio.graphml.base.Edge original = (org.calderio.graphml.base.Edge)nodeFlags.get(edge.target());
               sourceFlagMap.set(edge, sourceFlagMap.get(original));
            }
         }

      }
   }

   /**
    * Builds the per-node port layout. Each ordinary node is given NodeSides, its in- and out-edges
    * are reordered and sorted into side slots, and slot coordinates are computed per side. Its
    * extensions are recorded through setNodeBounds. Each edge on a west, east, north-out or
    * south-in port is rerouted through a dummy node placed next to its owner in the same layer. It
    * also fills cellSequence with one LayerInfo per layer.
    */
   private void routeEdges(org.calderio.graphml.base.ItemList cellarray)
   {
      nodeCellMap = graph.createNodeMap();
      nodeTypeMap = graph.createNodeMap();
      savedSourcePoints = graph.createEdgeMap();
      savedTargetPoints = graph.createEdgeMap();
      org.calderio.graphml.base.EdgeList leadingEdges = new org.calderio.graphml.base.EdgeList();
      org.calderio.graphml.base.EdgeList trailingEdges = new org.calderio.graphml.base.EdgeList();
      cellSequence = new org.calderio.graphml.base.ItemList();
      // Gives each node its index within its layer as a double. The comparators order edges by it,
      // and fractional positions later let dummies sort between real nodes.
      org.calderio.graphml.base.ArrayNodeMap positionMap = graph.createNodeMap();
      for(org.calderio.graphml.base.ListCell layerCell = cellarray.firstCell(); layerCell != null; layerCell = layerCell.next())
      {
         org.calderio.graphml.base.NodeList layer = (org.calderio.graphml.base.NodeList)layerCell.getValue();
         int position = 0;
         for(org.calderio.graphml.base.ListCell nodeCell = layer.firstCell(); nodeCell != null; nodeCell = nodeCell.next())
         {
            positionMap.setDouble(nodeCell.getValue(), position);
            position++;
         }

      }

      // outComparator and inComparator order edges by the positions of their far ends. The extra
      // comparators built with modes 3 and 4 serve as secondary orders inside OutEdgeComparator
      // and InEdgeComparator.
      Comparator outComparator = new EdgeOrderComparator(positionMap, (byte)0);
      Comparator inComparator = new EdgeOrderComparator(positionMap, (byte)1);
      OutEdgeComparator outEdgeOrder = new OutEdgeComparator(this, outComparator, new EdgeOrderComparator(positionMap, (byte)3));
      InEdgeComparator inEdgeOrder = new InEdgeComparator(this, inComparator, new EdgeOrderComparator(positionMap, (byte)4));
      int j = 0;
      // j counts layers but is not read in the loop body.
      for(org.calderio.graphml.base.ListCell layerCell = cellarray.firstCell(); layerCell != null; layerCell = layerCell.next(), j++)
      {
         org.calderio.graphml.base.NodeList layer = (org.calderio.graphml.base.NodeList)layerCell.getValue();
         LayerInfo layerInfo = new LayerInfo(layer);
         cellSequence.add(layerInfo);
         for(org.calderio.graphml.base.ListCell nodeCell = layer.firstCell(); nodeCell != null; nodeCell = nodeCell.next())
         {
            org.calderio.graphml.base.Node2 node = (org.calderio.graphml.base.Node2)nodeCell.getValue();
            // nodeCellMap is empty at the start of this method, so only dummies inserted during
            // this loop are skipped here.
            if(nodeCellMap.get(node) == null)
            {
               org.calderio.graphml.multistage.NodeLayout nodeLayout = graph.getNodeLayout(node);
               layerInfo.height = Math.max(layerInfo.height, nodeLayout.getHeight());
               // Mapped nodes only contribute their height to the layer and get no slots or
               // dummies.
               if(nodeFlags.get(node) == null)
               {
                  NodeSides sides = new NodeSides(nodeLayout);
                  nodeTypeMap.set(node, sides);
                  // Sorting first puts the edges in comparator order. The block below then moves
                  // loosely constrained edges at the end of the in-list back among the strongly
                  // constrained ones.
                  node.sortOutEdges(outEdgeOrder);
                  node.sortInEdges(inEdgeOrder);
                  // move loose in-edges next to the strongly constrained ones
                  if(node.inDegree() > 1)
                  {
                     // The block runs only when the first in-edge is strong and the last one is
                     // not. It then walks back to the start of the trailing run of weak edges,
                     // stopping at the first strong edge found.
                     org.calderio.graphml.base.Edge candidate = node.lastInEdge();
                     PortConstraint lastConstraint = getTargetFlag(candidate);
                     org.calderio.graphml.base.Edge firstEdge = node.firstInEdge();
                     PortConstraint firstConstraint = getTargetFlag(firstEdge);
                     if((lastConstraint == null || !lastConstraint.isStrong()) && firstConstraint != null && firstConstraint.isStrong())
                     {
                        for(org.calderio.graphml.base.Edge previous = candidate.prevInEdge(); previous != null; previous = previous.prevInEdge())
                        {
                           PortConstraint constraint = getTargetFlag(previous);
                           if(constraint != null && constraint.isStrong())
                              break;
                           candidate = previous;
                        }

                        // For each weak edge in the run, scans the edges before it. balance falls
                        // for each one that compares lower and rises for each one that compares
                        // higher. anchor is the edge after the point of lowest balance. For
                        // example, compares of -1, -1, +1 give balances -1, -2, -1, so anchor is
                        // the third edge.
                        while(candidate != null)
                        {
                           int balance = 0;
                           org.calderio.graphml.base.Edge anchor = firstEdge;
                           int minBalance = 0;
                           for(org.calderio.graphml.base.Edge other = firstEdge; other != candidate; other = other.nextInEdge())
                           {
                              int compare = inComparator.compare(other, candidate);
                              if(compare < 0)
                              {
                                 balance--;
                                 if(balance < minBalance)
                                 {
                                    minBalance = balance;
                                    anchor = other.nextInEdge();
                                 }
                              } else
                              if(compare > 0)
                                 balance++;
                           }

                           // The next candidate is taken before the move, so moving this edge
                           // earlier does not disturb the walk through the rest of the run.
                           org.calderio.graphml.base.Edge moved = candidate;
                           candidate = candidate.nextInEdge();
                           // anchor equals the candidate when the lowest balance falls on the edge
                           // just before it; the edge then stays where it is. Otherwise only its
                           // place in node's in-edge list changes, and its source-side position is
                           // kept after its previous out-edge.
                           if(anchor != moved)
                              graph.changeEdge(moved, moved.source(), moved.prevOutEdge(), 0, node, anchor, 1);
                        }
                     }
                  }
                  // move loose out-edges next to the strongly constrained ones
                  if(node.outDegree() > 1)
                  {
                     // Same reordering for out-edges, using source constraints and outComparator.
                     // Here only the position in node's out-edge list changes, and the target side
                     // is kept.
                     org.calderio.graphml.base.Edge candidate = node.lastOutEdge();
                     PortConstraint lastConstraint = getSourceFlag(candidate);
                     org.calderio.graphml.base.Edge firstEdge = node.firstOutEdge();
                     PortConstraint firstConstraint = getSourceFlag(firstEdge);
                     if((lastConstraint == null || !lastConstraint.isStrong()) && firstConstraint != null && firstConstraint.isStrong())
                     {
                        for(org.calderio.graphml.base.Edge previous = candidate.prevOutEdge(); previous != null; previous = previous.prevOutEdge())
                        {
                           PortConstraint constraint = getSourceFlag(previous);
                           if(constraint != null && constraint.isStrong())
                              break;
                           candidate = previous;
                        }

                        while(candidate != null)
                        {
                           int balance = 0;
                           org.calderio.graphml.base.Edge anchor = firstEdge;
                           int minBalance = 0;
                           for(org.calderio.graphml.base.Edge other = firstEdge; other != candidate; other = other.nextOutEdge())
                           {
                              int compare = outComparator.compare(other, candidate);
                              if(compare < 0)
                              {
                                 balance--;
                                 if(balance < minBalance)
                                 {
                                    minBalance = balance;
                                    anchor = other.nextOutEdge();
                                 }
                              } else
                              if(compare > 0)
                                 balance++;
                           }

                           org.calderio.graphml.base.Edge moved = candidate;
                           candidate = candidate.nextOutEdge();
                           if(anchor != moved)
                              graph.changeEdge(moved, node, anchor, 1, moved.target(), moved.prevInEdge(), 0);
                        }
                     }
                  }
                  // leadingEdges collects edges whose dummies go before the node in the layer, and
                  // trailingEdges those whose dummies go after it.
                  leadingEdges.clear();
                  trailingEdges.clear();
                  double nodePosition = positionMap.getDouble(node);
                  PortConstraint previousConstraint = null;
                  for(org.calderio.graphml.base.Edge edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge())
                  {
                     PortConstraint constraint = getSourceFlag(edge);
                     // Strict mode picks a side for a weak or any-side out-edge from the previous
                     // edge's side and the next constrained edge's side. directionIndex gives
                     // their indices, and these are rotated by 3 mod 4. With no neighbours, before
                     // is 1 and after is 0, giving side 1, the same byte value as DEFAULT_SOURCE.
                     if(strictMode && (constraint == null || constraint.isAtAnySide()))
                     {
                        int before = ((previousConstraint != null ? directionIndex(previousConstraint.getSide(), 2) : 2) + 3) % 4;
                        PortConstraint nextConstraint = null;
                        for(org.calderio.graphml.base.Edge following = edge.nextOutEdge(); following != null && nextConstraint == null; following = following.nextOutEdge())
                           nextConstraint = getSourceFlag(following);

                        int after = ((nextConstraint != null ? directionIndex(nextConstraint.getSide(), 1) : 1) + 3) % 4;
                        int side;
                        // Side 1 wins whenever before is at least 1 and after is at most 1. If
                        // both exceed 1 the smaller is used, and otherwise the larger. For
                        // example, neighbours with index 3 on both sides give before 2 and after
                        // 2, so side 2 and byte value 8.
                        if(before >= 1 && after <= 1)
                           side = 1;
                        else
                        if(before > 1 && after > 1)
                           side = Math.min(before, after);
                        else
                           side = Math.max(before, after);
                        // The switch maps side s back to the byte whose directionIndex is (s + 1)
                        // mod 4, undoing the rotation above.
                        switch(side)
                        {
                        case 0:
                           constraint = PortConstraint.create((byte)4);
                           break;

                        case 1:
                           constraint = PortConstraint.create((byte)2);
                           break;

                        case 3:
                           constraint = PortConstraint.create((byte)1);
                           break;

                        default:
                           constraint = PortConstraint.create((byte)8);
                           break;
                        }
                     }
                     // The inferred constraint becomes the previous side for the next weak edge,
                     // so inferred sides chain along the list.
                     previousConstraint = constraint;
                     // Null, any-side and south out-edges are put at the front of centerSlots(2).
                     // East ones go to secondSlots(1) and trailingEdges; west and north ones go to
                     // the front of firstSlots(3) or firstSlots(0) and to leadingEdges.
                     if(constraint == null || constraint.isAtAnySide() || constraint.isAtSouth())
                        sides.centerSlots(2).edges.addFirst(edge);
                     else
                     if(constraint.isAtEast())
                     {
                        sides.secondSlots(1).edges.add(edge);
                        trailingEdges.addFirst(edge);
                     } else
                     if(constraint.isAtWest())
                     {
                        sides.firstSlots(3).edges.addFirst(edge);
                        leadingEdges.add(edge);
                     } else
                     if(constraint.isAtNorth())
                     {
                        sides.firstSlots(0).edges.addFirst(edge);
                        leadingEdges.add(edge);
                     }
                  }

                  previousConstraint = null;
                  for(org.calderio.graphml.base.Edge edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge())
                  {
                     PortConstraint constraint = getTargetFlag(edge);
                     if(strictMode && (constraint == null || constraint.isAtAnySide()))
                     {
                        // The same inference for in-edges rotates indices by 2. With no
                        // neighbours, before is 0 and after is 3, giving side 2, the same byte
                        // value as DEFAULT_TARGET.
                        int before = ((previousConstraint != null ? directionIndex(previousConstraint.getSide(), 2) : 2) + 2) % 4;
                        PortConstraint nextConstraint = null;
                        for(org.calderio.graphml.base.Edge following = edge.nextInEdge(); following != null && nextConstraint == null; following = following.nextInEdge())
                           nextConstraint = getTargetFlag(following);

                        int after = ((nextConstraint != null ? directionIndex(nextConstraint.getSide(), 1) : 1) + 2) % 4;
                        int side;
                        // Side 2 wins when before is at most 2 and after is at least 2. Otherwise
                        // the min/max rule above applies. For example, previous index 3 and next
                        // index 1 give before 1 and after 3, so side 2.
                        if(before <= 2 && after >= 2)
                           side = 2;
                        else
                        if(before > 2 && after > 2)
                           side = Math.min(before, after);
                        else
                           side = Math.max(before, after);
                        // Maps side s back to the byte whose directionIndex is (s + 2) mod 4.
                        switch(side)
                        {
                        case 0:
                           constraint = PortConstraint.create((byte)2);
                           break;

                        case 1:
                           constraint = PortConstraint.create((byte)8);
                           break;

                        case 3:
                           constraint = PortConstraint.create((byte)4);
                           break;

                        default:
                           constraint = PortConstraint.create((byte)1);
                           break;
                        }
                     }
                     previousConstraint = constraint;
                     // Null, north and any-side in-edges are appended to centerSlots(0). East ones
                     // go to firstSlots(1) and trailingEdges; west and south ones go to the front
                     // of secondSlots(3) or secondSlots(2) and to leadingEdges.
                     if(constraint == null || constraint.isAtNorth() || constraint.isAtAnySide())
                        sides.centerSlots(0).edges.add(edge);
                     else
                     if(constraint.isAtEast())
                     {
                        sides.firstSlots(1).edges.add(edge);
                        trailingEdges.addFirst(edge);
                     } else
                     if(constraint.isAtWest())
                     {
                        sides.secondSlots(3).edges.addFirst(edge);
                        leadingEdges.add(edge);
                     } else
                     if(constraint.isAtSouth())
                     {
                        sides.secondSlots(2).edges.addFirst(edge);
                        leadingEdges.add(edge);
                     }
                  }

                  // Nodes without post or group sides use the shared empty box. The has-flags keep
                  // spacing from being set on it and decide whether its slots are distributed.
                  NodeSides groupSides = emptyBox;
                  NodeSides postSides = emptyBox;
                  boolean hasPostSides = false;
                  boolean hasGroupSides = false;
                  if(postProcessor.hasSides(node))
                  {
                     postSides = postProcessor.getSides(node);
                     hasPostSides = true;
                  }
                  // prepareGroupSides must run before the loop below reads the group slots. It
                  // receives the same object, cast to GroupSides.
                  if(nodeRouter.isGroupNode(node))
                  {
                     groupSides = nodeRouter.getGroupSides(node);
                     nodeRouter.prepareGroupSides(node, (GroupSides)groupSides);
                     hasGroupSides = true;
                  }
                  double spacing = getSpacing();
                  // Sides are handled from 3 down to 0. Each side shares one spacing and offset
                  // across all nine slot lists, so post, own and group edges on a side are spread
                  // as one row.
                  for(int side = 3; side >= 0; side--)
                  {
                     SideSlots postFirst = postSides.firstSlots(side);
                     SideSlots postCenter = postSides.centerSlots(side);
                     SideSlots groupFirst = groupSides.firstSlots(side);
                     SideSlots first = sides.firstSlots(side);
                     SideSlots center = sides.centerSlots(side);
                     SideSlots groupCenter = groupSides.centerSlots(side);
                     SideSlots groupSecond = groupSides.secondSlots(side);
                     SideSlots second = sides.secondSlots(side);
                     SideSlots postSecond = postSides.secondSlots(side);
                     // The count covers every slot list on this side, including empty-box lists,
                     // which add whatever they hold.
                     int count = postFirst.edges.size() + postCenter.edges.size() + first.edges.size() + groupFirst.edges.size() + center.edges.size() + groupCenter.edges.size() + groupSecond.edges.size() + second.edges.size() + postSecond.edges.size();
                     double length = sides.sideLength(side);
                     // For example, length 60 and count 3 give spacing 20 and offset 10. A count
                     // of 0 or 1 gives spacing 0 and an offset at half the length.
                     double slotSpacing = spacingForLevel(length, count);
                     double offset = levelOffset(length, count, slotSpacing);
                     second.spacing = slotSpacing;
                     center.spacing = slotSpacing;
                     first.spacing = slotSpacing;
                     if(hasPostSides)
                     {
                        postSecond.spacing = slotSpacing;
                        postCenter.spacing = slotSpacing;
                        postFirst.spacing = slotSpacing;
                     }
                     if(hasGroupSides)
                     {
                        groupSecond.spacing = slotSpacing;
                        groupCenter.spacing = slotSpacing;
                        groupFirst.spacing = slotSpacing;
                     }
                     // On odd sides the first and second slots get an inset of nodeWidth minus
                     // spacing, never below 0, and the group center is inset the same way. On even
                     // sides the full nodeWidth is used.
                     if((side & 1) == 1)
                     {
                        first.setInsets(Math.max(nodeWidth - spacing, 0.0D), spacing);
                        center.setInsets(0.0D, 0.0D);
                        second.setInsets(Math.max(nodeWidth - spacing, 0.0D), spacing);
                     } else
                     {
                        first.setInsets(nodeWidth, spacing);
                        center.setInsets(0.0D, 0.0D);
                        second.setInsets(nodeWidth, spacing);
                     }
                     postFirst.setInsets(nodeWidth, spacing);
                     postCenter.setInsets(nodeWidth, 0.0D);
                     postSecond.setInsets(nodeWidth, spacing);
                     groupFirst.setInsets(nodeWidth, spacing);
                     if((side & 1) == 1)
                     {
                        groupCenter.setInsets(Math.max(nodeWidth - spacing, 0.0D), 0.0D);
                     } else
                     {
                        groupCenter.setInsets(nodeWidth, 0.0D);
                     }
                     groupSecond.setInsets(nodeWidth, spacing);
                     // First slots are laid end to end from the offset: post, then own and group
                     // in a side-dependent order, then post center and own center. Group center
                     // starts where own center ends.
                     double cursor = offset;
                     if(hasPostSides)
                     {
                        postFirst.distribute(cursor, 0.0D);
                        cursor = postFirst.getEnd();
                     }
                     // On odd sides group slots come before the node's own slots. Before
                     // distribution the first inset is reset, so its second inset argument becomes
                     // 0.
                     if((side & 1) == 1)
                     {
                        if(hasGroupSides)
                        {
                           groupFirst.distribute(cursor, 0.0D);
                           cursor = groupFirst.getEnd();
                        }
                        first.setInsets(Math.max(nodeWidth - spacing, 0.0D), 0.0D);
                        first.distribute(cursor, 0.0D);
                        cursor = first.getEnd();
                     } else
                     {
                        first.distribute(cursor, 0.0D);
                        cursor = first.getEnd();
                        if(hasGroupSides)
                        {
                           groupFirst.distribute(cursor, 0.0D);
                           cursor = groupFirst.getEnd();
                        }
                     }
                     if(hasPostSides)
                     {
                        postCenter.distribute(cursor, 0.0D);
                        cursor = postCenter.getEnd();
                     }
                     center.distribute(cursor, 0.0D);
                     double centerEnd = center.getEnd();
                     if(hasGroupSides)
                        groupCenter.distribute(centerEnd, 0.0D);
                     // Second slots restart from the same offset, independent of where the first
                     // slots ended.
                     cursor = offset;
                     if(hasPostSides)
                     {
                        postSecond.distribute(cursor, 0.0D);
                        cursor = postSecond.getEnd();
                     }
                     if((side & 1) == 1)
                     {
                        if(hasGroupSides)
                        {
                           groupSecond.distribute(cursor, 0.0D);
                           cursor = groupSecond.getEnd();
                        }
                        second.setInsets(Math.max(nodeWidth - spacing, 0.0D), 0.0D);
                        second.distribute(cursor, 0.0D);
                        cursor = second.getEnd();
                     } else
                     {
                        second.distribute(cursor, 0.0D);
                        double secondEnd = second.getEnd();
                        if(hasGroupSides)
                        {
                           groupSecond.distribute(secondEnd, 0.0D);
                           groupSecond.getEnd();
                        }
                     }
                     // Group slots get concrete end points right away. Their edges may be hidden,
                     // which hideEdgeSegments handles.
                     if(hasGroupSides)
                     {
                        hideEdgeSegments(groupFirst, node);
                        hideEdgeSegments(groupCenter, node);
                        hideEdgeSegments(groupSecond, node);
                     }
                     // Center edges are spread between any strongly constrained ends among them.
                     // Weak ones fill the gaps evenly.
                     assignSegmentCoords(center, node);
                  }

                  double extents[] = new double[4];
                  // The extents pass runs only when post or group sides exist. Otherwise all
                  // extents stay 0, and setNodeBounds below uses the node's own sides instead.
                  if(hasPostSides || hasGroupSides)
                  {
                     if(hasPostSides)
                        postProcessor.releaseSides(node);
                     // The slots are stacked outward from the node. Each list's offset is the
                     // extent of the list inside it, and the centre slots are pushed past the
                     // largest extent on the side.
                     for(int side = 3; side >= 0; side--)
                     {
                        SideSlots postFirst = postSides.firstSlots(side);
                        SideSlots first = sides.firstSlots(side);
                        SideSlots groupFirst = groupSides.firstSlots(side);
                        SideSlots center = sides.centerSlots(side);
                        SideSlots postCenter = postSides.centerSlots(side);
                        SideSlots groupCenter = groupSides.centerSlots(side);
                        SideSlots groupSecond = groupSides.secondSlots(side);
                        SideSlots second = sides.secondSlots(side);
                        SideSlots postSecond = postSides.secondSlots(side);
                        // On odd sides the order from the node outward is post, group, own.
                        // extents[side] is the larger of the first and second stacks.
                        if((side & 1) == 1)
                        {
                           if(hasGroupSides)
                           {
                              groupFirst.setOffset(postFirst.length);
                              groupSecond.setOffset(postSecond.length);
                              first.setOffset(groupFirst.getExtent());
                              second.setOffset(groupSecond.getExtent());
                           } else
                           {
                              first.setOffset(postFirst.length);
                              second.setOffset(postSecond.length);
                           }
                           extents[side] = Math.max(first.getExtent(), second.getExtent());
                        } else
                        {
                           // On even sides the order is post, own, group. With group sides, side 0
                           // measures with the group insets at 0 and 1 and side 2 with those at 2
                           // and 3. Any group edge raises the extent to at least nodeWidth minus
                           // spacing.
                           first.setOffset(postFirst.length);
                           second.setOffset(postSecond.length);
                           if(hasGroupSides)
                           {
                              groupFirst.setOffset(first.getExtent());
                              groupSecond.setOffset(second.getExtent());
                              GroupSides group = (GroupSides)groupSides;
                              if(side == 0)
                              {
                                 extents[side] = Math.max(groupFirst.getExtent(group.insets[0]), groupSecond.getExtent(group.insets[1]));
                                 if(groupFirst.edges.size() > 0 || groupSecond.edges.size() > 0)
                                    extents[side] = Math.max(nodeWidth - getSpacing(), extents[side]);
                              } else
                              {
                                 extents[side] = Math.max(groupFirst.getExtent(group.insets[2]), groupSecond.getExtent(group.insets[3]));
                                 if(groupFirst.edges.size() > 0 || groupSecond.edges.size() > 0)
                                    extents[side] = Math.max(nodeWidth - getSpacing(), extents[side]);
                              }
                           } else
                           {
                              extents[side] = Math.max(first.getExtent(), second.getExtent());
                              if(hasPostSides)
                                 extents[side] = Math.max(extents[side], postCenter.length);
                           }
                        }
                        // Post center edges need one spacing of clearance beyond their own extent.
                        if(postCenter.edges.size() > 0)
                           extents[side] = Math.max(extents[side], postCenter.getExtent() + getSpacing());
                        center.setOffset(extents[side]);
                        if(hasGroupSides)
                           groupCenter.setOffset(extents[side]);
                     }

                  }
                  // Group nodes add a spacing share to each horizontal overhang, taken from
                  // spacingFactors at 1 for west and 0 for east. The vertical extents come from
                  // the extents pass.
                  if(hasGroupSides)
                  {
                     GroupSides group = (GroupSides)groupSides;
                     double westExtra = group.spacingFactors[1] * getSpacing();
                     double eastExtra = group.spacingFactors[0] * getSpacing();
                     setNodeBounds(node, extents[0], extents[2], groupSides.getOverhang(3) + westExtra, groupSides.getOverhang(1) + eastExtra);
                  } else
                  {
                     setNodeBounds(node, sides.getExtent(0), sides.getExtent(2), sides.getOverhang(3), sides.getOverhang(1));
                  }
                  layerInfo.height = Math.max(layerInfo.height, nodeLayout.getHeight());
                  // Each dummy is given its owner's layer id, so index-based passes place it in
                  // the owner's layer.
                  Object layerId = nodeIndex.get(node);
                  // dummy nodes for side ports: leading ones before the node, trailing ones after it
                  if(!leadingEdges.isEmpty())
                  {
                     // Leading dummies get positions from nodePosition - 0.4 up in steps of 0.1 /
                     // count, all before the node. Two edges at node position 3 give 2.6 and 2.65.
                     double step = 0.1D / (double)leadingEdges.size();
                     double dummyPosition = nodePosition - 0.4D;
                     for(org.calderio.graphml.base.ListCell edgeCell = leadingEdges.firstCell(); edgeCell != null; edgeCell = edgeCell.next())
                     {
                        org.calderio.graphml.base.Edge edge = (org.calderio.graphml.base.Edge)edgeCell.getValue();
                        // Dummies are 1 by 0.5 and marked PORT_DUMMY. nodeCellMap links each dummy
                        // to its owner, which pass two of computeLayout uses to reconnect the
                        // edge.
                        org.calderio.graphml.base.Node2 dummy = graph.createNode();
                        nodeLayoutMap.set(dummy, NodeTypes.PORT_DUMMY);
                        graph.setSize(dummy, 1.0D, 0.5D);
                        nodeIndex.set(dummy, layerId);
                        // The port offset is saved and reset before the edge moves to the dummy.
                        // The reconnect methods restore it later for strong constraints.
                        if(edge.source() == node)
                        {
                           nodeCellMap.set(dummy, edge.source());
                           savedSourcePoints.set(edge, graph.getSourcePointRel(edge));
                           graph.setSourcePointRel(edge, org.calderio.graphml.geom.Point.ORIGIN);
                           graph.changeEdge(edge, dummy, edge.target());
                        } else
                        {
                           nodeCellMap.set(dummy, edge.target());
                           savedTargetPoints.set(edge, graph.getTargetPointRel(edge));
                           graph.setTargetPointRel(edge, org.calderio.graphml.geom.Point.ORIGIN);
                           graph.changeEdge(edge, edge.source(), dummy);
                        }
                        positionMap.setDouble(dummy, dummyPosition);
                        // Inserting before the current cell keeps the node loop from reaching the
                        // dummy.
                        layer.insertBefore(dummy, nodeCell);
                        dummyPosition += step;
                     }
                  }
                  if(!trailingEdges.isEmpty())
                  {
                     double step = 0.1D / (double)trailingEdges.size();
                     // Trailing dummies start at nodePosition + 0.1 and are created from the last
                     // list cell to the first. For example, three edges at position 3 get 3.1,
                     // 3.133 and 3.167.
                     double dummyPosition = nodePosition + 0.1D;
                     for(org.calderio.graphml.base.ListCell edgeCell = trailingEdges.lastCell(); edgeCell != null; edgeCell = edgeCell.previous())
                     {
                        org.calderio.graphml.base.Edge edge = (org.calderio.graphml.base.Edge)edgeCell.getValue();
                        org.calderio.graphml.base.Node2 dummy = graph.createNode();
                        nodeLayoutMap.set(dummy, NodeTypes.PORT_DUMMY);
                        graph.setSize(dummy, 1.0D, 0.5D);
                        nodeIndex.set(dummy, layerId);
                        if(edge.source() == node)
                        {
                           nodeCellMap.set(dummy, edge.source());
                           savedSourcePoints.set(edge, graph.getSourcePointRel(edge));
                           graph.setSourcePointRel(edge, org.calderio.graphml.geom.Point.ORIGIN);
                           graph.changeEdge(edge, dummy, edge.target());
                        } else
                        {
                           nodeCellMap.set(dummy, edge.target());
                           savedTargetPoints.set(edge, graph.getTargetPointRel(edge));
                           graph.setTargetPointRel(edge, org.calderio.graphml.geom.Point.ORIGIN);
                           graph.changeEdge(edge, edge.source(), dummy);
                        }
                        positionMap.setDouble(dummy, dummyPosition);
                        // nodeCell moves to each new dummy so the next one goes after it. The
                        // outer loop then continues past all of them.
                        nodeCell = layer.insertAfter(dummy, nodeCell);
                        dummyPosition += step;
                     }
                  }
               }
            }
         }
      }

      // Positions are needed only for the comparators and dummy ordering in this method.
      graph.disposeNodeMap(positionMap);
   }

   /**
    * Each write is skipped when its map is not allocated, that is, outside the
    * routeCells-to-releaseRouting window.
    */
   private void setNodeBounds(org.calderio.graphml.base.Node2 node, double top, double bottom, double west, double east)
   {
      if(xSpanMap != null)
         xSpanMap.setDouble(node, top);
      if(ySpanMap != null)
         ySpanMap.setDouble(node, bottom);
      if(bendXMap != null)
         bendXMap.setDouble(node, west);
      if(bendXMap != null)
         bendXMap.setDouble(node, west);
      if(bendYMap != null)
         bendYMap.setDouble(node, east);
   }

   /**
    * The two overhang maps are registered as graph data providers so other stages can read them by
    * key. The span maps are only read internally by computeLayout.
    */
   private void createNodeMaps()
   {
      bendXMap = graph.createNodeMap();
      bendYMap = graph.createNodeMap();
      graph.addDataProvider(ExtensionKeys.WEST_EXTENSION_KEY, bendXMap);
      graph.addDataProvider(ExtensionKeys.EAST_EXTENSION_KEY, bendYMap);
      xSpanMap = graph.createNodeMap();
      ySpanMap = graph.createNodeMap();
   }

   /**
    * Each provider is removed before its map is freed, so the keys never point at a disposed map.
    */
   private void disposeNodeMaps()
   {
      if(bendXMap != null)
      {
         graph.removeDataProvider(ExtensionKeys.WEST_EXTENSION_KEY);
         graph.disposeNodeMap(bendXMap);
         bendXMap = null;
      }
      if(bendYMap != null)
      {
         graph.removeDataProvider(ExtensionKeys.EAST_EXTENSION_KEY);
         graph.disposeNodeMap(bendYMap);
         bendYMap = null;
      }
      if(xSpanMap != null)
      {
         graph.disposeNodeMap(xSpanMap);
         xSpanMap = null;
      }
      if(ySpanMap != null)
      {
         graph.disposeNodeMap(ySpanMap);
         ySpanMap = null;
      }
   }

   /**
    * count - 1 gaps plus 2 * spacingFactor extra gap widths at the ends share the length. For
    * example, length 90 with count 4 at factor 0.5 gives 90 / 4 = 22.5.
    */
   public double spacingForLevel(double length, int count)
   {
      if(count <= 1)
         return 0.0D;
      return length / ((double)(count - 1) + 2D * spacingFactor);
   }

   /**
    * Centres the row of count slots in the length. Length 90, count 4 and spacing 22.5 leave (90 -
    * 67.5) / 2 = 11.25 at each end.
    */
   public double levelOffset(double length, int count, double spacing)
   {
      if(count <= 1)
         return 0.5D * length;
      double rest = length - spacing * (double)(count - 1);
      return 0.5D * rest;
   }

   /**
    * Places layers after node positions are known. shift accumulates the extra vertical room made
    * so far and is added to each layer's nodes as the walk reaches them. The gap to the next layer
    * gets tracks, or minDistance, and group layers between two ordinary layers are placed in their
    * channel and removed from cellSequence. A second pass then reconnects port dummies and adds
    * bends at the layer bounds.
    */
   private void computeLayout()
   {
      edgeBendLists = new HashMap<>();
      nodeRouter.beginLayout(cellSequence);
      double shift = 0.0D;
      org.calderio.graphml.tracks.TrackAssigner tracks = new org.calderio.graphml.tracks.TrackAssigner(-1000D, 1000D);
      int layerIndex = 0;
      double nextTopGap = 0.0D;
      double spacing = getSpacing();
      // When group layers are removed below, the loop's next() lands on the layer after them. The
      // extra layerIndex increments keep the index matching EdgeGroupRouter's layer numbers.
      for(org.calderio.graphml.base.ListCell layerCell = cellSequence.firstCell(); layerCell != null; layerCell = layerCell.next(), layerIndex++)
      {
         LayerInfo layerInfo = (LayerInfo)layerCell.getValue();
         org.calderio.graphml.base.NodeList layerNodes = layerInfo.nodes;
         // The layer's vertical extent including node extensions. Both values are stored on
         // LayerInfo for the bound bends of pass two.
         double top = Double.MAX_VALUE;
         double bottom = -Double.MAX_VALUE;
         double lowestNodeBottom = -Double.MAX_VALUE;
         for(org.calderio.graphml.base.ListCell nodeCell = layerNodes.firstCell(); nodeCell != null; nodeCell = nodeCell.next())
         {
            org.calderio.graphml.base.Node2 node = (org.calderio.graphml.base.Node2)nodeCell.getValue();
            org.calderio.graphml.multistage.NodeLayout nodeLayout = graph.getNodeLayout(node);
            lowestNodeBottom = Math.max(lowestNodeBottom, nodeLayout.getY() + nodeLayout.getHeight());
            // lowestNodeBottom is taken before the shift is applied, which is why bottomGap adds
            // shift back below.
            nodeLayout.setLocation(nodeLayout.getX(), nodeLayout.getY() + shift);
            top = Math.min(top, nodeLayout.getY() - xSpanMap.getDouble(node));
            bottom = Math.max(bottom, nodeLayout.getY() + nodeLayout.getHeight() + ySpanMap.getDouble(node));
         }
         Object layerType = NodeTypes.getLayerType(layerNodes, nodeLayoutMap);
         // Room below the lowest node plus the layer margin. For example, y 100, height 40, shift
         // 30 and a lower extension of 15 give bottom 185 and lowestNodeBottom 140, so the gap is
         // 185 - 170 = 15 plus the margin.
         double bottomGap = bottom - (lowestNodeBottom + shift) + layerInfo.bottomMargin;
         double distance = bottomGap;
         layerInfo.top = top;
         layerInfo.bottom = bottom;
         if(layerCell.next() != null)
         {
            LayerInfo nextInfo = (LayerInfo)layerCell.next().getValue();
            LayerInfo afterNextInfo = layerCell.next().next() != null ? (LayerInfo)layerCell.next().next().getValue() : null;
            Integer nextIndex = new Integer(layerIndex + 1);
            boolean sourceGroupLayer = false;
            boolean targetGroupLayer = false;
            // A next layer listed as a source group layer may be followed by a target group layer.
            // Both then lie between this layer and targetInfo.
            if(bendRouter != null && bendRouter.getSourceGroupLayers().contains(nextIndex))
            {
               sourceGroupLayer = true;
               targetGroupLayer = afterNextInfo != null && bendRouter.getTargetGroupLayers().contains(new Integer(layerIndex + 2));
            } else
            if(bendRouter != null && bendRouter.getTargetGroupLayers().contains(nextIndex))
            {
               sourceGroupLayer = false;
               targetGroupLayer = true;
            }
            LayerInfo targetInfo;
            // afterNextInfo is non-null whenever both flags are set, so the third next() below
            // exists.
            if(sourceGroupLayer && targetGroupLayer)
            {
               targetInfo = (LayerInfo)layerCell.next().next().next().getValue();
               layerIndex += 2;
            } else
            if(sourceGroupLayer || targetGroupLayer)
            {
               targetInfo = (LayerInfo)layerCell.next().next().getValue();
               layerIndex++;
            } else
            {
               targetInfo = nextInfo;
            }
            // minDistance depends on the two layer types. If either is UNSPACED it stays 0. A
            // SPACED layer on one side adds max(nodeWidth, nodeHeight / 2), and with both SPACED
            // it becomes max(nodeWidth, nodeHeight) without a slope check. For example, width 10
            // and height 30 give 15 for one SPACED layer and 30 for two.
            Object targetType = NodeTypes.getLayerType(targetInfo.nodes, nodeLayoutMap);
            double minDistance = 0.0D;
            double targetPadding = 0.0D;
            double sourcePadding = 0.0D;
            boolean checkSlope = true;
            if(layerType != NodeTypes.UNSPACED && targetType != NodeTypes.UNSPACED)
            {
               if(layerType == NodeTypes.SPACED)
                  minDistance = Math.max(nodeWidth, 0.5D * nodeHeight);
               if(targetType == NodeTypes.SPACED)
               {
                  minDistance += Math.max(nodeWidth, 0.5D * nodeHeight);
                  if(layerType == targetType)
                  {
                     minDistance = Math.max(nodeWidth, nodeHeight);
                     checkSlope = false;
                  }
               }
            }
            boolean sourceSpaced = layerType == NodeTypes.SPACED;
            if(sourceSpaced)
               sourcePadding = nodeWidth;
            boolean targetSpaced = targetType == NodeTypes.SPACED;
            if(targetSpaced)
               targetPadding = nodeWidth;
            // targetTop uses the target layer's unshifted positions, since its nodes are shifted
            // only when the walk reaches them.
            double targetTop = Double.MAX_VALUE;
            double targetOuterTop = Double.MAX_VALUE;
            for(org.calderio.graphml.base.ListCell nodeCell = targetInfo.nodes.firstCell(); nodeCell != null; nodeCell = nodeCell.next())
            {
               org.calderio.graphml.base.Node2 node = (org.calderio.graphml.base.Node2)nodeCell.getValue();
               org.calderio.graphml.multistage.NodeLayout nodeLayout = graph.getNodeLayout(nodeCell.getValue());
               targetTop = Math.min(targetTop, nodeLayout.getY());
               targetOuterTop = Math.min(targetOuterTop, nodeLayout.getY() - xSpanMap.getDouble(node));
            }
            // How far the target layer's upper extensions reach above its nodes, plus its top
            // margin.
            nextTopGap = targetTop - targetOuterTop + targetInfo.topMargin;
            distance += nextTopGap;
            // A SPACED side needs at least nodeWidth of clearance. With width 10 and a bottom gap
            // of 4, the channel gets 6 more at the top.
            double upperGap = bottomGap < sourcePadding ? sourcePadding - bottomGap : 0.0D;
            double lowerGap = nextTopGap < targetPadding ? targetPadding - nextTopGap : 0.0D;
            // The same assigner is reset for every gap, so track numbers are local to one channel.
            tracks.reset(-1000D, 1000D, (byte)1);
            if(!sourceGroupLayer && !targetGroupLayer)
            {
               if(compactLayout)
               {
                  for(org.calderio.graphml.base.ListCell nodeCell = layerNodes.firstCell(); nodeCell != null; nodeCell = nodeCell.next())
                  {
                     for(org.calderio.graphml.base.Edge edge = ((org.calderio.graphml.base.Node2)nodeCell.getValue()).firstOutEdge(); edge != null; edge = edge.nextOutEdge())
                     {
                        org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(edge);
                        org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(edge);
                        // Vertical edges need no horizontal run and get no track.
                        if(source.x != target.x)
                           tracks.addSegment(edge, new org.calderio.graphml.geom.Point(source.x, -2000D), new org.calderio.graphml.geom.Point(target.x, 2000D));
                     }
                  }
                  tracks.assign();
                  int trackCount = tracks.getTrackCount();
                  // Gaps between layers and tracks are at least one spacing, or nodeWidth next to
                  // SPACED layers. For example, 3 tracks with spacing 20 and gaps of 20 add 40 +
                  // 40 = 80 to distance.
                  if(trackCount > 0)
                  {
                     upperGap = Math.max(upperGap, sourceSpaced ? Math.max(nodeWidth, spacing) : spacing);
                     lowerGap = Math.max(lowerGap, targetSpaced ? Math.max(nodeWidth, spacing) : spacing);
                     distance += (double)(trackCount - 1) * spacing + upperGap + lowerGap;
                  } else
                  {
                     upperGap = 0.0D;
                     lowerGap = 0.0D;
                     // With no tracks, any extension on either side still earns one spacing of
                     // separation.
                     if(nextTopGap > 0.0D || bottomGap > 0.0D)
                        distance += spacing;
                  }
                  double channelTop;
                  // A channel shorter than minDistance is centred in the missing room. With
                  // minDistance 30 and distance 20, channelTop moves down 5 and shift grows by 10.
                  if(distance < minDistance)
                  {
                     channelTop = targetTop + shift + bottomGap + upperGap + (minDistance - distance) * 0.5D;
                     shift += minDistance - distance;
                  } else
                  {
                     channelTop = targetTop + shift + bottomGap + upperGap;
                  }
                  // Each edge with a track gets two bends at its track height, at its source x and
                  // its target x. For example, channelTop 100, track 2 and spacing 20 give y 140.
                  for(Iterator iterator = tracks.segments(); iterator.hasNext();)
                  {
                     org.calderio.graphml.base.Edge edge = (org.calderio.graphml.base.Edge)iterator.next();
                     org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(edge);
                     org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(edge);
                     double trackY = channelTop + tracks.getTrack(edge) * spacing;
                     org.calderio.graphml.base.ItemList bends = getBendList(edge);
                     bends.add(new org.calderio.graphml.geom.Point(source.x, trackY));
                     bends.add(new org.calderio.graphml.geom.Point(target.x, trackY));
                  }
               } else
               {
                  // Without compaction, an edge whose ends differ by more than 2 in x raises
                  // minDistance to nodeHeight. When both layers are SPACED the gap is
                  // max(nodeWidth, nodeHeight).
                  boolean straight = true;
                  if(checkSlope)
                  {
                     for(org.calderio.graphml.base.ListCell nodeCell = layerNodes.firstCell(); nodeCell != null && straight; nodeCell = nodeCell.next())
                     {
                        for(org.calderio.graphml.base.Edge edge = ((org.calderio.graphml.base.Node2)nodeCell.getValue()).firstOutEdge(); edge != null; edge = edge.nextOutEdge())
                        {
                           org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(edge);
                           org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(edge);
                           if(Math.abs(source.x - target.x) > 2.0D)
                           {
                              straight = false;
                              break;
                           }
                        }
                     }
                     if(!straight)
                        minDistance = nodeHeight;
                  } else
                  {
                     minDistance = Math.max(nodeWidth, nodeHeight);
                  }
                  distance += minDistance;
               }
            } else
            if(sourceGroupLayer && targetGroupLayer)
            {
               // The two group layers are dropped from cellSequence here. The outer loop therefore
               // skips them, and pass two never visits their nodes.
               cellSequence.removeCell(layerCell.next().next());
               cellSequence.removeCell(layerCell.next());
               for(org.calderio.graphml.base.ListCell nodeCell = nextInfo.nodes.firstCell(); nodeCell != null; nodeCell = nodeCell.next())
               {
                  org.calderio.graphml.base.Node2 node = (org.calderio.graphml.base.Node2)nodeCell.getValue();
                  // Degree-2 nodes count as ungrouped without asking EdgeGroupRouter. For an
                  // ungrouped node the code follows its first out-edge down and its first in-edge
                  // up, so such nodes need at least one of each.
                  Object group = node.degree() == 2 ? null : bendRouter.getGroup(node);
                  if(group == null)
                  {
                     // If the lower node is also ungrouped, the chain is a plain pass-through. One
                     // segment from the upstream source x to the downstream target x is keyed on
                     // the first in-edge.
                     org.calderio.graphml.base.Node2 lower = node.firstOutEdge().target();
                     if((lower.degree() == 2 ? null : bendRouter.getGroup(lower)) == null)
                     {
                        org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(node.firstInEdge());
                        org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(lower.firstOutEdge());
                        if(source.x != target.x)
                        {
                           org.calderio.graphml.geom.Point start = new org.calderio.graphml.geom.Point(source.x, -2000D);
                           org.calderio.graphml.geom.Point end = new org.calderio.graphml.geom.Point(target.x, 2000D);
                           tracks.addSegment(node.firstInEdge(), start, end);
                        }
                     }
                  } else
                  {
                     // In-edges of a group node converge on its centre x. Their segments share the
                     // group id, so the assigner can give them a group track.
                     double centerX = graph.getCenterX(node);
                     org.calderio.graphml.geom.Point upper = new org.calderio.graphml.geom.Point(centerX, -2000D);
                     for(org.calderio.graphml.base.Edge edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge())
                     {
                        org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(edge);
                        if(source.x != upper.x)
                           tracks.addSegment(edge, group, new org.calderio.graphml.geom.Point(source.x, -2000D), upper);
                     }
                     // With sentinels on, the fan-out segments to ungrouped lower nodes share one
                     // new marker object as their key. Otherwise they are added unkeyed.
                     Object marker = null;
                     if(useSentinels)
                        marker = new Object();
                     for(org.calderio.graphml.base.Edge edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge())
                     {
                        org.calderio.graphml.base.Node2 lower = edge.target();
                        org.calderio.graphml.geom.Point start = new org.calderio.graphml.geom.Point(centerX, -2000D);
                        Object lowerGroup = lower.degree() == 2 ? null : bendRouter.getGroup(lower);
                        if(lowerGroup == null)
                        {
                           org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(lower.firstOutEdge());
                           if(target.x != start.x)
                           {
                              org.calderio.graphml.geom.Point end = new org.calderio.graphml.geom.Point(target.x, 2000D);
                              if(useSentinels)
                                 tracks.addSegment(edge, marker, start, end);
                              else
                                 tracks.addSegment(edge, start, end);
                           }
                        } else
                        if(!lowerGroup.equals(group))
                        {
                           org.calderio.graphml.geom.Point end = new org.calderio.graphml.geom.Point(graph.getCenterX(lower), 2000D);
                           if(start.x != end.x)
                              tracks.addSegment(edge, start, end);
                        }
                     }
                  }
               }
               // Group nodes in the second group layer get the mirror treatment. Their out-edges
               // fan out under the group id, and in-edges from ungrouped nodes are traced up to
               // the edge above them.
               for(org.calderio.graphml.base.ListCell nodeCell = afterNextInfo.nodes.firstCell(); nodeCell != null; nodeCell = nodeCell.next())
               {
                  org.calderio.graphml.base.Node2 node = (org.calderio.graphml.base.Node2)nodeCell.getValue();
                  Object group = node.degree() == 2 ? null : bendRouter.getGroup(node);
                  if(group != null)
                  {
                     double centerX = graph.getCenterX(node);
                     org.calderio.graphml.geom.Point lowerPoint = new org.calderio.graphml.geom.Point(centerX, 2000D);
                     for(org.calderio.graphml.base.Edge edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge())
                     {
                        org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(edge);
                        if(lowerPoint.x != target.x)
                           tracks.addSegment(edge, group, lowerPoint, new org.calderio.graphml.geom.Point(target.x, 2000D));
                     }
                     org.calderio.graphml.geom.Point end = new org.calderio.graphml.geom.Point(centerX, 2000D);
                     Object marker = null;
                     if(useSentinels)
                        marker = new Object();
                     for(org.calderio.graphml.base.Edge edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge())
                     {
                        org.calderio.graphml.base.Node2 upperNode = edge.source();
                        if((upperNode.degree() == 2 ? null : bendRouter.getGroup(upperNode)) == null)
                        {
                           org.calderio.graphml.base.Edge upperEdge = upperNode.firstInEdge();
                           org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(upperEdge);
                           if(source.x != end.x)
                           {
                              org.calderio.graphml.geom.Point start = new org.calderio.graphml.geom.Point(source.x, -2000D);
                              if(useSentinels)
                                 tracks.addSegment(upperEdge, marker, start, end);
                              else
                                 tracks.addSegment(upperEdge, start, end);
                           }
                        }
                     }
                  }
               }
               tracks.assign();
               int trackCount = tracks.getTrackCount();
               if(trackCount > 0)
               {
                  upperGap = Math.max(upperGap, spacing);
                  lowerGap = Math.max(lowerGap, spacing);
                  distance += (double)(trackCount - 1) * spacing + upperGap + lowerGap;
               } else
               {
                  upperGap = 0.0D;
                  lowerGap = 0.0D;
                  if(nextTopGap > 0.0D || bottomGap > 0.0D)
                     distance += spacing;
               }
               double channelTop;
               // Same gap and centring rules as for ordinary layers, except that the gaps here are
               // at least one spacing without the nodeWidth rule.
               if(distance < minDistance)
               {
                  channelTop = targetTop + shift + bottomGap + upperGap + (minDistance - distance) * 0.5D;
                  shift += minDistance - distance;
               } else
               {
                  channelTop = targetTop + shift + bottomGap + upperGap;
               }
               // Every node of the first group layer is first centred on channelTop. Group nodes
               // with a group track then move to that track.
               for(org.calderio.graphml.base.ListCell nodeCell = nextInfo.nodes.firstCell(); nodeCell != null; nodeCell = nodeCell.next())
               {
                  org.calderio.graphml.base.Node2 node = (org.calderio.graphml.base.Node2)nodeCell.getValue();
                  double centerX = graph.getCenterX(node);
                  graph.setCenter(node, centerX, channelTop);
                  Object group = node.degree() == 2 ? null : bendRouter.getGroup(node);
                  if(group == null)
                  {
                     org.calderio.graphml.base.Node2 lower = node.firstOutEdge().target();
                     if((lower.degree() == 2 ? null : bendRouter.getGroup(lower)) == null)
                     {
                        org.calderio.graphml.base.Edge inEdge = node.firstInEdge();
                        org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(inEdge);
                        org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(lower.firstOutEdge());
                        // In a pass-through chain both group-layer nodes sit on channelTop under
                        // their outer edges' x. When those differ, the outer edges end at the
                        // track height.
                        graph.setCenter(node, source.x, channelTop);
                        graph.setCenter(lower, target.x, channelTop);
                        if(source.x != target.x)
                        {
                           double trackY = channelTop + tracks.getTrack(inEdge) * spacing;
                           graph.setTargetPointAbs(inEdge, new org.calderio.graphml.geom.Point(source.x, trackY));
                           graph.setSourcePointAbs(lower.firstOutEdge(), new org.calderio.graphml.geom.Point(target.x, trackY));
                        }
                        // The edge between the two chain nodes is then stretched between the end
                        // points just set, closing the path.
                        graph.setSourcePointAbs(node.firstOutEdge(), graph.getTargetPointAbs(inEdge));
                        graph.setTargetPointAbs(node.firstOutEdge(), graph.getSourcePointAbs(lower.firstOutEdge()));
                     }
                  } else
                  {
                     // Only a group that received segments has a group track. Otherwise the node
                     // stays on channelTop.
                     if(tracks.containsGroup(group))
                     {
                        double groupY = channelTop + tracks.getGroupTrack(group) * spacing;
                        graph.setCenter(node, centerX, groupY);
                        for(org.calderio.graphml.base.Edge edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge())
                        {
                           org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(edge);
                           if(source.x != centerX)
                           {
                              double trackY = channelTop + tracks.getTrack(edge) * spacing;
                              graph.setTargetPointAbs(edge, new org.calderio.graphml.geom.Point(source.x, trackY));
                           } else
                           {
                              // An in-edge already above the node's centre ends at the group track
                              // height with no horizontal run.
                              graph.setTargetPointAbs(edge, new org.calderio.graphml.geom.Point(source.x, groupY));
                           }
                        }
                     }
                     for(org.calderio.graphml.base.Edge edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge())
                     {
                        org.calderio.graphml.base.Node2 lower = edge.target();
                        Object lowerGroup = lower.degree() == 2 ? null : bendRouter.getGroup(lower);
                        if(lowerGroup == null)
                        {
                           org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(lower.firstOutEdge());
                           // An ungrouped lower node is moved under this group node's centre. If
                           // its out-edge target is elsewhere, both edges meet at the track
                           // height.
                           graph.setCenter(lower, centerX, channelTop);
                           if(target.x != centerX)
                           {
                              double trackY = channelTop + tracks.getTrack(edge) * spacing;
                              graph.setTargetPointAbs(edge, new org.calderio.graphml.geom.Point(centerX, trackY));
                              graph.setSourcePointAbs(lower.firstOutEdge(), new org.calderio.graphml.geom.Point(target.x, trackY));
                           }
                        } else
                        {
                           double lowerCenterX = graph.getCenterX(lower);
                           graph.setCenter(lower, lowerCenterX, channelTop);
                           // Edges between different groups with different centres get two bends
                           // at the track height, and their end points are not moved. All other
                           // cases get no bends.
                           if(!lowerGroup.equals(group) && centerX != lowerCenterX)
                           {
                              double trackY = channelTop + tracks.getTrack(edge) * spacing;
                              org.calderio.graphml.base.ItemList bends = getBendList(edge);
                              bends.add(new org.calderio.graphml.geom.Point(centerX, trackY));
                              bends.add(new org.calderio.graphml.geom.Point(lowerCenterX, trackY));
                           }
                        }
                     }
                  }
               }
               // Group nodes of the second group layer go to their group track when they have one
               // and otherwise to channelTop. Out-edges and in-edges from ungrouped nodes end at
               // the track height when their x differs.
               for(org.calderio.graphml.base.ListCell nodeCell = afterNextInfo.nodes.firstCell(); nodeCell != null; nodeCell = nodeCell.next())
               {
                  org.calderio.graphml.base.Node2 node = (org.calderio.graphml.base.Node2)nodeCell.getValue();
                  Object group = node.degree() == 2 ? null : bendRouter.getGroup(node);
                  if(group != null)
                  {
                     double centerX = graph.getCenterX(node);
                     if(tracks.containsGroup(group))
                     {
                        double groupY = channelTop + tracks.getGroupTrack(group) * spacing;
                        graph.setCenter(node, centerX, groupY);
                        for(org.calderio.graphml.base.Edge edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge())
                        {
                           org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(edge);
                           if(target.x != centerX)
                           {
                              double trackY = channelTop + tracks.getTrack(edge) * spacing;
                              graph.setSourcePointAbs(edge, new org.calderio.graphml.geom.Point(target.x, trackY));
                           } else
                           {
                              graph.setSourcePointAbs(edge, new org.calderio.graphml.geom.Point(target.x, groupY));
                           }
                        }
                     } else
                     {
                        graph.setCenter(node, centerX, channelTop);
                     }
                     new org.calderio.graphml.geom.Point(centerX, 2000D);
                     for(org.calderio.graphml.base.Edge edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge())
                     {
                        org.calderio.graphml.base.Node2 upperNode = edge.source();
                        if((upperNode.degree() == 2 ? null : bendRouter.getGroup(upperNode)) == null)
                        {
                           org.calderio.graphml.base.Edge upperEdge = upperNode.firstInEdge();
                           org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(upperEdge);
                           if(source.x != centerX)
                           {
                              double trackY = channelTop + tracks.getTrack(upperEdge) * spacing;
                              graph.setTargetPointAbs(upperEdge, new org.calderio.graphml.geom.Point(source.x, trackY));
                              graph.setSourcePointAbs(edge, new org.calderio.graphml.geom.Point(centerX, trackY));
                           }
                        }
                     }
                  }
               }
            } else
            if(sourceGroupLayer)
            {
               // Only a source group layer lies between the layers. Its ungrouped nodes carry one
               // segment from in-edge source x to out-edge target x; group nodes fan in under
               // their group id and fan out under the marker.
               cellSequence.removeCell(layerCell.next());
               for(org.calderio.graphml.base.ListCell nodeCell = nextInfo.nodes.firstCell(); nodeCell != null; nodeCell = nodeCell.next())
               {
                  org.calderio.graphml.base.Node2 node = (org.calderio.graphml.base.Node2)nodeCell.getValue();
                  Object group = node.degree() == 2 ? null : bendRouter.getGroup(node);
                  if(group == null)
                  {
                     org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(node.firstInEdge());
                     org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(node.firstOutEdge());
                     if(source.x != target.x)
                     {
                        org.calderio.graphml.geom.Point start = new org.calderio.graphml.geom.Point(source.x, -2000D);
                        org.calderio.graphml.geom.Point end = new org.calderio.graphml.geom.Point(target.x, 2000D);
                        tracks.addSegment(node.firstInEdge(), start, end);
                     }
                  } else
                  {
                     double centerX = graph.getCenterX(node);
                     org.calderio.graphml.geom.Point upper = new org.calderio.graphml.geom.Point(centerX, -2000D);
                     for(org.calderio.graphml.base.Edge edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge())
                     {
                        org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(edge);
                        if(source.x != upper.x)
                           tracks.addSegment(edge, group, new org.calderio.graphml.geom.Point(source.x, -2000D), upper);
                     }
                     Object marker = null;
                     if(useSentinels)
                        marker = new Object();
                     for(org.calderio.graphml.base.Edge edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge())
                     {
                        edge.target();
                        org.calderio.graphml.geom.Point start = new org.calderio.graphml.geom.Point(centerX, -2000D);
                        org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(edge);
                        if(target.x != start.x)
                        {
                           org.calderio.graphml.geom.Point end = new org.calderio.graphml.geom.Point(target.x, 2000D);
                           if(useSentinels)
                              tracks.addSegment(edge, marker, start, end);
                           else
                              tracks.addSegment(edge, start, end);
                        }
                     }
                  }
               }
               tracks.assign();
               int trackCount = tracks.getTrackCount();
               if(trackCount > 0)
               {
                  upperGap = Math.max(upperGap, spacing);
                  lowerGap = Math.max(lowerGap, spacing);
                  distance += (double)(trackCount - 1) * spacing + upperGap + lowerGap;
               } else
               {
                  upperGap = 0.0D;
                  lowerGap = 0.0D;
                  if(nextTopGap > 0.0D || bottomGap > 0.0D)
                     distance += spacing;
               }
               double channelTop;
               if(distance < minDistance)
               {
                  channelTop = targetTop + shift + bottomGap + upperGap + (minDistance - distance) * 0.5D;
                  shift += minDistance - distance;
               } else
               {
                  channelTop = targetTop + shift + bottomGap + upperGap;
               }
               for(org.calderio.graphml.base.ListCell nodeCell = nextInfo.nodes.firstCell(); nodeCell != null; nodeCell = nodeCell.next())
               {
                  org.calderio.graphml.base.Node2 node = (org.calderio.graphml.base.Node2)nodeCell.getValue();
                  Object group = node.degree() == 2 ? null : bendRouter.getGroup(node);
                  if(group == null)
                  {
                     org.calderio.graphml.base.Edge inEdge = node.firstInEdge();
                     org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(inEdge);
                     org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(node.firstOutEdge());
                     // An ungrouped node moves under its in-edge's source. When the out-edge
                     // target differs in x, the in-edge ends and the out-edge starts at the track
                     // height.
                     graph.setCenter(node, source.x, channelTop);
                     if(source.x != target.x)
                     {
                        double trackY = channelTop + tracks.getTrack(inEdge) * spacing;
                        graph.setTargetPointAbs(inEdge, new org.calderio.graphml.geom.Point(source.x, trackY));
                        graph.setSourcePointAbs(node.firstOutEdge(), new org.calderio.graphml.geom.Point(target.x, trackY));
                     }
                  } else
                  {
                     double centerX = graph.getCenterX(node);
                     if(tracks.containsGroup(group))
                     {
                        double groupY = channelTop + tracks.getGroupTrack(group) * spacing;
                        graph.setCenter(node, centerX, groupY);
                        for(org.calderio.graphml.base.Edge edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge())
                        {
                           org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(edge);
                           if(source.x != centerX)
                           {
                              double trackY = channelTop + tracks.getTrack(edge) * spacing;
                              graph.setTargetPointAbs(edge, new org.calderio.graphml.geom.Point(source.x, trackY));
                           } else
                           {
                              graph.setTargetPointAbs(edge, new org.calderio.graphml.geom.Point(source.x, groupY));
                           }
                        }
                     } else
                     {
                        graph.setCenter(node, centerX, channelTop);
                     }
                     // Fan-out edges of a group node whose target lies elsewhere get two bends at
                     // the track height. Their end points stay as they are.
                     for(org.calderio.graphml.base.Edge edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge())
                     {
                        edge.target();
                        org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(edge);
                        if(target.x != centerX)
                        {
                           double trackY = channelTop + tracks.getTrack(edge) * spacing;
                           org.calderio.graphml.base.ItemList bends = getBendList(edge);
                           bends.add(new org.calderio.graphml.geom.Point(centerX, trackY));
                           bends.add(new org.calderio.graphml.geom.Point(target.x, trackY));
                        }
                     }
                  }
               }
            } else
            {
               // Only a target group layer lies between the layers. This mirrors the case above,
               // with segments keyed on out-edges and fan-in edges from arbitrary sources.
               cellSequence.removeCell(layerCell.next());
               for(org.calderio.graphml.base.ListCell nodeCell = nextInfo.nodes.firstCell(); nodeCell != null; nodeCell = nodeCell.next())
               {
                  org.calderio.graphml.base.Node2 node = (org.calderio.graphml.base.Node2)nodeCell.getValue();
                  Object group = node.degree() == 2 ? null : bendRouter.getGroup(node);
                  if(group == null)
                  {
                     org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(node.firstInEdge());
                     org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(node.firstOutEdge());
                     if(source.x != target.x)
                     {
                        org.calderio.graphml.geom.Point start = new org.calderio.graphml.geom.Point(source.x, -2000D);
                        org.calderio.graphml.geom.Point end = new org.calderio.graphml.geom.Point(target.x, 2000D);
                        tracks.addSegment(node.firstOutEdge(), start, end);
                     }
                  } else
                  {
                     double centerX = graph.getCenterX(node);
                     org.calderio.graphml.geom.Point lowerPoint = new org.calderio.graphml.geom.Point(centerX, 2000D);
                     for(org.calderio.graphml.base.Edge edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge())
                     {
                        org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(edge);
                        if(lowerPoint.x != target.x)
                           tracks.addSegment(edge, group, lowerPoint, new org.calderio.graphml.geom.Point(target.x, 2000D));
                     }
                     Object marker = null;
                     if(useSentinels)
                        marker = new Object();
                     for(org.calderio.graphml.base.Edge edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge())
                     {
                        edge.source();
                        org.calderio.graphml.geom.Point end = new org.calderio.graphml.geom.Point(centerX, 2000D);
                        org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(edge);
                        if(source.x != end.x)
                        {
                           org.calderio.graphml.geom.Point start = new org.calderio.graphml.geom.Point(source.x, -2000D);
                           if(useSentinels)
                              tracks.addSegment(edge, marker, start, end);
                           else
                              tracks.addSegment(edge, start, end);
                        }
                     }
                  }
               }
               tracks.assign();
               int trackCount = tracks.getTrackCount();
               // Only the upper gap feeds channelTop here. The lower gap goes into distance
               // without being kept.
               double topGap;
               if(trackCount > 0)
               {
                  topGap = Math.max(upperGap, spacing);
                  distance += (double)(trackCount - 1) * spacing + topGap + Math.max(lowerGap, spacing);
               } else
               {
                  topGap = 0.0D;
                  if(nextTopGap > 0.0D || bottomGap > 0.0D)
                     distance += spacing;
               }
               double channelTop;
               if(distance < minDistance)
               {
                  channelTop = targetTop + shift + bottomGap + topGap + (minDistance - distance) * 0.5D;
                  shift += minDistance - distance;
               } else
               {
                  channelTop = targetTop + shift + bottomGap + topGap;
               }
               for(org.calderio.graphml.base.ListCell nodeCell = nextInfo.nodes.firstCell(); nodeCell != null; nodeCell = nodeCell.next())
               {
                  org.calderio.graphml.base.Node2 node = (org.calderio.graphml.base.Node2)nodeCell.getValue();
                  Object group = node.degree() == 2 ? null : bendRouter.getGroup(node);
                  if(group == null)
                  {
                     org.calderio.graphml.base.Edge outEdge = node.firstOutEdge();
                     org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(outEdge);
                     org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(node.firstInEdge());
                     // An ungrouped node is centred under its in-edge's source x. When the
                     // out-edge target differs, both edges meet at the out-edge's track height.
                     graph.setCenter(node, source.x, channelTop);
                     if(source.x != target.x)
                     {
                        double trackY = channelTop + tracks.getTrack(outEdge) * spacing;
                        graph.setTargetPointAbs(node.firstInEdge(), new org.calderio.graphml.geom.Point(source.x, trackY));
                        graph.setSourcePointAbs(outEdge, new org.calderio.graphml.geom.Point(target.x, trackY));
                     }
                  } else
                  {
                     double centerX = graph.getCenterX(node);
                     if(tracks.containsGroup(group))
                     {
                        double groupY = channelTop + tracks.getGroupTrack(group) * spacing;
                        graph.setCenter(node, centerX, groupY);
                        for(org.calderio.graphml.base.Edge edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge())
                        {
                           org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(edge);
                           if(target.x != centerX)
                           {
                              double trackY = channelTop + tracks.getTrack(edge) * spacing;
                              graph.setSourcePointAbs(edge, new org.calderio.graphml.geom.Point(target.x, trackY));
                           } else
                           {
                              graph.setSourcePointAbs(edge, new org.calderio.graphml.geom.Point(target.x, groupY));
                           }
                        }
                     } else
                     {
                        graph.setCenter(node, centerX, channelTop);
                     }
                     // Fan-in edges of a group node whose source lies elsewhere get two bends at
                     // the track height.
                     for(org.calderio.graphml.base.Edge edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge())
                     {
                        edge.source();
                        org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(edge);
                        if(source.x != centerX)
                        {
                           double trackY = channelTop + tracks.getTrack(edge) * spacing;
                           org.calderio.graphml.base.ItemList bends = getBendList(edge);
                           bends.add(new org.calderio.graphml.geom.Point(source.x, trackY));
                           bends.add(new org.calderio.graphml.geom.Point(centerX, trackY));
                        }
                     }
                  }
               }
            }
            // Adds this gap's distance and the unshifted space between the target layer's top and
            // this layer's lowest node bottom. The target layer's nodes move by the new shift on
            // the next iteration.
            shift += distance + (targetTop - lowestNodeBottom);
         } else
         {
            // The last layer gets at least nodeWidth below its lowest node. A bottom gap of 4 with
            // width 10 adds 6.
            layerInfo.bottom += bottomGap < nodeWidth ? nodeWidth - bottomGap : 0.0D;
         }
      }
      // The side handler runs prepare and finish once, after every layer has its final position.
      postProcessor.prepare();
      postProcessor.finish();

      // Second pass over the layers still in cellSequence. Each ordinary node applies its
      // NodeSides, adds bends where edges cross the layer bounds, and reconnects its port dummies.
      for(org.calderio.graphml.base.ListCell layerCell = cellSequence.firstCell(); layerCell != null; layerCell = layerCell.next())
      {
         LayerInfo layerInfo = (LayerInfo)layerCell.getValue();
         org.calderio.graphml.base.NodeList layerNodes = layerInfo.nodes;
         // Bends at the bounds keep edges clear of the layer's extensions and margins.
         double lowerBound = layerInfo.bottom + layerInfo.bottomMargin;
         double upperBound = layerInfo.top - layerInfo.topMargin;
         for(org.calderio.graphml.base.ListCell nodeCell = layerNodes.firstCell(); nodeCell != null; nodeCell = nodeCell.next())
         {
            org.calderio.graphml.base.Node2 node = (org.calderio.graphml.base.Node2)nodeCell.getValue();
            if(nodeCellMap.get(node) == null)
            {
               NodeSides sides = (NodeSides)nodeTypeMap.get(node);
               if(sides != null)
               {
                  sides.applyTo(graph.getNodeLayout(node));
                  if(!compactLayout)
                  {
                     // Only outside compact mode: a top-centre in-edge whose port lies more than
                     // 12 below upperBound gets a last bend straight above it at upperBound.
                     for(org.calderio.graphml.base.ListCell edgeCell = sides.centerSlots(0).edges.firstCell(); edgeCell != null; edgeCell = edgeCell.next())
                     {
                        org.calderio.graphml.base.Edge edge = (org.calderio.graphml.base.Edge)edgeCell.getValue();
                        org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(edge);
                        if(upperBound + 12D < target.y)
                           getBendList(edge).addLast(new org.calderio.graphml.geom.Point(target.x, upperBound));
                     }

                     // Likewise, a bottom-centre out-edge whose port lies more than 12 above
                     // lowerBound gets a first bend at lowerBound.
                     for(org.calderio.graphml.base.ListCell edgeCell = sides.centerSlots(2).edges.firstCell(); edgeCell != null; edgeCell = edgeCell.next())
                     {
                        org.calderio.graphml.base.Edge edge = (org.calderio.graphml.base.Edge)edgeCell.getValue();
                        org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(edge);
                        if(lowerBound - 12D > source.y)
                           getBendList(edge).addFirst(new org.calderio.graphml.geom.Point(source.x, lowerBound));
                     }

                  }
                  // Out-edges leaving the top slots and in-edges entering the bottom slots are
                  // reconnected with a detour around the node; east and west ones with a simple
                  // dogleg.
                  reconnectSourceAround(node, sides.firstSlots(0), lowerBound);
                  reconnectSourceAround(node, sides.secondSlots(0), lowerBound);
                  reconnectTargetAround(node, sides.firstSlots(2), upperBound);
                  reconnectTargetAround(node, sides.secondSlots(2), upperBound);
                  reconnectSource(node, sides.secondSlots(1), lowerBound);
                  reconnectTarget(node, sides.firstSlots(1), upperBound);
                  reconnectSource(node, sides.firstSlots(3), lowerBound);
                  reconnectTarget(node, sides.secondSlots(3), upperBound);
               } else
               if(!compactLayout)
               {
                  for(org.calderio.graphml.base.Edge edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge())
                  {
                     org.calderio.graphml.geom.Point target = graph.getTargetPointAbs(edge);
                     if(upperBound + 12D < target.y)
                        getBendList(edge).addLast(new org.calderio.graphml.geom.Point(target.x, upperBound));
                  }

                  for(org.calderio.graphml.base.Edge edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge())
                  {
                     org.calderio.graphml.geom.Point source = graph.getSourcePointAbs(edge);
                     if(lowerBound - 12D > source.y)
                        getBendList(edge).addFirst(new org.calderio.graphml.geom.Point(source.x, lowerBound));
                  }
               }
            }
         }
      }
      // GroupNodeHandler finishes after pass two, once port dummies are gone and ports are final.
      nodeRouter.finishNodes();
      nodeRouter.endLayout(cellSequence);

      // Bends are appended in list order. Since each edge has its own list, the HashMap's
      // iteration order does not matter.
      for(Map.Entry entry : (Set<Map.Entry>)edgeBendLists.entrySet())
      {
         org.calderio.graphml.base.Edge edge = (org.calderio.graphml.base.Edge)entry.getKey();
         org.calderio.graphml.base.ItemList list = (org.calderio.graphml.base.ItemList)entry.getValue();
         org.calderio.graphml.multistage.EdgeLayout layout = graph.getEdgeLayout(edge);
         for(org.calderio.graphml.base.ListCell cell = list.firstCell(); cell != null; cell = cell.next())
         {
            org.calderio.graphml.geom.Point point = (org.calderio.graphml.geom.Point)cell.getValue();
            layout.addPoint(point.x, point.y);
         }
      }

      edgeBendLists = null;
      graph.disposeNodeMap(nodeTypeMap);
      graph.disposeEdgeMap(savedSourcePoints);
      graph.disposeEdgeMap(savedTargetPoints);
   }

   /**
    * For each edge in the slots, moves the source end from its dummy back to node. The port is its
    * saved offset if the end is strong, otherwise the next slot position. Two bends are prepended:
    * at the port's height under the dummy's x, then at bendY under the same x. The dummy is then
    * removed.
    */
   private void reconnectSource(org.calderio.graphml.base.Node2 node, SideSlots slots, double bendY)
   {
      org.calderio.graphml.base.ListCell cell = slots.edges.firstCell();
      for(; cell != null; cell = cell.next())
      {
         org.calderio.graphml.base.Edge edge = (org.calderio.graphml.base.Edge)cell.getValue();
         org.calderio.graphml.base.ItemList list = getBendList(edge);
         // The dummy's x is read before changeEdge, because afterwards the source point belongs to
         // node.
         org.calderio.graphml.base.Node2 dummy = edge.source();
         double dummyX = graph.getSourcePointAbs(edge).x;
         graph.changeEdge(edge, node, edge.target());
         double portY;
         if(isStrongSource(edge))
         {
            graph.setSourcePointRel(edge, (org.calderio.graphml.geom.Point)savedSourcePoints.get(edge));
            portY = graph.getSourcePointAbs(edge).y;
         } else
         {
            org.calderio.graphml.geom.Point pointabs = slots.pointAt(slots.nextPosition(), 0.0D);
            graph.setSourcePointAbs(edge, pointabs);
            portY = pointabs.y;
         }
         list.addFirst(new org.calderio.graphml.geom.Point(dummyX, bendY));
         list.addFirst(new org.calderio.graphml.geom.Point(dummyX, portY));
         graph.removeNode(dummy);
      }

   }

   /**
    * Target-side mirror of reconnectSource. The bends are appended: first at bendY and then at the
    * port's height, both at the dummy's x.
    */
   private void reconnectTarget(org.calderio.graphml.base.Node2 node, SideSlots slots, double bendY)
   {
      org.calderio.graphml.base.ListCell cell = slots.edges.firstCell();
      for(; cell != null; cell = cell.next())
      {
         org.calderio.graphml.base.Edge edge = (org.calderio.graphml.base.Edge)cell.getValue();
         org.calderio.graphml.base.ItemList list = getBendList(edge);
         org.calderio.graphml.base.Node2 dummy = edge.target();
         double dummyX = graph.getTargetPointAbs(edge).x;
         graph.changeEdge(edge, edge.source(), node);
         double portY;
         if(isStrongTarget(edge))
         {
            graph.setTargetPointRel(edge, (org.calderio.graphml.geom.Point)savedTargetPoints.get(edge));
            portY = graph.getTargetPointAbs(edge).y;
         } else
         {
            org.calderio.graphml.geom.Point pointabs = slots.pointAt(slots.nextPosition(), 0.0D);
            graph.setTargetPointAbs(edge, pointabs);
            portY = pointabs.y;
         }
         list.addLast(new org.calderio.graphml.geom.Point(dummyX, bendY));
         list.addLast(new org.calderio.graphml.geom.Point(dummyX, portY));
         graph.removeNode(dummy);
      }

   }

   /**
    * Like reconnectSource, but for ports on a side the edge must leave around the node. Three
    * bends are prepended, giving the path port, (portX, sideY), (dummyX, sideY), (dummyX, bendY).
    */
   private void reconnectSourceAround(org.calderio.graphml.base.Node2 node, SideSlots slots, double bendY)
   {
      org.calderio.graphml.base.ListCell cell = slots.edges.firstCell();
      for(; cell != null; cell = cell.next())
      {
         org.calderio.graphml.base.Edge edge = (org.calderio.graphml.base.Edge)cell.getValue();
         org.calderio.graphml.base.ItemList list = getBendList(edge);
         // sideY is the coordinate at the slots' full depth. It is taken before changeEdge, like
         // dummyX.
         double sideY = slots.toCoordinate(0.0D, slots.getDepth());
         org.calderio.graphml.base.Node2 dummy = edge.source();
         double dummyX = graph.getSourcePointAbs(edge).x;
         graph.changeEdge(edge, node, edge.target());
         double portX;
         if(isStrongSource(edge))
         {
            graph.setSourcePointRel(edge, (org.calderio.graphml.geom.Point)savedSourcePoints.get(edge));
            portX = graph.getSourcePointAbs(edge).x;
         } else
         {
            org.calderio.graphml.geom.Point pointabs = slots.pointAt(slots.nextPosition(), 0.0D);
            graph.setSourcePointAbs(edge, pointabs);
            portX = pointabs.x;
         }
         list.addFirst(new org.calderio.graphml.geom.Point(dummyX, bendY));
         list.addFirst(new org.calderio.graphml.geom.Point(dummyX, sideY));
         list.addFirst(new org.calderio.graphml.geom.Point(portX, sideY));
         graph.removeNode(dummy);
      }

   }

   /**
    * Target-side mirror of reconnectSourceAround. The appended bends give (dummyX, bendY),
    * (dummyX, sideY), (portX, sideY), then the port.
    */
   private void reconnectTargetAround(org.calderio.graphml.base.Node2 node, SideSlots slots, double bendY)
   {
      org.calderio.graphml.base.ListCell cell = slots.edges.firstCell();
      for(; cell != null; cell = cell.next())
      {
         org.calderio.graphml.base.Edge edge = (org.calderio.graphml.base.Edge)cell.getValue();
         org.calderio.graphml.base.ItemList list = getBendList(edge);
         double sideY = slots.toCoordinate(0.0D, slots.getDepth());
         org.calderio.graphml.base.Node2 dummy = edge.target();
         double dummyX = graph.getTargetPointAbs(edge).x;
         graph.changeEdge(edge, edge.source(), node);
         double portX;
         if(isStrongTarget(edge))
         {
            graph.setTargetPointRel(edge, (org.calderio.graphml.geom.Point)savedTargetPoints.get(edge));
            portX = graph.getTargetPointAbs(edge).x;
         } else
         {
            org.calderio.graphml.geom.Point pointabs = slots.pointAt(slots.nextPosition(), 0.0D);
            graph.setTargetPointAbs(edge, pointabs);
            portX = pointabs.x;
         }
         list.addLast(new org.calderio.graphml.geom.Point(dummyX, bendY));
         list.addLast(new org.calderio.graphml.geom.Point(dummyX, sideY));
         list.addLast(new org.calderio.graphml.geom.Point(portX, sideY));
         graph.removeNode(dummy);
      }

   }

   /**
    * Creates an edge's bend list on first use. It is valid only while computeLayout runs, since
    * edgeBendLists is null at all other times.
    */
   private org.calderio.graphml.base.ItemList getBendList(org.calderio.graphml.base.Edge edge)
   {
      org.calderio.graphml.base.ItemList list = (org.calderio.graphml.base.ItemList)edgeBendLists.get(edge);
      if(list == null)
      {
         list = new org.calderio.graphml.base.ItemList();
         edgeBendLists.put(edge, list);
      }
      return list;
   }

   /**
    * Sets node's end of each edge in a group slot list to the next slot position, leaving strongly
    * constrained ends alone. A hidden edge is unhidden just long enough for its point to be set
    * and then hidden again.
    */
   private void hideEdgeSegments(SideSlots slots, org.calderio.graphml.base.Node2 node)
   {
      boolean flag = false;
      org.calderio.graphml.base.ListCell cell = slots.edges.firstCell();
      for(; cell != null; cell = cell.next())
      {
         org.calderio.graphml.base.Edge edge = (org.calderio.graphml.base.Edge)cell.getValue();
         if(!graph.contains(edge))
         {
            graph.unhide(edge);
            flag = true;
         }
         if(edge.source() == node)
         {
            if(!isStrongSource(edge))
               graph.setSourcePointAbs(edge, slots.pointAt(slots.nextPosition(), 0.0D));
         } else
         if(!isStrongTarget(edge))
            graph.setTargetPointAbs(edge, slots.pointAt(slots.nextPosition(), 0.0D));
         if(flag)
         {
            flag = false;
            graph.hide(edge);
         }
      }

   }

   /**
    * Spreads weak edges evenly between the fixed positions of strongly constrained ones in one
    * slot list. Before the first strong edge the run starts at the list's start. After each strong
    * edge, spacing and cursor are recomputed for the run up to the next strong edge or the limit.
    */
   private void assignSegmentCoords(SideSlots slots, org.calderio.graphml.base.Node2 node)
   {
      boolean flag = false;
      if(slots.edges.size() < 1)
         return;
      int skipped[] = new int[1];
      double range[] = new double[2];
      double start = slots.start;
      double limit = slots.getLimit();
      org.calderio.graphml.base.ListCell cell = null;
      org.calderio.graphml.base.ListCell cell2 = slots.edges.firstCell();
      cell2 = findAdjacentCell(cell2, node, skipped);
      // Without any strong edge, i is the edge count minus one, so the first and last edges land
      // on start and limit. For example, four edges over 0 to 60 give spacing 20. A single edge
      // keeps the spacing from distribute.
      int i = skipped[0] - (cell2 != null ? 0 : 1);
      range[0] = start;
      range[1] = limit;
      updateSegmentRange(cell, cell2, slots, node, range);
      // For example, start 10 and a strong edge at 50 after two weak ones give spacing 20.
      if(i > 0)
         slots.spacing = (range[1] - range[0]) / (double)i;
      slots.setCursor(range[0]);
      cell = slots.edges.firstCell();
      for(; cell != null; cell = cell.next())
      {
         org.calderio.graphml.base.Edge edge = (org.calderio.graphml.base.Edge)cell.getValue();
         if(!graph.contains(edge))
         {
            graph.unhide(edge);
            flag = true;
         }

         if(edge.source() == node)
            if(isStrongSource(edge))
            {
               org.calderio.graphml.base.ListCell cell3 = cell;
               cell2 = cell.next();
               cell2 = findAdjacentCell(cell2, node, skipped);
               // The divisor counts the weak edges up to the next strong one, plus one if that
               // strong edge exists. A strong edge at 20, two weak ones and a strong edge at 80
               // give 60 / 3 = 20, and the cursor starts at 40.
               int j = (cell3 != null ? 1 : 0) + skipped[0] + (cell2 != null ? 1 : 0) - 1;
               range[0] = start;
               range[1] = limit;
               updateSegmentRange(cell3, cell2, slots, node, range);
               if(j > 0)
               {
                  slots.spacing = (range[1] - range[0]) / (double)j;
                  slots.setCursor(range[0] + slots.spacing);
               }
            } else
            {
               graph.setSourcePointAbs(edge, slots.pointAt(slots.nextPosition(), 0.0D));
            }
         else
         if(isStrongTarget(edge))
         {
            org.calderio.graphml.base.ListCell cell4 = cell;
            cell2 = cell.next();
            cell2 = findAdjacentCell(cell2, node, skipped);
            int k = (cell4 != null ? 1 : 0) + skipped[0] + (cell2 != null ? 1 : 0) - 1;
            range[0] = start;
            range[1] = limit;
            updateSegmentRange(cell4, cell2, slots, node, range);
            if(k > 0)
            {
               slots.spacing = (range[1] - range[0]) / (double)k;
               slots.setCursor(range[0] + slots.spacing);
            }
         } else
         {
            graph.setTargetPointAbs(edge, slots.pointAt(slots.nextPosition(), 0.0D));
         }
         if(flag)
         {
            flag = false;
            graph.hide(edge);
         }
      }

   }

   /**
    * Narrows range to the slot positions of node's ends on the two given edges. range[1] comes
    * from cell1 and range[0] from cell, and a null cell leaves its bound unchanged.
    */
   private void updateSegmentRange(org.calderio.graphml.base.ListCell cell, org.calderio.graphml.base.ListCell cell1, SideSlots slots, org.calderio.graphml.base.Node2 node, double range[])
   {
      if(cell1 != null)
      {
         org.calderio.graphml.base.Edge edge = (org.calderio.graphml.base.Edge)cell1.getValue();
         org.calderio.graphml.geom.Point pointabs = node == edge.source() ? graph.getSourcePointAbs(edge) : graph.getTargetPointAbs(edge);
         range[1] = slots.toPosition(pointabs.x, pointabs.y);
      }
      if(cell != null)
      {
         org.calderio.graphml.base.Edge edge1 = (org.calderio.graphml.base.Edge)cell.getValue();
         org.calderio.graphml.geom.Point pointabs1 = node == edge1.source() ? graph.getSourcePointAbs(edge1) : graph.getTargetPointAbs(edge1);
         range[0] = slots.toPosition(pointabs1.x, pointabs1.y);
      }
   }

   /**
    * Returns the first cell from cell onward whose edge is strongly constrained at node, or null.
    * skipped[0] receives the number of weak cells passed before it, or before the end. For
    * example, weak, weak, strong gives the third cell and 2.
    */
   private org.calderio.graphml.base.ListCell findAdjacentCell(org.calderio.graphml.base.ListCell cell, org.calderio.graphml.base.Node2 node, int skipped[])
   {
      if(cell == null)
      {
         skipped[0] = 0;
         return null;
      }
      org.calderio.graphml.base.Edge edge = (org.calderio.graphml.base.Edge)cell.getValue();
      boolean flag = edge.source() == node ? isStrongSource(edge) : isStrongTarget(edge);
      if(flag)
      {
         skipped[0] = 0;
         return cell;
      }
      int i = 0;
      for(; !flag; )
      {
         cell = cell.next();
         i++;
         if(cell == null)
         {
            skipped[0] = i;
            return null;
         }
         edge = (org.calderio.graphml.base.Edge)cell.getValue();
         flag = edge.source() == node ? isStrongSource(edge) : isStrongTarget(edge);
         if(flag)
         {
            skipped[0] = i;
            return cell;
         }
      }

      return null;
   }

   /**
    * Edges GroupNodeHandler added for its own routing.
    */
   public org.calderio.graphml.base.EdgeList getExtraEdges()
   {
      return nodeRouter.getExtraEdges();
   }

   /**
    * With flag maps, a missing entry returns null, which callers treat as not strong. Without flag
    * maps every edge reports DEFAULT_SOURCE.
    */
   PortConstraint getSourceFlag(org.calderio.graphml.base.Edge edge)
   {
      if(sourceFlagMap == null)
         return DEFAULT_SOURCE;
      return (PortConstraint)sourceFlagMap.get(edge);
   }

   PortConstraint getTargetFlag(org.calderio.graphml.base.Edge edge)
   {
      if(targetFlagMap == null)
         return DEFAULT_TARGET;
      return (PortConstraint)targetFlagMap.get(edge);
   }

   /**
    * Null edges, such as the far neighbour at the end of a list, count as not strong.
    */
   private boolean isStrongSource(org.calderio.graphml.base.Edge edge)
   {
      if(edge == null)
         return false;
      PortConstraint constraint = getSourceFlag(edge);
      return constraint != null && constraint.isStrong();
   }

   private boolean isStrongTarget(org.calderio.graphml.base.Edge edge)
   {
      if(edge == null)
         return false;
      PortConstraint constraint = getTargetFlag(edge);
      return constraint != null && constraint.isStrong();
   }

   /**
    * Maps side byte values 1, 4, 2 and 8 to indices 0, 1, 2 and 3, and anything else to fallback.
    * Strict-mode inference in routeEdges rotates these indices and maps them back with its own
    * switches.
    */
   static int directionIndex(byte side, int fallback)
   {
      switch(side)
      {
      default:
         return fallback;

      case 1:
         return 0;

      case 4:
         return 1;

      case 2:
         return 2;

      case 8:
         return 3;
      }
   }

   /**
    * Also forwarded to both helpers. Here it sets slot insets, padding and layer clearances.
    */
   public void setNodeWidth(double width)
   {
      nodeWidth = width;
      nodeRouter.setNodeWidth(width);
      postProcessor.setNodeWidth(width);
   }

   /**
    * Only this router reads the height, for minDistance in computeLayout.
    */
   public void setNodeHeight(double height)
   {
      nodeHeight = height;
   }
}
