/*
 * Lays out a graph whose nodes sit in a grid of chains and layers by giving a reoriented copy of
 * that grid to the wrapped core layouter, then copying the result back. doLayout builds a copy of
 * the LayerStructure in which chains and layers are swapped and/or index-mirrored according to the
 * structure's align mode and reverse flag, and temporarily replaces the graph's node-info and
 * structure providers with ones over that copy. Nodes whose info is a dummy are hidden, the
 * remaining chains are grouped into ChainBox objects published under the chain-box key, and the
 * core layouter runs. Afterwards the chain positions are spread out from those boxes, hidden nodes
 * get bounds spanning their cells, and restoreCoordinates writes positions back into the source
 * structure. The fields carry state from one step to the next within a single doLayout call, so
 * the private methods rely on being called in that order, and the earlier providers are put back
 * at the end.
 */
package org.calderio.graphml.layering;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.base.DataProvider;
import org.calderio.graphml.base.EdgeCursor;
import org.calderio.graphml.base.ItemCursor;
import org.calderio.graphml.base.ItemList;
import org.calderio.graphml.base.Node;
import org.calderio.graphml.base.NodeCursor;
import org.calderio.graphml.base.NodeList;
import org.calderio.graphml.grouping.Grouping;
import org.calderio.graphml.grouping.GroupingKeys;
import org.calderio.graphml.multistage.CoreLayouter;
import org.calderio.graphml.multistage.CoreLayouterBase;
import org.calderio.graphml.multistage.LayoutGraph;
import org.calderio.graphml.layout.LayoutTool;
import org.calderio.graphml.orthogonal.OrthogonalKeys;
import org.calderio.graphml.util.DataProviders;
import org.calderio.graphml.util.GraphHider;
import org.calderio.graphml.util.NodeMaps;
import org.calderio.graphml.util.Sorter;

/**
 * The wrapped layouter from getCoreLayouter does the actual placement; this class reshapes the
 * input before that call and maps the output back after it.
 */
public class LayerAligner extends CoreLayouterBase
{
    // Key under which each node's chain box is published for the core layouter.
    private static final Object savedDataKey = OrthogonalKeys.CHAIN_BOX_KEY;

    /**
     * Provider that was under chainKey when doLayout started, captured before LayerNodeProvider or
     * buildMirroredGraph replace it and reinstalled at the end of doLayout.
     */
    private DataProvider chainProvider;
    /**
     * Provider that was under graphInfoKey when doLayout started; restoreCoordinates reads the
     * source structure through this field rather than through the graph, whose provider then
     * points at the reoriented copy.
     */
    private DataProvider graphInfoProvider;
    /**
     * Provider that was under the chain-box key before prepareChains installed its node map;
     * applyChainPositions reinstates it, or leaves the key empty when there was none.
     */
    private DataProvider savedNodeProvider;

    /**
     * Align mode and reverse flag of the source structure, read in buildMirroredGraph and used
     * again in restoreCoordinates so the copy-back follows the same mapping. Modes 0 and 2 keep
     * chains as chains and layers as layers; modes 1 and 3 turn source chains into target layers
     * and source layers into target chains.
     */
    private byte alignMode = 0;
    private boolean reversed = false;
    /**
     * Maps a target chain that holds a visible node with non-dummy info to the ChainBox made for
     * it in prepareChains; chains without such a node have no entry.
     */
    private HashMap nodeBoxes;
    /**
     * Maps each ChainBox to the run of chains without visible nodes that directly precede its
     * chain in sorted order; applyChainPositions stacks that run in front of the box.
     */
    private HashMap boxChains;
    /**
     * Chains without visible nodes that come after the last chain with one; applyChainPositions
     * lays them out backwards from the end of lastNode.
     */
    private ItemList lastChain;
    /**
     * Last target chain with a visible node seen by prepareChains; this is the chain itself, and
     * its ChainBox is reached through nodeBoxes.
     */
    private NodeBox lastNode;

    /**
     * Filled by buildMirroredGraph: innerToOuter is keyed by source layers and outerToInner by
     * source chains, each giving the target element made from that key. Depending on the mode the
     * value is a LayerInfo or a NodeBox, so every lookup casts to match the mode.
     */
    private HashMap innerToOuter;
    private HashMap outerToInner;

    /**
     * With no core layouter any graph is accepted; otherwise the decision is left to the core
     * layouter.
     */
    public boolean canLayout(LayoutGraph graph) {
        CoreLayouter cl = getCoreLayouter();
        return (cl == null) || (cl.canLayout(graph));
    }

