/*
 * Assigns layers to the nodes that are new to an existing layering, following per-node layer
 * information and pairwise constraints, by ranking a separate auxiliary graph. Each auxiliary node
 * stands for a group of input nodes: a whole existing layer, one new node, or the source and sink
 * that bound the constraint chain. nodeGroups and nodeOwner map between the two graphs in both
 * directions, and edgeMinLength and edgeWeight give every auxiliary edge its least rank distance
 * and its weight. layer() runs computeLayers, prepareGraph, buildLayerStructure, assignLayers (a
 * second time when reconnectChains rewired split nodes) and computeOffsets in that order, since
 * each step reads fields the previous ones filled. It then inserts empty layers and adds each new
 * node at its rank; without constraints and without an edge-weight provider it hands the graph to
 * a MinimalLayerer-wrapped delegate or to DefaultIncrementalLayerer instead.
 */
package org.calderio.graphml.layering;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.base.CellCursor;
import org.calderio.graphml.base.Cursor;
import org.calderio.graphml.base.DataMap;
import org.calderio.graphml.base.Edge;
import org.calderio.graphml.base.EdgeCursor;
import org.calderio.graphml.base.EdgeIntMap;
import org.calderio.graphml.base.EdgeList;
import org.calderio.graphml.base.Graph;
import org.calderio.graphml.base.ItemList;
import org.calderio.graphml.base.Node2;
import org.calderio.graphml.base.NodeCursor;
import org.calderio.graphml.base.NodeList;
import org.calderio.graphml.multistage.CoreLayouter;
import org.calderio.graphml.multistage.LayoutGraph;
import org.calderio.graphml.layout.LayoutGraphImpl;
import org.calderio.graphml.planarity.Acyclicity;
import org.calderio.graphml.planarity.GraphUtils;
import org.calderio.graphml.planarity.Orderer;
import org.calderio.graphml.planarity.Partitioner;
import org.calderio.graphml.planarity.PathBuilder;
import org.calderio.graphml.routing.OrthogonalRouter;
import org.calderio.graphml.util.ConstantMaps;
import org.calderio.graphml.util.DataMaps;
import org.calderio.graphml.util.IndexTagger;
import org.calderio.graphml.util.NodeHider;

/**
 * Layerer that proceeds incrementally, by inserting new nodes into
 * an existing layering.
 */
public class IncrementalLayerer implements Layerer {
    /**
     * Delegate used by the Ranker in prepareGraph and, wrapped in a MinimalLayerer when it is not
     * one already, by the unconstrained fallback.
     */
    private final Layerer layerer;
    /**
     * Auxiliary graph, created anew by each layer() call; every node of it represents the input
     * nodes listed for it in nodeGroups.
     */
    private LayoutGraph graph;
    /**
     * Least rank distance required along each auxiliary edge; Partitioner reads it together with
     * edgeWeight.
     */
    private EdgeIntMap edgeMinLength;
    /**
     * Weight of each auxiliary edge; zero on the edges that tie unconstrained nodes to source and
     * sink, two on edges between consecutive old layers.
     */
    private EdgeIntMap edgeWeight;
    /**
     * Maps an auxiliary node to the NodeList of input nodes it stands for; source and sink start
     * with empty lists that collect the groups moved to them.
     */
    private ArrayNodeMap nodeGroups;
    /**
     * Rank of each auxiliary node as computed in prepareGraph, with source at -1 and sink one past
     * the ranker's result; assignEdge compares these values.
     */
    private ArrayNodeMap layerIndex;
    /**
     * Inverse of nodeGroups: maps each input node to the auxiliary node whose group holds it, and
     * is updated whenever a group is moved or merged.
     */
    private ArrayNodeMap nodeOwner;
    /**
     * Optional marks of nodes that keep their place: they never count as new, are hidden during
     * the constrained run and get no partition value in assignLayers.
     */
    private ArrayNodeMap fixedNodes = null;
    /**
     * Per-edge integer lengths read by edgeLength; its presence alone also selects the constrained
     * path in layer().
     */
    private DataMap edgeWeightProvider;
    /**
     * Least length given to split-node edges; reset to zero per call, raised by constraint gaps in
     * computeLayers and by ten plus every collected edge length in buildLayerStructure.
     */
    private int cost;

    /**
     * Bottom end of the constraint chain; computeLayers replaces it with the node it is merged
     * into.
     */
    private Node2 source;
    /**
     * Top end of the constraint chain, likewise kept pointing at a live node after merges.
     */
    private Node2 sink;
    /**
     * Input edges touching a selected node whose owners were in different components of the
     * auxiliary graph before the copied edges were added.
     */
    private EdgeList crossEdges;
    /**
     * Input edges touching a selected node whose owners lie in the same such component.
     */
    private EdgeList sameLevelEdges;
    /**
     * Weight-zero auxiliary edges that tie nodes to source or sink, or source to sink directly;
     * computeOffsets removes them so the graph falls apart into independent components.
     */
    private ArrayList zeroEdges;
    /**
     * Maps each split node to the input edge it was created for.
     */
    private ArrayNodeMap splitEdges;
    private EdgeList reconnectedEdges;
    /**
     * Source, one node per inner constraint-layer boundary, then sink; a node with layer index i
     * is placed between entries i and i+1.
     */
    private Node2[] chainNodes;
    /**
     * Split nodes created by addSplitNode, each with two outgoing edges to the owners of its input
     * edge's ends.
     */
    private NodeList newNodes;
    /**
     * Per-node lists of constraints, read from the LAYER_KEY provider and keyed by original node.
     */
    private DataMap constraintMap;
    /**
     * Maps an original-node key, or the node itself when no original is recorded, to the input
     * node, so constraint targets can be resolved.
     */
    private HashMap nodeMapping;
    private boolean needsLayering;
    /**
     * When true, hasZeroSlackEdge reports nothing and the reconnect pass is skipped.
     */
    private boolean disabled = false;

    
    /**
     * Init with delegate Layerer
     * @param layerer the Layerer to delegate to.
     */
    public IncrementalLayerer(Layerer layerer) {
        this.layerer = layerer;
    }

    /**
     * Must be set before layer() to take effect; null means no node is fixed.
     */
    void setFixedNodes(ArrayNodeMap fixed) {
        this.fixedNodes = fixed;
    }


