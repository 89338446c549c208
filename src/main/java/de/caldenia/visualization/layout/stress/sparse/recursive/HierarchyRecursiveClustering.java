/*
 * Builds a nested group hierarchy over a network by recursive clustering. Clustering runs on a
 * copy: each round takes every current cluster with more than one node, has RecursiveKSP pick
 * centers, compute distances and assign each node to its nearest center, then adds one group node
 * per new cluster to the original network under the group node of the cluster being split. After
 * each round, edges between different clusters are hidden in the copy. At the end every original
 * node is filled with the color that colorMap holds for its centerLevel value.
 */
package de.caldenia.visualization.layout.stress.sparse.recursive;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.DefaultNetwork;
import de.caldenia.base.HierarchyNetwork;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.generators.RandomGraphGenerator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.zip.DataFormatException;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;
import org.calderio.graphml.multistage.al;

public class HierarchyRecursiveClustering {

    private static Logger LOG = Logger.getLogger(HierarchyRecursiveClustering.class);
    /**
     * Holds each copy node's cluster id for the current round, which cutOutEdges reads to decide
     * which edges to hide.
     */
    private RecursiveKSP algo;
    /**
     * The original network; it receives the group nodes and fill colors, while clustering runs on
     * the copy.
     */
    private HierarchyNetwork network;
    /**
     * Original nodes indexed by node index, so a copy node's index d() picks the matching original
     * node; the copy creates its nodes in the original's order.
     */
    private q[] networkNodes;
    /**
     * Group node for each entry of assign at the same position; starts as a single null entry, the
     * parent of the first level's groups.
     */
    private ArrayList parents;
    //for choosing the color of the nodes on each hierarchy level
    private Map colorMap;
    //the nodes on the current hierarchy level that are assigned to a different center on the parent level
    private ArrayList assign;
    /**
     * Centers of the cluster currently being split; buildHierarchy reads its size as the number of
     * new groups.
     */
    private ArrayList centers;
    // shortest path distances of the current centers from all other points
    private double distances[][];
    private final String centerAttrName = "centerLevel";
    //the current hierarchy level
    private int level;

    /**
     * Demo run: a random 100-node graph whose edge weights are the Euclidean lengths between
     * endpoint positions, split into two clusters per step with no level limit.
     */
    public static void main(String... args) {
        Mediator mediator = new SimpleMediator();
        RandomGraphGenerator graphgen = new RandomGraphGenerator(100, 0.5, false);

        Network network = mediator.createNetwork();

        graphgen.generate(network);

        AttributeInterface edgLength = (AttributeInterface) network.getEdgeAttributeManager().createAttribute("layoutWeight", AttributeType.Decimal);

        for (d edge : network.getGraph2D().getEdgeArray()) {
            al source = network.getGraph2D().getLayout(edge.c());
            al target = network.getGraph2D().getLayout(edge.d());
            edgLength.setDouble(edge, Math.sqrt(Math.pow((source.getX() - target.getX()), 2.) + Math.pow(source.getY() - target.getY(), 2.)));
        }
        HierarchyRecursiveClustering engine = new HierarchyRecursiveClustering();
        // Resolves to the instance overload, since its parameter list differs from this varargs
        // one.
        engine.main(network, new RandomCenterSampler(), edgLength, 2, Integer.MAX_VALUE);

    }

    /**
     * Stops when a round leaves no cluster to split or when levels rounds have run; nr_centers is
     * the number of centers per split. An attribute that is not decimal ends in an
     * IllegalArgumentException.
     */
    public void main(Network network, CenterSampler gen, AttributeInterface att,
            int nr_centers, int levels) {
        Network copyNet = null;
        try {
            copyNet = initialize(network, gen, att);
        } catch (DataFormatException e) {
            throw new IllegalArgumentException(e.getMessage(), e);

        }
        level = 0;
        AttributeInterface centerLevel = (AttributeInterface) copyNet.getNodeAttributeManager().getAttribute(centerAttrName);

        // Clusters and group nodes of the next level, kept in the same order so index i of one
        // matches index i of the other.
        ArrayList currAssign = new ArrayList();
        ArrayList currParents = new ArrayList();
        copyNet.fireNetworkModificationPreEvent("copiedNetwork");
        try {
            while (assign.size() != 0 && level < levels) {
                // Blue falls by 70 per level modulo 256: level 0 gives 255, level 3 gives 45,
                // level 4 gives 255 - 24 = 231.
                colorMap.put(level, new Color(0, 0, 255 - ((level * 70) % 256)));
                for (int i = 0; i < assign.size(); i++) {
                    // A single-node cluster is not split further and is dropped from the next
                    // level's lists, which keeps both lists aligned.
                    if (((ArrayList) (assign.get(i))).size() == 1)
                        continue;
                    centers = algo.calcCenters(copyNet, (ArrayList) (assign.get(i)), att,
                            nr_centers);
                    distances = algo.getShortestPaths(copyNet, centers, att);
                    // Passing currAssign.size() as offset gives each new cluster an id distinct
                    // within this round, so cutOutEdges separates all of them.
                    ArrayList clusters = algo.doAssignments((ArrayList) (assign.get(i)), centers,
                            distances, currAssign.size());
                    currParents.addAll(buildHierarchy(copyNet, clusters, i));
                    for (int j = 0; j < clusters.size(); j++)
                        currAssign.add(clusters.get(j));

                    for (int j = 0; j < centers.size(); j++) {
                        q iter = (q) centers.get(j);
                        // Only the first level at which a node is a center is kept, because the
                        // attribute starts at -1.
                        if ((Integer) centerLevel.get(iter) == -1) {
                            centerLevel.setInt(iter, level);
                        }
                    }
                }
                // Hidden only after the whole level, so every cluster of this level is split on
                // the same edge set.
                copyNet = algo.cutOutEdges(copyNet);
                assign = currAssign;
                currAssign = new ArrayList();
                parents = currParents;
                currParents = new ArrayList();
                level++;
            }
            colorCenters(copyNet);
        } finally {
            // Runs in finally so the post event always matches the pre event, even if clustering
            // throws.
            copyNet.fireNetworkModificationPostEvent("copiedNetwork");
        }
        LOG.info("finished");
    }