    public void doLayout(LayoutGraph graph) {
    	// With a zero flag every branch guarded by i below runs its full course; the comments in
    	// this class trace that case.
    	int i = Constants.flag;
        // fromGraph yields null when the graph carries no LayerStructure; the graph then goes
        // straight to the core layouter, if any, and no reshaping happens.
        LayerStructure layerStructure = LayerStructure.fromGraph(graph);
        if (layerStructure == null) {
            if (getCoreLayouter() != null) {
                getCoreLayouter().doLayout(graph);
            }
            if (i == 0) return;
        }

        // Captured here, before LayerNodeProvider and buildMirroredGraph replace these keys, so
        // the end of doLayout can put them back.
        graphInfoProvider = graph.getDataProvider(LayerStructure.graphInfoKey);
        chainProvider = graph.getDataProvider(LayerStructure.chainKey);

        // An empty graph skips both the left/right alignment and the fallback node provider.
        if (!graph.isEmpty()) {
            // Guarantee that the LayerStructure has left and right boxes.
            if (layerStructure.needsLeft())
                layerStructure.alignLeft(graph);
            if (layerStructure.needsRight())
                layerStructure.alignRight(graph);

            // See if the graph _only_ consists of dummy nodes.
            if (hasUnplacedNodes(graph)) {
                // When no node has non-dummy info, a LayerNodeProvider built from the group
                // provider and the info returned by nodeInfoAt(0, 0) is installed under chainKey.
                // buildMirroredGraph reads the chainKey provider next, so this must happen before
                // it.
                NodeInfo chain = layerStructure.nodeInfoAt(0, 0);

                DataProvider dataProvider = graph.getDataProvider(GroupingKeys.GROUP_KEY);
                LayerNodeProvider layerNodeProvider = new LayerNodeProvider(this, dataProvider, chain);
                graph.addDataProvider(LayerStructure.chainKey, layerNodeProvider);
            }
        }

        // Reads the chainKey provider now in place and replaces the chainKey and graphInfoKey
        // providers with ones over the reoriented copy; every later step, the core layouter
        // included, sees only that copy.
        LayerStructure chainLayerStructure = buildMirroredGraph(graph, layerStructure);

        // Keep the existing parent id provider so that it can be
        // restored after we run the inner CoreLayouter.
        DataProvider savedNodeCoordinatesProvider = graph.getDataProvider(GroupingKeys.PARENT_ID_KEY);

        // Now hide the nodes that span several cells. Their bounds are
        // assigned from the newly computed chains and layers afterwards.
        NodeList orderedNodeList = collectOrderedNodes(graph);
        // Hiding the dummy nodes keeps them out of the switchable set in prepareChains and out of
        // the core layout; their bounds are rebuilt from their connections once the chains and
        // layers are placed.
        GraphHider hider = new GraphHider(graph);
        hider.hide(orderedNodeList);

        // If every node was hidden there is nothing for the core layouter, so chains and layers
        // are just stacked by weight instead.
        if (graph.nodeCount() > 0) {
            // prepareChains must run before the core layouter because it publishes the ChainBox
            // map the layouter works on, and applyChainPositions must follow to turn those boxes
            // back into chain positions and remove the map.
            prepareChains(chainLayerStructure, graph);
            if (getCoreLayouter() != null) {
                getCoreLayouter().doLayout(graph);
            }
            applyChainPositions(graph);
            if (i != 0) {
                placeChains(chainLayerStructure);
            }
        } else {
            // only hidden nodes are left in the graph.
            placeChains(chainLayerStructure);
        }

        // Hidden nodes must be back in the graph before their size, location and edges are set
        // below.
        hider.unhideAll();

        // Assign the node-extents found in the core layouter.
        DataProvider nodeInfoProvider = graph.getDataProvider(LayerStructure.chainKey);
        NodeCursor orderedNodes = orderedNodeList.nodes();

        // Assigns bounds to each hidden node in turn; once the list is exhausted the cursor is
        // rewound for the edge pass.
        while (true) {
            if (orderedNodes.ok()) {
                Node node = orderedNodes.node();
                NodeInfo nodeChain = (NodeInfo) nodeInfoProvider.get(node);

                // Starting from opposite extremes lets the first connection set both bounds; x
                // spans chain boxes and y spans layers. Example: chains at 10 and 15 (size 5 each)
                // and layers at 0 (size 8) and 8 (size 4) give a 10 by 12 box placed at (10, 0).
                double minX = Double.MAX_VALUE;
                double minY = Double.MAX_VALUE;
                double maxX = -Double.MAX_VALUE;
                double maxY = -Double.MAX_VALUE;
                if (i != 0) break;

                Iterator i2 = nodeChain.getConnections().iterator();
                while (i2.hasNext()) {
                    Connection connection = (Connection) i2.next();
                    NodeBox chainBox = connection.chain;
                    minX = Math.min(minX, chainBox.getPos());
                    maxX = Math.max(maxX, chainBox.getPos() + chainBox.getSize());

                    LayerInfo layer = connection.layer;
                    minY = Math.min(minY, layer.getPos());
                    maxY = Math.max(maxY, layer.getPos() + layer.getSize());
                }

                // Assign the bounds to the node
                graph.setSize(node, maxX - minX, maxY - minY);
                graph.setLocation(node, minX, minY);

                orderedNodes.next();
                continue;
            }
            // Fresh cursor over the same hidden nodes for the edge pass.
            orderedNodes = orderedNodeList.nodes();
            break;
        }

        // Each edge touching a hidden node has its path reset, since that node was just moved and
        // resized; an edge between two hidden nodes is reset once from each end.
        edge_reset: while (orderedNodes.ok()) {
            EdgeCursor edges = orderedNodes.node().edges();
            while (edges.ok()) {
                LayoutTool.resetPath(graph, edges.edge());
                edges.next();
                if (i != 0) break edge_reset;
            }
            orderedNodes.next();
            if (i != 0) break;
        }

        // Must run while innerToOuter and outerToInner still describe this call's copy; it writes
        // the copy's positions and sizes into the source chains and layers.
        restoreCoordinates(graph);

        // Puts back the PARENT_ID_KEY provider that collectOrderedNodes may have replaced, or
        // drops the key when there was none before.
        if (savedNodeCoordinatesProvider != null) {
            graph.addDataProvider(GroupingKeys.PARENT_ID_KEY, savedNodeCoordinatesProvider);
        } else {
            graph.removeDataProvider(GroupingKeys.PARENT_ID_KEY);
        }

        // Reinstalls the node-info and structure providers that LayerNodeProvider and
        // buildMirroredGraph displaced.
        graph.addDataProvider(LayerStructure.chainKey, chainProvider);
        graph.addDataProvider(LayerStructure.graphInfoKey, graphInfoProvider);
    }

    /**
     * Returns true when there is no chainKey provider or no node maps to non-dummy info, which
     * includes a graph whose nodes all lack info; returns false at the first node with non-dummy
     * info.
     */
    private boolean hasUnplacedNodes(LayoutGraph graph) {
    	int i = Constants.flag;
        DataProvider nodeInfoProvider = graph.getDataProvider(LayerStructure.chainKey);
        if (nodeInfoProvider == null) return true;

        NodeCursor nodes = graph.nodes();
        while (nodes.ok()) {
            NodeInfo nodeInfo = (NodeInfo) nodeInfoProvider.get(nodes.node());
            if ((nodeInfo != null) && (!nodeInfo.isDummy())) {
                return false;
            }
            nodes.next();
            if (i != 0) break;
        }

        return true;
    }