    /**
     * New nodes are found in one of two ways: with an empty layering every non-fixed node is new
     * and a fresh map marks them, otherwise the nodes flagged by the SELECTED_KEY provider are
     * new, and without that provider the call returns and leaves the layering as it was.
     */
    public void layer(LayoutGraph graph, Layering layerer, LayerAssignment assignments) {
        // An empty layering means laying out from scratch; this flag also picks the full-layering
        // fallback further down.
        boolean order = layerer.layerCount() == 0;
        ArrayList newNodes1 = new ArrayList(64);
        DataMap selected;
        if (order) {
            selected = DataMaps.createNodeMap();
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                Node2 n = nc.node();
                if (fixedNodes == null || !fixedNodes.getBool(n)) {
                    newNodes1.add(n);
                    ((ArrayNodeMap) selected).setBool(n, true);
                } else {
                    ((ArrayNodeMap) selected).setBool(n, false);
                }
            }
        } else {
            selected = graph.getDataProvider(Constants.SELECTED_KEY);
            if (selected != null) {
                for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                    Node2 n = nc.node();
                    if (selected.getBool(n)) {
                        newNodes1.add(n);
                    }
                }
            } else {
                return;
            }
        }
        // The layer provider is asked with the graph itself as key and yields the per-node
        // constraint map.
        DataMap layers = graph.getDataProvider(LayoutKeys.LAYER_KEY);
        if (layers != null) {
            constraintMap = (DataMap) layers.get(graph);
        } else {
            constraintMap = null;
        }
        // Must follow the constraintMap assignment, since hasConstraints reads that field.
        needsLayering = !hasConstraints(graph);

        // A new auxiliary graph per call; the edge and node maps below are created on it, so they
        // index its items.
        this.graph = new LayoutGraphImpl();
        // A provider registered under this key supplies edge lengths; when present it forces the
        // constrained path even without constraints.
        edgeWeightProvider = graph.getDataProvider("y.layout.hierarchic.incremental.ConstraintIncrementalLayerer.EDGE_WEIGHTS_DPKEY");
        nodeOwner = DataMaps.createNodeMap();
        nodeGroups = this.graph.createNodeMap();
        cost = 0;
        edgeMinLength = this.graph.createEdgeMap();
        edgeWeight = this.graph.createEdgeMap();
        // One auxiliary node per existing layer; its group is the layer's node list, so all
        // members receive that node's partition.
        Node2[] subLayerNodes = new Node2[layerer.layerCount()];
        int difference = layerer.layerCount() + newNodes1.size() + 2;
        for (int i = 0; i < subLayerNodes.length; ++i) {
            Node2 n = this.graph.createNode();
            subLayerNodes[i] = n;
            int sum = 0;
            // Every member of layer i is owned by the layer's node, and the sum of their degrees
            // becomes the least distance from the previous layer's node; if layer 1 holds nodes of
            // degree 2 and 3, the edge from layer 0's node to layer 1's node gets minimum length 5
            // and weight 2.
            for (CellCursor layerNodes = layerer.layer(i).nodes().firstCell(); layerNodes != null; layerNodes = layerNodes.succ()) {
                Node2 n2 = (Node2) layerNodes.getInfo();
                sum += n2.degree();
                nodeOwner.set(n2, n);
            }
            nodeGroups.set(n, layerer.layer(i).nodes());
            if (i > 0) {
                Node2 n2 = subLayerNodes[i - 1];
                Edge e = this.graph.createEdge(n2, n);
                edgeWeight.setInt(e, 2);
                edgeMinLength.setInt(e, sum);
                difference = Math.max(difference, sum);
            }
        }
        // Keys match those used by constraintMap and EdgeConstraint.node(); a node without a
        // recorded original is its own key.
        DataMap nodeInfos = graph.getDataProvider(CoreLayouter.ORIGINAL_NODE_KEY);
        nodeMapping = new HashMap();
        if (nodeInfos != null) {
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                Node2 n = nc.node();
                Object key = nodeInfos.get(n) != null ? nodeInfos.get(n) : n;
                nodeMapping.put(key, n);
            }
        } else {
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                Node2 n = nc.node();
                nodeMapping.put(n, n);
            }
        }
        reconnectedEdges = new EdgeList();
        // Both branches run the same step, under exactly the condition that selects the
        // constrained path below.
        if (!needsLayering) {
            computeLayers(graph);
        } else if (edgeWeightProvider != null) {
            computeLayers(graph);
        }

        // Fixed nodes are hidden from the input graph for the rest of the call and restored by
        // unhideAll on both paths.
        NodeHider hider = new NodeHider(graph);
        if (fixedNodes != null) {
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                Node2 n = nc.node();
                if (fixedNodes.getBool(n)) {
                    hider.hide(n);
                }
            }
        }

        if (!needsLayering || (edgeWeightProvider != null)) {
            // The selected map doubles as the weights argument: prepareGraph copies only input
            // edges that touch a selected node.
            prepareGraph(graph, selected);
            // Must exist before buildLayerStructure, whose split nodes are recorded in it.
            splitEdges = DataMaps.createNodeMap();
            buildLayerStructure(graph);

            ArrayNodeMap ranks = DataMaps.createNodeMap();
            
            // A first pass fills ranks for the input nodes; if some edge between non-fixed nodes
            // still has both ends on one rank, reconnectChains replaces the split nodes by direct
            // edges and the ranks are computed again.
            assignLayers(graph, ranks, fixedNodes);
            if (hasZeroSlackEdge(graph, ranks, fixedNodes)) {
                reconnectChains(ranks, reconnectedEdges);
                assignLayers(graph, ranks, fixedNodes);
            }
            // Runs on the final ranks and may shift whole components down.
            computeOffsets(graph, ranks);
            
            // Walks the old layers in order and inserts empty layers until each old layer sits at
            // the index equal to its rank; with old-layer ranks 0, 2 and 3, at j=1 rank 2 exceeds
            // offset 1, so an empty layer goes in at 1 and the old layers end up at indices 0, 2
            // and 3.
            int offset = 0;
            for (int j = 0; j < subLayerNodes.length; ++j) {
                NodeList newNodeSeq = (NodeList) nodeGroups.get(subLayerNodes[j]);
                int layerNo = ranks.getInt(newNodeSeq.firstNode());
                while (layerNo > offset) {
                    layerer.insertLayer((byte) 0, offset++);
                }
                ++offset;
            }

            // Each new node goes to the layer of its rank, appending empty layers at the end when
            // the rank is beyond the current count.
            for (Iterator iterator = newNodes1.iterator(); iterator.hasNext();) {
                Node2 n = (Node2) iterator.next();
                int j = ranks.getInt(n);
                while (j >= layerer.layerCount()) {
                    layerer.insertLayer((byte) 0, layerer.layerCount());
                }
                layerer.layer(j).add(n);
            }

            hider.unhideAll();
            nodeMapping.clear();
        } else {
            // Unconstrained path: a layering from scratch, or one with no new nodes, uses the full
            // delegate; otherwise DefaultIncrementalLayerer inserts the new nodes.
            if (newNodes1.isEmpty() || order) {
                runLayerer(graph, layerer, assignments);
            } else {
                new DefaultIncrementalLayerer().layer(graph, layerer, assignments);
            }
            hider.unhideAll();
        }
    }

    /**
     * Pulls each independent part of the result as far down as its constraint layer allows: after
     * the zero edges and inner chain nodes are removed, each remaining component whose input nodes
     * all fall into one constraint layer's rank range is shifted so its lowest rank equals that
     * range's start. It does nothing unless computeLayers built a chain.
     */
    private void computeOffsets(LayoutGraph graph, ArrayNodeMap ranks) {
        DataMap infos = graph.getDataProvider(Constraints.NODE_INFO_KEY);
        if (zeroEdges != null && chainNodes != null && chainNodes.length >= 2) {
            int i;
            for (Iterator iterator = zeroEdges.iterator(); iterator.hasNext();) {
                Edge edge = (Edge) iterator.next();
                // A zero edge may already have left the graph, and is then skipped.
                if (!this.graph.contains(edge)) {
                    continue;
                }
                this.graph.removeEdge(edge);
            }

            // Source and sink stay, but the inner chain nodes go, so nodes tied to different
            // constraint layers no longer share a component through the chain.
            for (i = 1; i < chainNodes.length - 1; ++i) {
                this.graph.removeNode(chainNodes[i]);
            }

            // Each component collects the input nodes of all its auxiliary nodes; split nodes have
            // no group and add nothing.
            NodeList[] components = GraphUtils.components(this.graph);
            NodeList[] subLayers = new NodeList[components.length];
            for (int l = 0; l < components.length; ++l) {
                NodeList nodes = components[l];
                subLayers[l] = new NodeList();
                for (NodeCursor nc = nodes.nodes(); nc.ok(); nc.next()) {
                    Node2 node = nc.node();
                    NodeList group = (NodeList) nodeGroups.get(node);
                    if (group != null) {
                        subLayers[l].addAll(group);
                    }
                }
            }

            // ranges[i] becomes the lowest rank of any input node whose NodeInfo names constraint
            // layer i, or stays Integer.MAX_VALUE when no node does.
            int[] ranges = new int[chainNodes.length - 1];
            int maxLayer = 0;
            for (i = 0; i < ranges.length; ++i) {
                ranges[i] = Integer.MAX_VALUE;
            }

            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                Node2 n = nc.node();
                int layer = ranks.getInt(n);
                maxLayer = Math.max(maxLayer, layer);

                NodeInfo info = infos != null ? (NodeInfo) infos.get(n) : null;
                if (info == null || info.layer() == null || info.layer().index() < 0) {
                    // no info, ignore
                } else {
                    ranges[info.layer().index()] = Math.min(ranges[info.layer().index()], layer);
                }
            }
            // Layer 0's range always begins at rank 0, whatever its members' ranks.
            ranges[0] = 0;
            // layerRange maps each rank to the constraint layer whose range covers it, ranks
            // before a start belonging to the previous layer with members; ranges 0, 3, MAX_VALUE,
            // 5 with highest rank 7 give ranks 0 to 2 range 0, ranks 3 and 4 range 1, and ranks 5
            // to 7 range 3.
            int[] layerRange = new int[maxLayer + 1];
            int lastRange = -1;
            int rangeNo = 0;
            for (i = 0; i < ranges.length; ++i) {
                int j = ranges[i];
                if (j == Integer.MAX_VALUE) {
                    continue;
                }
                // Fills the ranks between the previous start and this one with the previous range
                // number.
                for (int k = lastRange + 1; k < j; ++k) {
                    layerRange[k] = rangeNo;
                }
                rangeNo = i;
                lastRange = j - 1;
            }

            // Ranks at or above the last start belong to the last layer with members.
            for (i = lastRange + 1; i < layerRange.length; ++i) {
                layerRange[i] = rangeNo;
            }

            // A component is shifted only when all its nodes fall in one range, by the gap between
            // its lowest rank and that range's start.
            for (i = 0; i < subLayers.length; ++i) {
                NodeList subLayer = subLayers[i];
                if (subLayer.size() == 0) {
                    continue;
                }
                NodeCursor firstLayer = subLayer.nodes();
                int firstNodesLayer = ranks.getInt(firstLayer.node());
                int range = layerRange[firstNodesLayer];
                boolean sameRange = true;
                for (; firstLayer.ok(); firstLayer.next()) {
                    Node2 n = firstLayer.node();
                    int nodesRank = ranks.getInt(n);
                    int rangeno = layerRange[nodesRank];
                    if (rangeno != range) {
                        sameRange = false;
                        break;
                    }
                    firstNodesLayer = Math.min(firstNodesLayer, nodesRank);
                }
                // components spanning several ranges are left unchanged
                if (!sameRange) {
                    continue;
                }
                // ranges[range] is finite here, as layerRange holds only 0 or indices whose start
                // was found; a component in range 1 with lowest rank 4 and ranges[1] equal to 3
                // moves down one rank.
                int offset = firstNodesLayer - ranges[range];
                if (offset > 0) {
                    for (firstLayer = subLayer.nodes(); firstLayer.ok(); firstLayer.next()) {
                        Node2 n = firstLayer.node();
                        int nodesRank = ranks.getInt(n);
                        ranks.setInt(n, nodesRank - offset);
                    }
                }
            }
        }
    }

    /**
     * Reports whether any input edge with no fixed end joins two nodes of equal rank; with fixed
     * null every edge counts.
     */
    private boolean hasZeroSlackEdge(LayoutGraph graph, ArrayNodeMap ranks, ArrayNodeMap fixed) {
        if (disabled) {
            return false;
        }
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if ((fixed == null || (!fixed.getBool(e.source()) && !fixed.getBool(e.target())))
                    && ranks.getInt(e.source()) == ranks.getInt(e.target())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces every split node by a direct auxiliary edge between its two neighbours, oriented
     * from the lower to the higher current rank and weighted twice the rank distance; same-rank
     * neighbours are linked afterwards in the direction of a fresh order of the reduced graph. An
     * existing edge between them is reused, keeping the larger weight and a minimum length of at
     * least one, unless it is a zero edge.
     */
    private void reconnectChains(ArrayNodeMap ranks, EdgeList splitEdges) {
        NodeList bends = new NodeList();

        HashMap split0rc = new HashMap();
        HashMap split1rc = new HashMap();

        // remember both neighbours of each split node
        for (NodeCursor nc = newNodes.nodes(); nc.ok(); nc.next()) {
            Node2 n = nc.node();
            // Neighbours must be read before the split nodes are removed, since removal drops
            // their edges.
            NodeCursor rc = n.neighbors();
            Node2 split0 = rc.node();
            rc.next();
            Node2 split1 = rc.node();
            split0rc.put(n, split0);
            split1rc.put(n, split1);
        }

        for (NodeCursor nc = newNodes.nodes(); nc.ok(); nc.next()) {
            Node2 n = nc.node();
            this.graph.removeNode(n);
        }

        // Edges from zeroEdges are never reused; a separate edge is created beside them.
        HashSet zeroEdges1 = new HashSet(zeroEdges);
        for (NodeCursor nc = newNodes.nodes(); nc.ok(); nc.next()) {
            Node2 n = nc.node();
            Node2 split0 = (Node2) split0rc.get(n);
            Node2 split1 = (Node2) split1rc.get(n);

            // A neighbour's rank is the rank of the first input node in its group.
            int split0Layer = ranks.getInt(((NodeList) nodeGroups.get(split0)).firstNode());
            int split1Layer = ranks.getInt(((NodeList) nodeGroups.get(split1)).firstNode());
            // A split node whose two edges end at one node gets no replacement edge.
            if (split0 != split1) {
                // connect the neighbours of the removed split node directly;
                // neighbours in the same layer are handled afterwards
                if (split0Layer == split1Layer) {
                    bends.add(n);
                } else if (split0Layer < split1Layer) {
                    Edge e = split0.getEdgeTo(split1);
                    if (e == null || zeroEdges1.contains(e)) {
                        e = this.graph.createEdge(split0, split1);
                        // Neighbours at ranks 2 and 5 get an edge of weight 6 and minimum length
                        // 1.
                        edgeWeight.setInt(e, 2 * (split1Layer - split0Layer));
                        edgeMinLength.setInt(e, 1);
                    } else {
                        edgeWeight.setInt(e, Math.max(edgeWeight.getInt(e), 2 * (split1Layer - split0Layer)));
                        edgeMinLength.setInt(e, Math.max(edgeMinLength.getInt(e), 1));
                    }
                } else {
                    Edge e = split0.getEdgeFrom(split1);
                    if (e == null || zeroEdges1.contains(e)) {
                        e = this.graph.createEdge(split1, split0);
                        edgeWeight.setInt(e, 2 * (split0Layer - split1Layer));
                        edgeMinLength.setInt(e, 1);
                    } else {
                        edgeWeight.setInt(e, Math.max(edgeWeight.getInt(e), 2 * (split0Layer - split1Layer)));
                        edgeMinLength.setInt(e, Math.max(edgeMinLength.getInt(e), 1));
                    }
                }
            }
        }

        ArrayNodeMap oldRanks = this.graph.createNodeMap();
        // compute an order of the reduced graph's nodes
        Orderer.rank(Orderer.order(this.graph), oldRanks);
        
        // Same-rank pairs are oriented by this order, which already includes the direct edges
        // added above; each new edge gets weight 2 and minimum length 1.
        for (NodeCursor nc = bends.nodes(); nc.ok(); nc.next()) {
            Node2 n = nc.node();
            Node2 split0 = (Node2) split0rc.get(n);
            int split0Layer = oldRanks.getInt(split0);

            Node2 split1 = (Node2) split1rc.get(n);
            int split1Layer = oldRanks.getInt(split1);
            
            if (split0Layer <= split1Layer) {
                Edge e = split0.getEdgeTo(split1);
                if (e == null || zeroEdges1.contains(e)) {
                    e = this.graph.createEdge(split0, split1);
                    edgeWeight.setInt(e, 2);
                    edgeMinLength.setInt(e, 1);
                } else {
                    edgeWeight.setInt(e, Math.max(edgeWeight.getInt(e), 2));
                    edgeMinLength.setInt(e, Math.max(edgeMinLength.getInt(e), 1));
                }
            } else {
                Edge e = split0.getEdgeFrom(split1);
                if (e == null || zeroEdges1.contains(e)) {
                    e = this.graph.createEdge(split1, split0);
                    edgeWeight.setInt(e, 2);
                    edgeMinLength.setInt(e, 1);
                } else {
                    edgeWeight.setInt(e, Math.max(edgeWeight.getInt(e), 2));
                    edgeMinLength.setInt(e, Math.max(edgeMinLength.getInt(e), 1));
                }
            }
        }
        this.graph.disposeNodeMap(oldRanks);
    }

    /**
     * Removes edges until the graph is acyclic, spending weight along each cycle: every edge of a
     * found cycle loses the cycle's least remaining weight and those reaching zero are removed, so
     * each round removes at least one edge and the loop ends. Removed edges are then retried in
     * EdgeWeightComparator order over the original weights and kept only when the graph stays
     * acyclic; the rest stay removed. Missing weights default to 1.
     */
    static void breakCycles(Graph graph, DataMap weights) {
        if (Acyclicity.isAcyclic(graph)) {
            return;
        }

        if (weights == null) {
            weights = ConstantMaps.create(new Integer(1));
        }
        
        // Remaining weights live in a separate map so the caller's weights stay intact for the
        // final sort.
        EdgeIntMap edgeWeights = DataMaps.createEdgeMap();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            edgeWeights.setInt(e, weights.getInt(e));
        }

        EdgeList reversed = new EdgeList();

        while (true) {
            EdgeList pathEdges = PathBuilder.find(graph, true);
            boolean hasCycle = !pathEdges.isEmpty();
            if (!hasCycle) {
                break;
            }
            int pathEdgeCount = pathEdges.size();
            // A one-edge cycle can only be broken by removing that edge, whatever its weight.
            if (pathEdgeCount == 1) {
                Edge e = pathEdges.firstEdge();
                // single-edge cycle
                reversed.add(e);
                graph.removeEdge(e);
                continue;
            }

            // A cycle with remaining weights 3, 5 and 3 has minimum 3; the weights become 0, 2 and
            // 0 and both former 3-edges are removed.
            int minWeight = Integer.MAX_VALUE;
            for (EdgeCursor ec = pathEdges.edges(); ec.ok(); ec.next()) {
                Edge e = ec.edge();
                int weight = edgeWeights.getInt(e);
                if (weight < minWeight) {
                    minWeight = weight;
                }
            }

            for (EdgeCursor ec = pathEdges.edges(); ec.ok(); ec.next()) {
                Edge e = ec.edge();
                int weight = edgeWeights.getInt(e) - minWeight;
                edgeWeights.setInt(e, weight);

                if (weight == 0) {
                    reversed.add(e);
                    graph.removeEdge(e);
                }
            }
        }

        // reinsert the removed edges that do not close a cycle
        reversed.sort(new EdgeWeightComparator(weights));
        for (EdgeCursor ec = reversed.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            graph.reInsertEdge(e);
            if (!Acyclicity.isAcyclic(graph)) {
                graph.removeEdge(e);
            }
        }
    }

    /**
     * Creates the split structure for the edges collected by prepareGraph; cost is finalised
     * before any edge is assigned, so every split edge that uses it gets the same length.
     */
    private void buildLayerStructure(LayoutGraph graph) {
        DataMap infos = graph.getDataProvider(Constraints.NODE_INFO_KEY);

        newNodes = new NodeList();
        
        // The fixed 10 plus one length per collected edge; without an edge-weight provider each
        // edge counts 1, so three edges raise cost by 13.
        cost += 10;

        for (EdgeCursor ec = sameLevelEdges.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            cost += edgeLength(e);
        }
        for (EdgeCursor ec = crossEdges.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            cost += edgeLength(e);
        }

        for (EdgeCursor ec = sameLevelEdges.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            assignEdge(e, infos);
        }
        for (EdgeCursor ec = crossEdges.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            assignEdge(e, infos);
        }
    }

    /**
     * Models one input edge in the auxiliary graph. Edges inside one group are dropped. When both
     * ends carry different constraint layers, a direct edge runs from the lower layer's owner to
     * the higher with the edge's length and weight 2; otherwise a split node is added, its first
     * target being the owner with the lower layerIndex rank, and equal ranks mark both as one
     * partition.
     */
    private void assignEdge(Edge e, DataMap infos) {
        Node2 p0 = (Node2) nodeOwner.get(e.source());
        Node2 p1 = (Node2) nodeOwner.get(e.target());

        if (p0 == p1) {
            return;
        }

        NodeInfo ni0 = infos == null ? null : (NodeInfo) infos.get(e.source());
        NodeInfo ni1 = infos == null ? null : (NodeInfo) infos.get(e.target());

        if (ni0 != null && ni1 != null && ni0.layer() != null && ni1.layer() != null
                && ni0.layer().index() != ni1.layer().index()) {
            Edge newEdge;
            if (ni0.layer().index() > ni1.layer().index()) {
                newEdge = this.graph.createEdge(p1, p0);
            } else {
                newEdge = this.graph.createEdge(p0, p1);
            }
            int length = edgeLength(e);
            edgeMinLength.setInt(newEdge, length);
            edgeWeight.setInt(newEdge, 2);
            return;
        }

        int rank0 = layerIndex.getInt(p0);
        int rank1 = layerIndex.getInt(p1);

        if (rank0 < rank1) {
            addSplitNode(p0, p1, e, false);
            return;
        }

        if (rank0 == rank1) {
            addSplitNode(p0, p1, e, true);
            return;
        }

        addSplitNode(p1, p0, e, false);
    }

    /**
     * Negative provider values are clamped to 0, so -3 becomes 0; without a provider every edge
     * has length 1.
     */
    private int edgeLength(Edge e) {
        if (edgeWeightProvider == null) {
            return 1;
        }
        int w = edgeWeightProvider.getInt(e);
        w = Math.max(0, w);
        return w;
    }

    /**
     * Adds a node with out-edges to p0 and p1. The edge to p0 has length cost and weight 0; the
     * edge to p1 has length cost and weight 0 when both share a rank, otherwise the input edge's
     * length and weight 2. With cost 13 and length 1 on different ranks, split to p0 gets length
     * 13 and weight 0, split to p1 length 1 and weight 2.
     */
    private void addSplitNode(Node2 p0, Node2 p1, Edge e, boolean samePartition) {
        Node2 split = this.graph.createNode();
        newNodes.add(split);
        splitEdges.set(split, e);
        
        Edge te1 = this.graph.createEdge(split, p0);
        edgeMinLength.setInt(te1, cost);
        edgeWeight.setInt(te1, 0);

        Edge te2 = this.graph.createEdge(split, p1);
        int y = edgeLength(e);

        edgeMinLength.setInt(te2, samePartition ? cost : y);
        edgeWeight.setInt(te2, samePartition ? 0 : 2);
    }

    /**
     * Ranks the auxiliary graph into layerIndex with a Ranker over the delegate, after temporarily
     * adding a weight-1 copy of every input edge that touches a selected node between distinct
     * owners. Edges of source and sink are hidden meanwhile, cycles are broken first, and the
     * surviving copies are removed again after ranking, so they only shape layerIndex.
     */
    private void prepareGraph(Graph graph, DataMap weights) {
        layerIndex = this.graph.createNodeMap();
        sameLevelEdges = new EdgeList();
        crossEdges = new EdgeList();
        EdgeList reversedEdges = new EdgeList();
        EdgeList constraintEdges = new EdgeList();
        NodeHider hider = new NodeHider(this.graph);
        if (source != null) {
            hider.hide(source.edges());
        }
        if (sink != null) {
            hider.hide(sink.edges());
        }

        ArrayNodeMap subLayers = this.graph.createNodeMap();
        // Components are numbered before any copy is added, so crossEdges and sameLevelEdges
        // reflect the structure built so far.
        GraphUtils.numberComponents(this.graph, subLayers);

        EdgeIntMap edgeWeights = DataMaps.createEdgeMap();

        {
            // Existing edges weigh one more than the input edge count, more than all weight-1
            // copies together, so in breakCycles a cycle containing a copy has minimum 1 and loses
            // only copies; existing edges are dropped only from cycles made of them alone.
            int weightb = graph.edgeCount() + 1;
            for (EdgeCursor ec = this.graph.edges(); ec.ok(); ec.next()) {
                edgeWeights.setInt(ec.edge(), weightb);
            }
        }
        EdgeIntMap orig = DataMaps.createEdgeMap();
        this.graph.addDataProvider("y.layout.hierarchic.incremental.ConstraintIncrementalLayerer.ORIG_EDGES", orig);

        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge f = ec.edge();
            if (weights.getBool(f.source()) || weights.getBool(f.target())) {
                Node2 n0 = (Node2) nodeOwner.get(f.source());
                Node2 n1 = (Node2) nodeOwner.get(f.target());
                if (n0 == n1) {
                    continue;
                }

                int partition0 = subLayers.getInt(n0);
                int partition1 = subLayers.getInt(n1);

                Edge f2 = this.graph.createEdge(n0, n1);
                orig.set(f2, f);
                edgeWeights.setInt(f2, 1);
                constraintEdges.add(f2);

                if (partition0 != partition1) {
                    crossEdges.add(f);
                } else {
                    sameLevelEdges.add(f);
                }
            }
        }
        breakCycles(this.graph, edgeWeights);

        // Each component other than source's own gets an edge from source; source's other edges
        // are hidden, so it forms a component by itself and is skipped.
        NodeList[] comps = GraphUtils.components(this.graph);
        for (int i = 0; i < comps.length; ++i) {
            Node2 n0 = comps[i].firstNode();
            if (n0 != source) {
                this.graph.createEdge(this.source, n0);
            }
        }

        Ranker ra = new Ranker(layerer);
        // Ranks are written to layerIndex; edges the ranker reports in reversedEdges are turned
        // back afterwards.
        int n1 = ra.rank(this.graph, layerIndex, reversedEdges);

        graph.removeDataProvider("y.layout.hierarchic.incremental.ConstraintIncrementalLayerer.ORIG_EDGES");
        for (EdgeCursor ec = reversedEdges.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            this.graph.reverseEdge(e);
        }
        for (EdgeCursor ec = constraintEdges.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (this.graph.contains(e)) {
                this.graph.removeEdge(e);
            }
        }

        hider.unhideAll();
        // Source sorts below every ranked node and sink one above the value the ranker returned,
        // for the comparisons in assignEdge.
        if (source != null) {
            layerIndex.setInt(source, -1);
        }
        if (sink != null) {
            layerIndex.setInt(sink, n1 + 1);
        }
        this.graph.disposeNodeMap(subLayers);
    }

    /**
     * Turns the auxiliary graph into ranks of input nodes: for each component index the tagger is
     * pointed at that index and Partitioner splits the auxiliary graph by edgeMinLength and
     * edgeWeight. Each auxiliary node's partition is copied to the non-fixed members of its group
     * in a node map of the input graph, which OrthogonalRouter then turns into ranks; the router's
     * result count is returned.
     */
    private int assignLayers(LayoutGraph graph, ArrayNodeMap ranks, ArrayNodeMap fixed) {
        int errors;
        ArrayNodeMap subLayers = this.graph.createNodeMap();
        ArrayNodeMap coreEdges = graph.createNodeMap();
        ArrayNodeMap regions = this.graph.createNodeMap();
        int subLayerCount = GraphUtils.numberComponents(this.graph, regions);
        IndexTagger edgeClassifier = new IndexTagger(this.graph, regions);
        for (int i = 0; i < subLayerCount; ++i) {
            edgeClassifier.select(new Integer(i));
            Partitioner.partition(this.graph, subLayers, edgeMinLength, edgeWeight);

            for (NodeCursor nc = this.graph.nodes(); nc.ok(); nc.next()) {
                Node2 n = nc.node();
                int partition = subLayers.getInt(n);
                // The loop runs at most once; it only skips nodes without a group, such as split
                // and chain nodes.
                for (NodeList nodes = (NodeList) nodeGroups.get(n); nodes != null; nodes = null) {
                    for (NodeCursor nc2 = nodes.nodes(); nc2.ok(); nc2.next()) {
                        Node2 nn = nc2.node();
                        if (fixed == null || !fixed.getBool(nn)) {
                            coreEdges.setInt(nn, partition);
                        }
                    }
                }
            }
        }

        errors = new OrthogonalRouter().route(graph, coreEdges, ranks);
        graph.disposeNodeMap(coreEdges);
        this.graph.disposeNodeMap(subLayers);
        this.graph.disposeNodeMap(regions);
        edgeClassifier.release();

        return errors;
    }

    /**
     * Lays out the whole graph with the delegate, wrapped in MinimalLayerer unless it already is
     * one, and returns the resulting layer count.
     */
    private int runLayerer(LayoutGraph graph, Layering layerer, LayerAssignment assignment) {
        if (this.layerer instanceof MinimalLayerer) {
            this.layerer.layer(graph, layerer, assignment);
        } else {
            Layerer minimal = new MinimalLayerer(this.layerer);
            minimal.layer(graph, layerer, assignment);
        }
        return layerer.layerCount();
    }

    /**
     * True when a Constraints object is found for the graph or any node, looked up by its original
     * key, has a constraint list; relies on constraintMap being set beforehand.
     */
    private boolean hasConstraints(LayoutGraph graph) {
        Constraints cobj = Constraints.find(graph);

        if (cobj != null) {
            return true;
        }

        if (constraintMap == null) {
            return false;
        }

        DataMap nodeInfos = graph.getDataProvider(CoreLayouter.ORIGINAL_NODE_KEY);
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node2 n = nc.node();
            Object key = (nodeInfos != null) && (nodeInfos.get(n) != null) ? nodeInfos.get(n) : n;
            ItemList con = (ItemList) constraintMap.get(key);
            if (con != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for a directed path in either direction in the auxiliary graph; a null or empty result
     * counts as none. Used before merging, since merging two nodes joined by a path would turn it
     * into a cycle.
     */
    private boolean hasPath(Node2 source1, Node2 sink1) {
        EdgeList edges = org.calderio.graphml.planarity.PathFinder.findPaths(graph, source1, sink1, true);
        if (edges != null && !edges.isEmpty()) {
            return true;
        }

        edges = org.calderio.graphml.planarity.PathFinder.findPaths(graph, sink1, source1, true);
        if (edges != null && !edges.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Builds the constraint part of the auxiliary graph: the source-to-sink chain, edges placing
     * each input node between the chain nodes of its layer, groups moved to source or sink by kind
     * 2 and -2 constraints, ordering edges for kinds -1 and 1, and merges for kind 0. It also
     * raises cost by the gap of each accepted ordering constraint.
     */
    private void computeLayers(LayoutGraph graph) {
        DataMap nodeInfos = graph.getDataProvider(CoreLayouter.ORIGINAL_NODE_KEY);
        source = this.graph.createNode();
        nodeGroups.set(source, new NodeList());
        sink = this.graph.createNode();
        nodeGroups.set(sink, new NodeList());
        zeroEdges = new ArrayList();

        int layerCount;
        Constraints cobj = Constraints.find(graph);
        chainNodes = null;
        // With more than one constraint layer the chain gets layerCount+1 nodes and edges of
        // minimum length 0, weight 1 at both ends and 2 in between; for three layers: source to c1
        // weight 1, c1 to c2 weight 2, c2 to sink weight 1.
        if ((cobj != null) && (cobj.layerList().size() > 1)) {
            layerCount = cobj.layerList().size();
            chainNodes = new Node2[layerCount + 1];
            chainNodes[0] = source;
            chainNodes[layerCount] = sink;
            for (int i = 1; i < layerCount; ++i) {
                chainNodes[i] = this.graph.createNode();
                Edge newEdge = this.graph.createEdge(chainNodes[i - 1], chainNodes[i]);
                if (i == 1) {
                    edgeWeight.setInt(newEdge, 1);
                } else {
                    edgeWeight.setInt(newEdge, 2);
                }
                edgeMinLength.setInt(newEdge, 0);
            }
            Edge newEdge = this.graph.createEdge(chainNodes[layerCount - 1], chainNodes[layerCount]);
            edgeWeight.setInt(newEdge, 1);
            edgeMinLength.setInt(newEdge, 0);
        } else {
            // Otherwise source and sink are joined by one zero-weight edge, which computeOffsets
            // removes again.
            layerCount = 1;
            chainNodes = new Node2[2];
            chainNodes[0] = source;
            chainNodes[1] = sink;
            Edge newEdge = this.graph.createEdge(chainNodes[0], chainNodes[1]);
            zeroEdges.add(newEdge);
            edgeWeight.setInt(newEdge, 0);
            edgeMinLength.setInt(newEdge, 0);
        }
        ItemList edges = new ItemList();
        ItemList edgeList1 = new ItemList();
        DataMap info = graph.getDataProvider(Constraints.NODE_INFO_KEY);
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node2 pn = nc.node();

            // Old-layer nodes resolve to their layer's node; a new node gets its own auxiliary
            // node here.
            Node2 n = mapNode(pn);
            NodeInfo sortInfo = null;
            if (info == null || info.get(pn) == null) {
                // no layer info: connect the node to both source and sink
                Edge e = this.graph.createEdge(source, n);
                edgeWeight.setInt(e, 0);
                edgeMinLength.setInt(e, 0);
                zeroEdges.add(e);
                e = this.graph.createEdge(n, sink);
                edgeWeight.setInt(e, 0);
                edgeMinLength.setInt(e, 0);
                zeroEdges.add(e);
            } else {
                sortInfo = (NodeInfo) info.get(pn);
                if (sortInfo.isPlaced()) {
                    // ignore already placed nodes
                } else {
                    LayerInfo layer = sortInfo.layer();
                    if (layer == null || layer.index() < 0) {
                        // no valid layer, ignore
                    } else {
                        // A node of layer index i hangs between chain entries i and i+1; edges
                        // touching source or sink get weight 0 and count as zero edges, inner ones
                        // weight 1, so index 0 of three layers gives source to n with weight 0 and
                        // n to c1 with weight 1.
                        Edge e = this.graph.createEdge(chainNodes[layer.index()], n);
                        int weight = layer.index() == 0 ? 0 : 1;
                        if (layer.index() == 0) {
                            zeroEdges.add(e);
                        }
                        edgeWeight.setInt(e, weight);
                        edgeMinLength.setInt(e, 0);

                        e = this.graph.createEdge(n, chainNodes[layer.index() + 1]);
                        weight = layer.index() == chainNodes.length - 2 ? 0 : 1;
                        if (layer.index() == chainNodes.length - 2) {
                            zeroEdges.add(e);
                        }
                        edgeWeight.setInt(e, weight);
                        edgeMinLength.setInt(e, 0);
                    }
                }
            }

            // Constraints are looked up by the same original key as in hasConstraints.
            Object nkey = nodeInfos != null && nodeInfos.get(pn) != null ? nodeInfos.get(pn) : pn;
            EdgeConstraint minc = null;
            EdgeConstraint maxc = null;
            if (constraintMap != null) {
                ItemList cons = (ItemList) constraintMap.get(nkey);
                if (cons != null) {
                    for (Cursor cursor = cons.cursor(); cursor.ok(); cursor.next()) {
                        Object o = cursor.current();
                        if (o instanceof EdgeConstraint) {
                            EdgeConstraint ec = (EdgeConstraint) o;
                            Node2 m = (Node2) nodeMapping.get(ec.node());
                            // Kinds 2 and -2 count only when the node has no layer or sits in the
                            // first or last constraint layer respectively, keeping the
                            // highest-ranked one; kinds -1 and 1 need the node's layer index to be
                            // at least or at most the other node's and add their gap to cost; kind
                            // 0 needs both nodes in the same layer object. Missing info accepts
                            // the constraint.
                            switch (ec.kind()) {
                            case -2: {
                                boolean okLayer = (sortInfo == null || sortInfo.layer() == null || sortInfo.layer().index() == layerCount - 1);
                                if (okLayer) {
                                    if (maxc == null || maxc.rank() < ec.rank()) {
                                        maxc = ec;
                                    }
                                }
                                break;
                            }
                            case -1: {
                                NodeInfo mInfo = info != null ? (NodeInfo) info.get(m) : null;
                                boolean okLayer = (sortInfo == null || mInfo == null || sortInfo.layer() == null || mInfo.layer() == null
                                        || sortInfo.layer().index() >= mInfo.layer().index());
                                if (okLayer) {
                                    edges.add(new EdgeRecord(pn, ec));
                                    cost += ec.gap();
                                }
                                break;
                            }
                            case 0: {
                                NodeInfo mInfo = info != null ? (NodeInfo) info.get(m) : null;
                                boolean okLayer = (sortInfo == null || mInfo == null || sortInfo.layer() == mInfo.layer());
                                if (okLayer) {
                                    edgeList1.add(new EdgeRecord(pn, ec));
                                }
                                break;
                            }
                            case 1: {
                                NodeInfo mInfo = info != null ? (NodeInfo) info.get(m) : null;
                                boolean okLayer = (sortInfo == null || mInfo == null || sortInfo.layer() == null || mInfo.layer() == null
                                        || sortInfo.layer().index() <= mInfo.layer().index());
                                if (okLayer) {
                                    edges.add(new EdgeRecord(pn, ec));
                                    cost += ec.gap();
                                }
                                break;
                            }
                            case 2: {
                                boolean okLayer = (sortInfo == null || sortInfo.layer() == null || sortInfo.layer().index() == 0);
                                if (okLayer) {
                                    if (minc == null || minc.rank() < ec.rank()) {
                                        minc = ec;
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                            }
                        }
                    }

                    // A node may already map to source or sink because an earlier member of its
                    // old layer moved the whole group there; that node must stay.
                    NodeList group = (NodeList) nodeGroups.get(n);
                    if (n == source || n == sink) {
                        // group already placed with source or sink
                    } else if (minc != null && maxc != null) {
                        // With both kinds present the higher rank decides: a larger minc rank
                        // sends the group to source, otherwise it goes to sink.
                        if (minc.rank() > maxc.rank()) {
                            // place before
                            NodeList seq1 = (NodeList) nodeGroups.get(source);
                            NodeList group0 = group;
                            if (group0 != null) {
                                for (NodeCursor nc2 = group0.nodes(); nc2.ok(); nc2.next()) {
                                    Node2 node = nc2.node();
                                    seq1.add(node);
                                    nodeOwner.set(node, source);
                                }
                            }
                        } else {
                            // place after
                            NodeList seq1 = (NodeList) nodeGroups.get(sink);
                            NodeList group0 = group;
                            if (group0 != null) {
                                for (NodeCursor nc2 = group0.nodes(); nc2.ok(); nc2.next()) {
                                    Node2 node = nc2.node();
                                    seq1.add(node);
                                    nodeOwner.set(node, sink);
                                }
                            }
                        }

                        // The group's former node is removed with all its edges once its members
                        // belong to source or sink.
                        this.graph.removeNode(n);
                    } else if (minc != null) {
                        NodeList seq1 = (NodeList) nodeGroups.get(source);
                        NodeList group0 = group;
                        if (group0 != null) {
                            for (NodeCursor nc2 = group0.nodes(); nc2.ok(); nc2.next()) {
                                Node2 node = nc2.node();
                                seq1.add(node);
                                nodeOwner.set(node, source);
                            }
                        }
                        this.graph.removeNode(n);
                    } else if (maxc != null) {
                        NodeList seq1 = (NodeList) nodeGroups.get(sink);
                        NodeList group0 = group;
                        if (group0 != null) {
                            for (NodeCursor nc2 = group0.nodes(); nc2.ok(); nc2.next()) {
                                Node2 node = nc2.node();
                                seq1.add(node);
                                nodeOwner.set(node, sink);
                            }
                        }
                        this.graph.removeNode(n);
                    }
                }
            }
        }

        if (!edges.isEmpty()) {
            EdgeIntMap reversedWeights = DataMaps.createEdgeMap();
            int maxRank = 1;
            // A kind -1 record yields an edge from the node's owner to the other node's owner,
            // kind 1 the reverse, with weight twice the constraint weight and the gap as minimum
            // length; the record's rank becomes its cycle-breaking weight.
            for (Cursor ec = edges.cursor(); ec.ok(); ec.next()) {
                EdgeRecord er = (EdgeRecord) ec.current();
                Node2 n0 = mapNode(er.node);
                Node2 n1 = mapNode((Node2) nodeMapping.get(er.constraint.node()));

                if (n0 != n1 && n1 != null) {
                    Edge ne = null;
                    if (er.kind() == -1) {
                        ne = this.graph.createEdge(n0, n1);
                    } else if (er.kind() == 1) {
                        ne = this.graph.createEdge(n1, n0);
                    }
                    if (ne != null) {
                        reversedWeights.setInt(ne, er.rank());
                        maxRank = Math.max(maxRank, er.rank());
                        edgeWeight.setInt(ne, er.constraint.weight() * 2);
                        edgeMinLength.setInt(ne, er.constraint.gap());
                    }
                }
            }
            // Edges without a rank, including chain and structural edges and constraint edges of
            // rank 0, weigh maxRank times one more than the edge count, above any single rank, so
            // ranked constraint edges are the cheaper ones to drop; maxRank 3 and 10 edges give
            // 33.
            int weightb = maxRank * (this.graph.edgeCount() + 1);

            for (EdgeCursor ec = this.graph.edges(); ec.ok(); ec.next()) {
                Edge e = ec.edge();
                int weight = reversedWeights.getInt(e);
                if (weight == 0) {
                    reversedWeights.setInt(e, weightb);
                }
            }
            breakCycles(this.graph, reversedWeights);
        }
        if (!edgeList1.isEmpty()) {
            // Merges run in ConstraintComparator order, and a pair already joined by a directed
            // path is left unmerged.
            edgeList1.sort(new ConstraintComparator());

            for (Cursor ec = edgeList1.cursor(); ec.ok(); ec.next()) {
                EdgeRecord er = (EdgeRecord) ec.current();
                Node2 n0 = mapNode(er.node);
                Node2 n1 = mapNode((Node2) nodeMapping.get(er.constraint.node()));

                if (n0 != n1 && n1 != null) {
                    if (!hasPath(n0, n1)) {
                        // merge n1 into n0: redirect its edges and move its nodes
                        EdgeList outEdges = new EdgeList(n1.outEdges());
                        for (EdgeCursor ec2 = outEdges.edges(); ec2.ok(); ec2.next()) {
                            Edge e2 = ec2.edge();
                            this.graph.changeEdge(e2, n0, e2.target());
                        }
                        EdgeList inEdges = new EdgeList(n1.inEdges());
                        for (EdgeCursor ec2 = inEdges.edges(); ec2.ok(); ec2.next()) {
                            Edge e2 = ec2.edge();
                            this.graph.changeEdge(e2, e2.source(), n0);
                        }

                        // n1's members join n0's group; the source and sink fields follow the
                        // merge so they keep naming a live node.
                        NodeList srcl = (NodeList) nodeGroups.get(n1);
                        NodeList dstl = (NodeList) nodeGroups.get(n0);
                        if (srcl != null) {
                            for (NodeCursor nc2 = srcl.nodes(); nc2.ok(); nc2.next()) {
                                Node2 node = nc2.node();
                                dstl.add(node);
                                nodeOwner.set(node, n0);
                            }
                        }
                        if (n1 == sink) {
                            sink = n0;
                        }
                        if (n1 == source) {
                            source = n0;
                        }
                        this.graph.removeNode(n1);
                    }
                }
            }
        }

    }

    /**
     * Returns the auxiliary node owning an input node, creating one with a singleton group on
     * first use; null maps to null.
     */
    private Node2 mapNode(Node2 pn) {
        if (pn == null) {
            return null;
        }
        Node2 result = (Node2) nodeOwner.get(pn);
        if (result == null) {
            result = this.graph.createNode();
            nodeOwner.set(pn, result);
            NodeList nl = new NodeList();
            nl.add(pn);
            nodeGroups.set(result, nl);
        }
        return result;
    }

}