    /**
     * Copy node indices map to original nodes through networkNodes; each original node gets the
     * color stored for its copy's centerLevel value.
     */
    private void colorCenters(Network network) {
        AttributeInterface centerLevel = (AttributeInterface) network.getNodeAttributeManager().getAttribute(centerAttrName);

        x cursor = network.getGraph2D().nodes();
        while (cursor.ok()) {
            this.network.getGraph2D().getRealizer(networkNodes[cursor.node().d()])
                    .setFillColor((Color) colorMap.get(centerLevel.getInt(cursor.node())));
            cursor.next();
        }

    }

    /**
     * Creates one group node per new cluster, nested in parents.get(i), the group of the cluster
     * that was split, and moves the original counterparts of that cluster's nodes into it. Returns
     * the group nodes in cluster order.
     */
    private ArrayList buildHierarchy(Network copyNet, ArrayList currAssign, int i) {
        ArrayList super_nodes = new ArrayList();
        for (int j = 0; j < centers.size(); j++) {
            super_nodes.add(j, network.createGroupNode((q) parents.get(i)));
            ArrayList currItList = (ArrayList) currAssign.get(j);
            y currItNodes = new y();
            Iterator currIter = currItList.iterator();

            while (currIter.hasNext())
                currItNodes.add(networkNodes[((q) currIter.next()).d()]);

            network.groupSubgraph(currItNodes, (q) super_nodes.get(j));
        }
        return super_nodes;
    }

    /**
     * Must run first: sets up all shared state and returns the copy the rounds work on. The
     * sampler and edge costs are built on the original network and then used with the copy. A
     * network that is not a HierarchyNetwork fails the cast with ClassCastException.
     */
    private Network initialize(Network network, CenterSampler gen, AttributeInterface att) throws DataFormatException {
        Objects.requireNonNull(att);

        if (!att.getType().equals(AttributeType.Decimal))
            throw new DataFormatException("AttributeInterface is not of type decimal.");
        colorMap = new HashMap();
        parents = new ArrayList();
        assign = new ArrayList();
        algo = new RecursiveKSP();
        algo.initialize(network, gen, att);
        Network netCpy = copyNetwork(network);
        this.network = (HierarchyNetwork) network;
        networkNodes = this.network.getGraph2D().getNodeArray();

        // Default -1 marks a node that has never been a center.
        netCpy.getNodeAttributeManager().createAttribute(centerAttrName,
                AttributeType.Integer, -1);

        parents.add(null);
        ArrayList nodes = new ArrayList();
        x cursor = netCpy.getGraph2D().nodes();
        while (cursor.ok()) {
            nodes.add(cursor.node());
            cursor.next();
        }
        // Level 0 has one cluster holding every copy node.
        assign.add(nodes);
        return netCpy;
    }

    private Network copyNetwork(Network net) {
        Network copyNet = new DefaultNetwork();
        copyNodes(net, copyNet);
        copyEdges(net, copyNet);
        return copyNet;
    }

    private void copyNodes(Network from, Network to) {
        to.fireNetworkModificationPreEvent("copy");
        try {
            x cursor = from.getGraph2D().nodes();
            while (cursor.ok()) {
                to.getGraph2D().createNode(
                        from.getGraph2D().getRealizer(cursor.node()).createCopy()
                        );
                cursor.next();
            }
        } finally {
            to.fireNetworkModificationPostEvent("copy");
        }
    }

    private void copyEdges(Network from, Network to) {
        to.fireNetworkModificationPreEvent("copy");
        try {
            e cursor = from.getGraph2D().edges();
            // Endpoints are found by the source node's index in the copy's node array, which
            // matches because copyNodes created the nodes in source order.
            q[] nodes = to.getGraph2D().getNodeArray();
            while (cursor.ok()) {
                to.getGraph2D().createEdge(
                        nodes[cursor.edge().c().d()],
                        nodes[cursor.edge().d().d()],
                        from.getGraph2D().getRealizer(cursor.edge()).createCopy()
                        );
                cursor.next();
            }
        } finally {
            to.fireNetworkModificationPostEvent("copy");
        }
    }
}