    /**
     * Writes each target element's size unchanged into the source chain or layer it was made from,
     * finding it through outerToInner for chains and innerToOuter for layers. A position copies
     * either the target's start or its end (pos + size), chosen per mode and reverse flag as set
     * out below; an align mode outside 0 to 3 copies nothing.
     */
    private void restoreCoordinates(LayoutGraph graph) {
    	int i = Constants.flag;
        // Assign the new positions (and sizes) to the original chains
        // and layers. This dumps the result into the original LayerStructure
        LayerStructure layerStructure = (LayerStructure) graphInfoProvider.get(graph);
        // Mode 0: chains map to chains, layers to layers. A chain takes its target's end when
        // reversed and its start otherwise, so a target at 40 with size 10 gives 50 or 40; every
        // layer takes its target's start.
        if (alignMode == 0) {
            ItemCursor cursor = layerStructure.getChains().cursor();
            while (true) {
                // holds the reverse flag while chains are copied, then whether a layer is left
                boolean proceed = false;
                boolean atLayer;
                if (cursor.ok()) {
                    NodeBox mockBox = (NodeBox) cursor.current();
                    NodeBox originalBox = (NodeBox) outerToInner.get(mockBox);
                    proceed = this.reversed;
                    if (i != 0) {
                        atLayer = true;
                    } else {
                        if (proceed) {
                            mockBox.setPos(originalBox.getPos() + originalBox.getSize());
                            if (i != 0)
                                mockBox.setPos(originalBox.getPos());
                        } else {
                            mockBox.setPos(originalBox.getPos());
                        }
                        mockBox.setSize(originalBox.getSize());
                        cursor.next();
                        if (i == 0) continue;
                        cursor = layerStructure.getLayers().cursor();
                        atLayer = false;
                    }
                } else {
                    cursor = layerStructure.getLayers().cursor();
                    atLayer = false;
                }
                // Layer phase: alternates between checking for another layer and copying it, and
                // returns from the method once the layer cursor is exhausted.
                while (true) {
                    if (atLayer) {
                        if (!proceed) return;
                        LayerInfo mockInfo = (LayerInfo) cursor.current();
                        LayerInfo originalInfo = (LayerInfo) innerToOuter.get(mockInfo);
                        mockInfo.setPos(originalInfo.getPos());
                        mockInfo.setSize(originalInfo.getSize());
                        cursor.next();
                        if (i != 0) break;
                        atLayer = false;
                    } else {
                        proceed = cursor.ok();
                        atLayer = true;
                    }
                }
                break;
            }
        }
        // Mode 1: source chains became target layers and take that layer's start; source layers
        // became target chains and take the chain's start when reversed, its end otherwise.
        if (alignMode == 1) {
            ItemCursor cursor = layerStructure.getChains().cursor();
            while (true) {
                if (cursor.ok()) {
                    NodeBox mockBox = (NodeBox) cursor.current();
                    LayerInfo originalInfo = (LayerInfo) outerToInner.get(mockBox);
                    mockBox.setPos(originalInfo.getPos());
                    mockBox.setSize(originalInfo.getSize());
                    cursor.next();
                    if (i != 0) break;
                    continue;
                }
                cursor = layerStructure.getLayers().cursor();
                break;
            }

            // Runs until the layer cursor is exhausted and then returns from the method.
            do {
                if (!cursor.ok()) return;
                LayerInfo mockInfo = (LayerInfo) cursor.current();
                NodeBox orginalBox = (NodeBox) innerToOuter.get(mockInfo);
                if (reversed) {
                    mockInfo.setPos(orginalBox.getPos());
                    if (i != 0)
                        mockInfo.setPos(orginalBox.getPos() + orginalBox.getSize());
                } else {
                    mockInfo.setPos(orginalBox.getPos() + orginalBox.getSize());
                }
                mockInfo.setSize(orginalBox.getSize());
                cursor.next();
            } while (i == 0);
        }
        // Mode 3: source chains take their target layer's end; source layers take their target
        // chain's end when reversed and its start otherwise.
        if (alignMode == 3) {
            ItemCursor cursor = layerStructure.getChains().cursor();
            while (true) {
                if (cursor.ok()) {
                    NodeBox mockBox = (NodeBox) cursor.current();
                    LayerInfo originalInfo = (LayerInfo) outerToInner.get(mockBox);
                    mockBox.setPos(originalInfo.getPos() + originalInfo.getSize());
                    mockBox.setSize(originalInfo.getSize());
                    cursor.next();
                    if (i != 0) break;
                    continue;
                }
                cursor = layerStructure.getLayers().cursor();
                break;
            }

            // Same exhaust-then-return pass as in mode 1, with start and end swapped.
            do {
                if (!cursor.ok()) return;
                LayerInfo mockInfo = (LayerInfo) cursor.current();
                NodeBox orginalBox = (NodeBox) innerToOuter.get(mockInfo);
                if (reversed) {
                    mockInfo.setPos(orginalBox.getPos() + orginalBox.getSize());
                    if (i != 0)
                        mockInfo.setPos(orginalBox.getPos());
                } else {
                    mockInfo.setPos(orginalBox.getPos());
                }
                mockInfo.setSize(orginalBox.getSize());
                cursor.next();
            } while (i == 0);
        }
        // Mode 2: chains take their target chain's start when reversed and its end otherwise;
        // every layer takes its target layer's end.
        if (alignMode == 2) {
            ItemCursor cursor = layerStructure.getChains().cursor();
            // holds the reverse flag while chains are copied, then whether a layer is left
            boolean proceed = false;
            boolean atLayer;
            while (true) {
                if (cursor.ok()) {
                    NodeBox mockBox = (NodeBox) cursor.current();
                    NodeBox originalBox = (NodeBox) outerToInner.get(mockBox);
                    proceed = this.reversed;
                    if (i != 0) {
                        atLayer = true;
                        break;
                    }
                    if (proceed) {
                        mockBox.setPos(originalBox.getPos());
                        if (i != 0)
                            mockBox.setPos(originalBox.getPos() + originalBox.getSize());
                    } else {
                        mockBox.setPos(originalBox.getPos() + originalBox.getSize());
                    }
                    mockBox.setSize(originalBox.getSize());
                    cursor.next();
                    continue;
                }
                cursor = layerStructure.getLayers().cursor();
                atLayer = false;
                break;
            }

            // Same alternating pass as in mode 0, except each layer records its target's end, e.g.
            // 50 for a target at 40 with size 10.
            while (true) {
                if (atLayer) {
                    if (!proceed) return;
                    LayerInfo mockInfo = (LayerInfo) cursor.current();
                    LayerInfo originalInfo = (LayerInfo) innerToOuter.get(mockInfo);
                    mockInfo.setPos(originalInfo.getPos() + originalInfo.getSize());
                    mockInfo.setSize(originalInfo.getSize());
                    cursor.next();
                    if (i != 0) return;
                    atLayer = false;
                } else {
                    proceed = cursor.ok();
                    atLayer = true;
                }
            }
        }
    }

    /**
     * Turns the ChainBox positions found by the core layouter into positions and sizes for every
     * target chain. Each chain with a box has the run gathered in front of it stacked from the
     * box's start, each member sized by its weight, and the chain then fills the rest up to the
     * box's end. Example: a box from 10 to 30 with a run of weights 3 and 2 places those at 10 and
     * 13 and the chain at 15 with size 15.
     */
    private void applyChainPositions(LayoutGraph graph) {
    	int i = Constants.flag;
        // graphInfoKey still holds the reoriented copy here, so this yields the target structure
        // built by buildMirroredGraph.
        LayerStructure layerStructure = LayerStructure.fromGraph(graph);
        if (layerStructure == null) return;

        // cleanup
        graph.removeDataProvider(savedDataKey);
        if (savedNodeProvider != null) {
            graph.addDataProvider(savedDataKey, savedNodeProvider);
        }

        ItemList inputChains = layerStructure.getChains();
        ItemList chains;
        if (inputChains != null) {
            Iterator chainIterator = inputChains.iterator();
            while (true) {
                if (chainIterator.hasNext()) {
                    NodeBox chainNode = (NodeBox) chainIterator.next();
                    ChainBox chainBox = (ChainBox) nodeBoxes.get(chainNode);
                    // Chains without a box were already placed as part of the next box's run, or
                    // belong to lastChain.
                    if (chainBox == null) {
                        continue;
                    }
                    double outputPos = chainBox.getStart();
                    double arraySum = 0.0D;
                    ItemList precedingChains = (ItemList) boxChains.get(chainBox);
                    chains = precedingChains;
                    if (i != 0) break;
                    place_chain: {
                        if (chains != null) {
                            ItemCursor chainNodes = precedingChains.cursor();
                            do {
                                if (!chainNodes.ok()) break;
                                NodeBox node = (NodeBox) chainNodes.current();
                                node.setPos(outputPos);
                                node.setSize(node.getWeight());
                                arraySum += node.getSize();
                                outputPos += node.getSize();
                                chainNodes.next();
                                if (i != 0) break place_chain;
                            } while (i == 0);
                        }
                        chainNode.setPos(outputPos);
                        chainNode.setSize(chainBox.getEnd() - outputPos);
                    }
                    if (i == 0) continue;
                }
                chains = lastChain;
                break;
            }

            // Trailing chains follow the last box. Reversing lastChain lets them be placed
            // backwards from the end of lastNode while keeping their order, and lastNode then
            // shrinks to end where they begin. Example: lastNode at 20 with size 15 ends at 35;
            // trailing a (4) and b (6) land at 25 and 29, and lastNode's size becomes 5.
            if (chains != null) {
                // Lay out the trailing chains backwards from the end of the last box.
                double outputPos = lastNode.getPos() + lastNode.getSize();

                // reverse changes lastChain itself, so the list stays in reverse order after this
                // call.
                lastChain.reverse();
                ItemCursor chainNodes = lastChain.cursor();
                while (chainNodes.ok()) {
                    NodeBox node = (NodeBox) chainNodes.current();
                    outputPos -= node.getWeight();
                    node.setPos(outputPos);
                    node.setSize(node.getWeight());
                    chainNodes.next();
                    if (i != 0) return;
                }

                lastNode.setSize(outputPos - lastNode.getPos());
            }
        }
    }

    /**
     * Used when no node is left for the core layouter: stacks the chains from 0 in index order,
     * each sized by its weight, and then stacks the layers from 0 the same way. Example: chain
     * weights 2 and 3 give positions 0 and 2; layer weights 1 and 4 give 0 and 1.
     */
    private void placeChains(LayerStructure layerStructure) {
    	int i = Constants.flag;
        double outputPos = 0.0D;
        int nodeBoxIndex = 0;
        double nextPos;
        while (true) {
            if (nodeBoxIndex < layerStructure.getChains().size()) {
                NodeBox nodeBox = layerStructure.getChain(nodeBoxIndex);
                nodeBox.setPos(outputPos);
                nodeBox.setSize(nodeBox.getWeight());
                nextPos = outputPos + nodeBox.getSize();
                if (i != 0) break;
                outputPos = nextPos;
                nodeBoxIndex++;
                continue;
            }
            // Layers start again at 0 rather than after the last chain, because doLayout reads
            // chains as x extents and layers as y extents.
            nextPos = 0.0D;
            break;
        }

        double layerPos = nextPos;
        int layerIndex = 0;
        while (layerIndex < layerStructure.getLayers().size()) {
            LayerInfo chainInfo = layerStructure.getLayer(layerIndex);
            chainInfo.setPos(layerPos);
            chainInfo.setSize(chainInfo.getWeight());
            layerPos += chainInfo.getSize();
            layerIndex++;
            if (i != 0) break;
        }
    }

    /**
     * Returns the nodes whose info is a dummy, in node order; doLayout hides exactly these. If the
     * graph is not grouped or has no chainKey provider, the list is empty and no provider is
     * installed. Otherwise every other node is mapped, in a new PARENT_ID_KEY provider, to its
     * parent after skipping dummy ancestors, or to that ancestor's NODE_ID_KEY value when one
     * exists.
     */
    private NodeList collectOrderedNodes(LayoutGraph graph) {
    	int i = Constants.flag;
        NodeList nodeList = new NodeList();
        if (Grouping.isGrouped(graph)) {
            DataProvider replacementProvider = graph.getDataProvider(GroupingKeys.NODE_ID_KEY);
            Grouping grouping = new Grouping(graph);
            // Shadows the field: this is the provider installed by buildMirroredGraph, not the one
            // captured at the start of doLayout.
            DataProvider chainProvider = graph.getDataProvider(LayerStructure.chainKey);
            if (chainProvider != null) {
                ArrayNodeMap replaceNodeProvider = NodeMaps.createNodeMap();
                NodeCursor nodes = graph.nodes();
                while (nodes.ok()) {
                    Node node = nodes.node();
                    NodeInfo nodeElement = (NodeInfo) chainProvider.get(node);
                    if (i != 0) return nodeList;
                    if ((nodeElement == null) || (!nodeElement.isDummy())) {
                        // Skip parents that span several cells themselves.
                        Node parent = grouping.getParent(node);
                        NodeInfo parentElement = (NodeInfo) chainProvider.get(parent);
                        // Climbs past dummy ancestors and stops at the first ancestor whose info
                        // is non-dummy or absent.
                        while (parentElement != null) {
                            if (!parentElement.isDummy()) break;
                            parent = grouping.getParent(parent);
                            parentElement = (NodeInfo) chainProvider.get(parent);
                            if (i != 0) break;
                        }
                        // Prefers the ancestor's NODE_ID_KEY value when that provider exists and
                        // yields one; otherwise stores the ancestor node itself.
                        replaceNodeProvider.set(node, (replacementProvider != null) && (replacementProvider.get(parent) != null) ? replacementProvider.get(parent) : parent);
                        if (i != 0) nodeList.add(node);
                    } else {
                        nodeList.add(node);
                    }
                    nodes.next();
                }
                // Dummy nodes get no entry in this map; they are hidden before the core layouter
                // runs.
                graph.addDataProvider(GroupingKeys.PARENT_ID_KEY, replaceNodeProvider);
                return nodeList;
            }
        }
        return nodeList;
    }

    /**
     * Groups the target chains into ChainBox units for the core layouter. A chain is switchable
     * when some visible node with non-dummy info sits in it. After sorting, each switchable chain
     * takes in the run of non-switchable chains just before it, whose summed weight shifts its
     * box, and any non-switchable chains after the last switchable one become lastChain. Each
     * visible node with non-dummy info is then mapped to its chain's ChainBox under the chain-box
     * key.
     */
    private void prepareChains(LayerStructure chainedStructure, LayoutGraph graph) {
    	int i = Constants.flag;
        // Rebuilt on every call so boxes from an earlier layout never leak into this one.
        nodeBoxes = new HashMap();
        boxChains = new HashMap();
        ChainBoxFactory boxFactory = new ChainBoxFactory();

        // Collect the chains that hold at least one node
        // occupying a single cell.
        lastChain = null;
        HashSet switchables = new HashSet();
        switchables.add(null);
        DataProvider nodeDataProvider = graph.getDataProvider(LayerStructure.chainKey);
        NodeCursor nodes = graph.nodes();
        // Only nodes still in the graph are visited, so hidden dummy nodes never make a chain
        // switchable.
        while (nodes.ok()) {
            NodeInfo chainInfo = (NodeInfo) nodeDataProvider.get(nodes.node());
            if ((chainInfo != null) && (!chainInfo.isDummy())) {
                switchables.add(chainInfo.getChain());
            }
            nodes.next();
            if (i != 0) break;
        }

        ItemList chainNodes = chainedStructure.getChains();
        if (chainNodes != null && !chainNodes.isEmpty()) {
            // Runs are formed in the order this sort leaves the list in, so the grouping below
            // depends on it.
            Sorter.sort(chainNodes, null);

            Iterator iterator = chainNodes.iterator();
            while (iterator.hasNext()) {
                // A fresh run and weight sum for each switchable chain; inc ends up as the total
                // weight of the non-switchable chains gathered before it.
                ItemList chainList = new ItemList();
                double inc = 0.0;
                if (i != 0) return;
                NodeBox chainBox = (NodeBox) iterator.next();
                boolean select_data;
                // Gather the chains in front of the next switchable chain.
                while (true) {
                    // Gathers non-switchable chains until a switchable one is reached or the list
                    // ends; select_data is true only in the first case.
                    if (!switchables.contains(chainBox)) {
                        inc += chainBox.getWeight();
                        chainList.add(chainBox);
                        select_data = iterator.hasNext();
                        if (i != 0) break;
                        if (select_data) {
                            chainBox = (NodeBox) iterator.next();
                            continue;
                        }
                    }
                    select_data = switchables.contains(chainBox);
                    break;
                }
                if (select_data) {
                    // Example: a run of weights 3 and 2 gives inc 5, so a box with min 0 and max
                    // 40 becomes 5 to 45, leaving room for the run in front of it.
                    ChainBox nodeChainBox = boxFactory.create(chainBox);
                    nodeChainBox.setMinPos(nodeChainBox.getMinPos() + inc);
                    nodeChainBox.setMaxPos(nodeChainBox.getMaxPos() + inc);
                    boxChains.put(nodeChainBox, chainList);
                    nodeBoxes.put(chainBox, nodeChainBox);
                    lastNode = chainBox;
                    if (i == 0) continue;
                }
                // Reached only when the list ends on non-switchable chains: they become lastChain,
                // and the box of the last switchable chain has its position and maximum moved by
                // their total weight.
                lastChain = chainList;
                ChainBox lastChainBox = (ChainBox) nodeBoxes.get(lastNode);
                lastChainBox.setPos(lastChainBox.getPos() + inc);
                lastChainBox.setMaxPos(lastChainBox.getMaxPos() + inc);
                if (i != 0) break;
            }

            // Only visible nodes with non-dummy info get an entry; the value is the ChainBox of
            // the node's target chain.
            ArrayNodeMap arrayNodeMap = NodeMaps.createNodeMap();
            NodeCursor nodes2 = graph.nodes();
            while (true) {
                if (nodes2.ok()) {
                    Node node2 = nodes2.node();
                    NodeInfo element = (NodeInfo) nodeDataProvider.get(node2);
                    if (i != 0) break;
                    if ((element != null) && (!element.isDummy())) {
                        arrayNodeMap.set(node2, (ChainBox) nodeBoxes.get(element.getChain()));
                    }
                    nodes2.next();
                    continue;
                }
                // Remembers the provider this map displaces so applyChainPositions can put it
                // back.
                savedNodeProvider = graph.getDataProvider(savedDataKey);
                break;
            }
            graph.addDataProvider(savedDataKey, arrayNodeMap);
        }
    }

    // Builds a copy of the structure with chains and layers swapped and/or
    // mirrored according to the alignment mode and maps every node onto it.
    private LayerStructure buildMirroredGraph(LayoutGraph outer, LayerStructure source) {
    	int i = Constants.flag;
        // Kept in fields because restoreCoordinates must apply the same mode and flag when copying
        // the result back.
        alignMode = source.alignMode(outer);
        reversed = source.isReversed(outer);
        innerToOuter = new HashMap();
        outerToInner = new HashMap();
        // Read before the map built here replaces it; this is either the provider captured at the
        // start or the LayerNodeProvider installed in doLayout.
        DataProvider dataProvider = outer.getDataProvider(LayerStructure.chainKey);
        LayerStructure target = null;
        // Maps each node that has info to a new flow in the target; nodes without info get no
        // entry.
        ArrayNodeMap array = NodeMaps.createNodeMap();

        if (alignMode == 0) {
            // Highest chain index, used to mirror chains. Example with 4 chains, reversed: source
            // chain 1 becomes target chain 2 (3 - 1) with lower and upper kept; unreversed it
            // stays chain 1 with lower and upper swapped.
            int chainIndex = source.getChains().size() - 1;
            // The first argument sizes the layers and the second the chains, as the index use in
            // every mode shows; mode 0 keeps both counts.
            target = new LayerStructure(source.getLayers().size(),
                    source.getChains().size());

            ItemCursor cursor = source.getChains().cursor();
            while (true) {
                // holds the reverse flag while chains are copied, then whether a layer is left
                boolean proceed = false;
                boolean atLayer;
                if (cursor.ok()) {
                    NodeBox sourceChain = (NodeBox) cursor.current();
                    proceed = this.reversed;
                    if (i != 0) {
                        atLayer = true;
                    } else {
                        NodeBox targetChain;
                        if (proceed) {
                            targetChain = target.getChain(chainIndex - sourceChain.index());
                            targetChain.setLower(sourceChain.getLower());
                            targetChain.setUpper(sourceChain.getUpper());
                            if (i != 0) {
                                targetChain = target.getChain(sourceChain.index());
                                targetChain.setLower(sourceChain.getUpper());
                                targetChain.setUpper(sourceChain.getLower());
                            }
                        } else {
                            targetChain = target.getChain(sourceChain.index());
                            targetChain.setLower(sourceChain.getUpper());
                            targetChain.setUpper(sourceChain.getLower());
                        }
                        targetChain.setRank(sourceChain.getRank());
                        targetChain.setWeight(sourceChain.getWeight());
                        targetChain.setFlags(sourceChain.getFlags());
                        outerToInner.put(sourceChain, targetChain);
                        cursor.next();
                        if (i == 0) continue;
                        cursor = source.getLayers().cursor();
                        atLayer = false;
                    }
                } else {
                    cursor = source.getLayers().cursor();
                    atLayer = false;
                }
                // Layer phase: each source layer maps to the target layer at the same index with
                // lower and upper swapped; once the layers run out, proceed becomes false and the
                // node pass below runs.
                while (true) {
                    if (atLayer) {
                        if (proceed) {
                            LayerInfo sourceLayer = (LayerInfo) cursor.current();
                            LayerInfo targetLayer = target.getLayer(sourceLayer.index());
                            targetLayer.setRank(sourceLayer.getRank());
                            targetLayer.setWeight(sourceLayer.getWeight());
                            targetLayer.setUpper(sourceLayer.getLower());
                            targetLayer.setLower(sourceLayer.getUpper());
                            targetLayer.setFlags(sourceLayer.getFlags());
                            innerToOuter.put(sourceLayer, targetLayer);
                            cursor.next();
                            if (i != 0) return target;
                            atLayer = false;
                            continue;
                        }
                        // Node pass: a dummy node gets a flow over the mapped layers and chains of
                        // all its connections, in connection order; any other node gets a flow
                        // over its single mapped layer and chain.
                        NodeCursor nodeCursor = outer.nodes();
                        node_loop: while (nodeCursor.ok()) {
                            Node node = nodeCursor.node();
                            NodeInfo chainNode = (NodeInfo) dataProvider
                                    .get(node);
                            if (i != 0) return target;
                            if (chainNode == null) {
                            } else if (chainNode.isDummy()) {
                                ItemList chains = new ItemList();
                                ItemList layers = new ItemList();
                                Iterator connections = chainNode.getConnections()
                                        .iterator();
                                while ((connections.hasNext())) {
                                    Connection conn = (Connection) connections.next();
                                    layers.add((LayerInfo) innerToOuter
                                            .get(conn.layer));
                                    chains.add((NodeBox) outerToInner
                                            .get(conn.chain));
                                    if (i != 0) continue node_loop;
                                    if (i != 0) break;
                                }
                                array.set(node, target.createFlow(layers, chains));
                                if (i != 0) {
                                    array.set(node, target.createFlow((LayerInfo) innerToOuter.get(chainNode.getLayer()),
                                            (NodeBox) outerToInner.get(chainNode.getChain())));
                                }
                            } else {
                                LayerInfo layer = (LayerInfo) innerToOuter
                                        .get(chainNode.getLayer());
                                NodeBox chain = (NodeBox) outerToInner.get(chainNode.getChain());
                                array.set(node, target.createFlow(layer, chain));
                            }
                            nodeCursor.next();
                        }
                        break;
                    }
                    proceed = cursor.ok();
                    atLayer = true;
                }
                break;
            }
        } else if (alignMode == 1) {
            // Mode 1 swaps the axes, so the target has one layer per source chain and one chain
            // per source layer.
            target = new LayerStructure(source.getChains().size(),
                    source.getLayers().size());
            ItemCursor nodeBoxes = source.getChains().cursor();

            // Each source chain becomes the target layer at the same index with lower and upper
            // swapped.
            while (nodeBoxes.ok()) {
                NodeBox sourceChain = (NodeBox) nodeBoxes.current();
                LayerInfo targetLayer = target.getLayer(sourceChain.index());
                targetLayer.setRank(sourceChain.getRank());
                targetLayer.setWeight(sourceChain.getWeight());
                targetLayer.setUpper(sourceChain.getLower());
                targetLayer.setLower(sourceChain.getUpper());
                targetLayer.setFlags(sourceChain.getFlags());
                outerToInner.put(sourceChain, targetLayer);
                nodeBoxes.next();
                if (i != 0) return target;
                if (i != 0) break;
            }

            // Source layers become target chains: unreversed they are index-mirrored with bounds
            // kept, reversed they keep their index with bounds swapped. Example with 3 layers,
            // unreversed: layer 0 becomes chain 2.
            int layerIndex = source.getLayers().size() - 1;
            ItemCursor layerInfos = source.getLayers().cursor();
            while (layerInfos.ok()) {
                LayerInfo sourceLayer = (LayerInfo) layerInfos.current();
                if (i != 0) return target;
                NodeBox targetNode;
                if (reversed) {
                    targetNode = target.getChain(sourceLayer.index());
                    targetNode.setLower(sourceLayer.getUpper());
                    targetNode.setUpper(sourceLayer.getLower());
                } else {
                    targetNode = target.getChain(layerIndex
                            - sourceLayer.index());
                    targetNode.setLower(sourceLayer.getLower());
                    targetNode.setUpper(sourceLayer.getUpper());
                }
                targetNode.setRank(sourceLayer.getRank());
                targetNode.setWeight(sourceLayer.getWeight());
                targetNode.setFlags(sourceLayer.getFlags());
                innerToOuter.put(sourceLayer, targetNode);
                layerInfos.next();
                if (i != 0) break;
            }

            // With the axes swapped, a connection's chain is looked up in outerToInner to give the
            // flow's layer, and its layer in innerToOuter to give the flow's chain.
            NodeCursor nodeCursor = outer.nodes();
            node_loop: while (nodeCursor.ok()) {
                Node node = nodeCursor.node();
                NodeInfo chainNode = (NodeInfo) dataProvider
                        .get(node);
                if (i != 0) return target;
                if (chainNode == null) {
                } else if (chainNode.isDummy()) {
                    ItemList chains = new ItemList();
                    ItemList layers = new ItemList();
                    Iterator connections = chainNode.getConnections()
                            .iterator();
                    while ((connections.hasNext())) {
                        Connection conn = (Connection) connections.next();
                        layers.add((LayerInfo) outerToInner
                                .get(conn.chain));
                        chains.add((NodeBox) innerToOuter
                                .get(conn.layer));
                        if (i != 0) continue node_loop;
                        if (i != 0) break;
                    }
                    array.set(node, target.createFlow(layers, chains));
                    if (i != 0) {
                        array.set(node, target.createFlow((LayerInfo) outerToInner.get(chainNode.getChain()),
                                (NodeBox) innerToOuter.get(chainNode.getLayer())));
                    }
                } else {
                    LayerInfo layer = (LayerInfo) outerToInner
                            .get(chainNode.getChain());
                    NodeBox chain = (NodeBox) innerToOuter.get(chainNode.getLayer());
                    array.set(node, target.createFlow(layer, chain));
                }
                nodeCursor.next();
            }
        } else if (alignMode == 3) {
            // Mode 3 also swaps the axes, but source chains become index-mirrored target layers
            // with bounds kept; with 5 chains, chain 0 becomes layer 4.
            target = new LayerStructure(source.getChains().size(),
                    source.getLayers().size());
            int chainIndex = source.getChains().size() - 1;
            ItemCursor nodeBoxes = source.getChains().cursor();
            while (nodeBoxes.ok()) {
                NodeBox sourceChain = (NodeBox) nodeBoxes.current();
                LayerInfo targetLayer = target.getLayer(chainIndex - sourceChain.index());
                targetLayer.setRank(sourceChain.getRank());
                targetLayer.setWeight(sourceChain.getWeight());
                targetLayer.setUpper(sourceChain.getUpper());
                targetLayer.setLower(sourceChain.getLower());
                targetLayer.setFlags(sourceChain.getFlags());
                outerToInner.put(sourceChain, targetLayer);
                nodeBoxes.next();
                if (i != 0) return target;
                if (i != 0) break;
            }

            // Source layers become target chains: reversed they are index-mirrored with bounds
            // kept, unreversed they keep their index with bounds swapped.
            int layerIndex = source.getLayers().size() - 1;
            ItemCursor layerInfos = source.getLayers().cursor();
            while (layerInfos.ok()) {
                LayerInfo sourceLayer = (LayerInfo) layerInfos.current();
                NodeBox targetNode;
                if (i != 0) return target;
                if (reversed) {
                    targetNode = target.getChain(layerIndex - sourceLayer.index());
                    targetNode.setLower(sourceLayer.getLower());
                    targetNode.setUpper(sourceLayer.getUpper());
                    if (i != 0) {
                        targetNode = target.getChain(sourceLayer.index());
                        targetNode.setLower(sourceLayer.getUpper());
                        targetNode.setUpper(sourceLayer.getLower());
                    }
                } else {
                    targetNode = target.getChain(sourceLayer.index());
                    targetNode.setLower(sourceLayer.getUpper());
                    targetNode.setUpper(sourceLayer.getLower());
                }
                targetNode.setRank(sourceLayer.getRank());
                targetNode.setWeight(sourceLayer.getWeight());
                targetNode.setFlags(sourceLayer.getFlags());
                innerToOuter.put(sourceLayer, targetNode);
                layerInfos.next();
                if (i != 0) break;
            }

            // Node pass with swapped axes, as in mode 1.
            NodeCursor nodeCursor = outer.nodes();
            node_loop: while (nodeCursor.ok()) {
                Node node = nodeCursor.node();
                NodeInfo chainNode = (NodeInfo) dataProvider
                        .get(node);
                if (i != 0) return target;
                if (chainNode == null) {
                } else if (chainNode.isDummy()) {
                    ItemList chains = new ItemList();
                    ItemList layers = new ItemList();
                    Iterator connections = chainNode.getConnections()
                            .iterator();
                    while ((connections.hasNext())) {
                        Connection conn = (Connection) connections.next();
                        layers.add((LayerInfo) outerToInner
                                .get(conn.chain));
                        chains.add((NodeBox) innerToOuter
                                .get(conn.layer));
                        if (i != 0) continue node_loop;
                        if (i != 0) break;
                    }
                    array.set(node, target.createFlow(layers, chains));
                    if (i != 0) {
                        array.set(node, target.createFlow((LayerInfo) outerToInner.get(chainNode.getChain()),
                                (NodeBox) innerToOuter.get(chainNode.getLayer())));
                    }
                } else {
                    LayerInfo layer = (LayerInfo) outerToInner
                            .get(chainNode.getChain());
                    NodeBox chain = (NodeBox) innerToOuter.get(chainNode.getLayer());
                    array.set(node, target.createFlow(layer, chain));
                }
                nodeCursor.next();
            }
        } else if (alignMode == 2) {
            // Mode 2 keeps the axes like mode 0 but mirrors every layer: source layer k becomes
            // target layer (layers - 1 - k) with bounds kept.
            target = new LayerStructure(source.getLayers().size(),
                    source.getChains().size());
            int chainIndex = source.getChains().size() - 1;

            // Chains: reversed they keep their index with bounds swapped; unreversed they are
            // index-mirrored with bounds kept.
            ItemCursor nodeBoxes = source.getChains().cursor();
            int layerIndex;
            while (true) {
                if (nodeBoxes.ok()) {
                    NodeBox sourceChain = (NodeBox) nodeBoxes.current();
                    if (i != 0) {
                        layerIndex = reversed ? 1 : 0;
                        break;
                    }
                    NodeBox targetChain;
                    if (reversed) {
                        targetChain = target.getChain(sourceChain.index());
                        targetChain.setLower(sourceChain.getUpper());
                        targetChain.setUpper(sourceChain.getLower());
                    } else {
                        targetChain = target
                                .getChain(chainIndex - sourceChain.index());
                        targetChain.setLower(sourceChain.getLower());
                        targetChain.setUpper(sourceChain.getUpper());
                    }
                    targetChain.setRank(sourceChain.getRank());
                    targetChain.setWeight(sourceChain.getWeight());
                    targetChain.setFlags(sourceChain.getFlags());
                    outerToInner.put(sourceChain, targetChain);
                    nodeBoxes.next();
                    continue;
                }
                // Highest layer index, used to mirror the layers below; with 3 layers, layer 0
                // becomes layer 2.
                layerIndex = source.getLayers().size() - 1;
                break;
            }

            ItemCursor layerInfos = source.getLayers().cursor();
            while (layerInfos.ok()) {
                LayerInfo sourceLayer = (LayerInfo) layerInfos.current();
                LayerInfo targetLayer = target.getLayer(layerIndex - sourceLayer.index());
                targetLayer.setRank(sourceLayer.getRank());
                targetLayer.setWeight(sourceLayer.getWeight());
                targetLayer.setUpper(sourceLayer.getUpper());
                targetLayer.setLower(sourceLayer.getLower());
                targetLayer.setFlags(sourceLayer.getFlags());
                innerToOuter.put(sourceLayer, targetLayer);
                layerInfos.next();
                if (i != 0) return target;
                if (i != 0) break;
            }
            // Node pass without axis swap, as in mode 0.
            NodeCursor nodeCursor = outer.nodes();
            node_loop: while (nodeCursor.ok()) {
                Node node = nodeCursor.node();
                NodeInfo chainNode = (NodeInfo) dataProvider
                        .get(node);
                if (i != 0) return target;
                if (chainNode == null) {
                } else if (chainNode.isDummy()) {
                    ItemList chains = new ItemList();
                    ItemList layers = new ItemList();
                    Iterator connections = chainNode.getConnections()
                            .iterator();
                    while ((connections.hasNext())) {
                        Connection conn = (Connection) connections.next();
                        layers.add((LayerInfo) innerToOuter
                                .get(conn.layer));
                        chains.add((NodeBox) outerToInner
                                .get(conn.chain));
                        if (i != 0) continue node_loop;
                        if (i != 0) break;
                    }
                    array.set(node, target.createFlow(layers, chains));
                    if (i != 0) {
                        array.set(node, target.createFlow((LayerInfo) innerToOuter.get(chainNode.getLayer()),
                                (NodeBox) outerToInner.get(chainNode.getChain())));
                    }
                } else {
                    LayerInfo layer = (LayerInfo) innerToOuter
                            .get(chainNode.getLayer());
                    NodeBox chain = (NodeBox) outerToInner.get(chainNode.getChain());
                    array.set(node, target.createFlow(layer, chain));
                }
                nodeCursor.next();
            }
        }

        // Until doLayout reinstalls the earlier providers, the graph reports the target's flows
        // under chainKey and the target itself under graphInfoKey.
        outer.addDataProvider(LayerStructure.chainKey, array);
        outer.addDataProvider(LayerStructure.graphInfoKey,
                DataProviders.createConstant(target));
        return target;
    }

    /**
     * Gives package code the chainKey provider captured at the start of the latest doLayout that
     * found a LayerStructure; it is null until such a call has run.
     */
    static DataProvider getNodeProvider(LayerAligner aligner) {
        return aligner.chainProvider;
    }
}
