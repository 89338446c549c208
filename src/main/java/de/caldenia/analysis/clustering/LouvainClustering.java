/*
 * Partitions a network into communities by greedy modularity optimization in levels and stores the
 * top-level assignment as a node map. doCluster fixes the total edge weight m. singleLevel then
 * repeatedly moves single nodes to the neighboring cluster with the best gain until a sweep
 * changes nothing. It collapses each cluster into a node of a new graph with summed edge weights,
 * records each node's new index in levelParent, and recurses on the new graph while modularity
 * rises. setNodeAttributePerLevel chains the recorded levels to map original nodes to final
 * clusters, and the run fields are reset before the modularity is saved as a network attribute.
 */
package de.caldenia.analysis.clustering;

import de.caldenia.analysis.networkcentrality.ClusterQualityAnalysis;
import de.caldenia.analysis.networkcentrality.ClusterQualityAnalysis.Measure;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;

public class LouvainClustering extends GroupClusteringAlgorithm {
    /**
     * When set, singleLevel shuffles the node visit order once at the start of each level;
     * randomizeIteration also reshuffles it after every sweep.
     */
    boolean randomizeLevel = true;
    private boolean randomizeIteration = false;

    int randSeed = 0;
    /**
     * One generator serves all shuffles, so results repeat for a given seed; it is seeded with 0
     * until setSeed replaces it, and changing randSeed alone does not reseed it.
     */
    Random random = new Random(randSeed);
    /** initial clustering */
    b initClusters;
    /** initial edge weights to use for edges */
    b initEdgeWeight;
    /** name of the resulting attribute */
    String attributeName = "louvain";

    /**
     * contains after completing the algorith for each level in each position
     * the index of the parent node in the cluster hierarchy
     */
    ArrayList levelParent = new ArrayList();

    /** current modularity value of the partitioning */
    double currModularity;
    /** the sum of all edge weights */
    double m;

    /**
     * m must be set before singleLevel runs, because every Cluster built there copies m when it is
     * constructed.
     */
    @Override
    public A_2 doCluster(final Network network) {
        final bt graph2D = network.getGraph2D();

        if (initEdgeWeight == null) {
            // Unweighted case: each edge counts 1, so m equals the edge count. m stays valid on
            // every recursive level because aggregation adds each edge weight to exactly one new
            // edge, leaving the total unchanged.
            m = graph2D.E();
        } else {
            double sum = 0;
            for (final d e : graph2D.getEdgeArray()) {
                sum += initEdgeWeight.getDouble(e);
            }
            m = sum;
        }

        // compute cluster assignment for each node
        singleLevel(graph2D, initEdgeWeight, initClusters);

        // map the hierarchical information to nodes
        final A_2 result = setNodeAttributePerLevel(network, graph2D);

        // reset algorithm state to clean state
        levelParent.clear();
        // levelParent is cleared above, so a further run does not chain onto this run's levels,
        // and getClusterLevels returns an empty list after doCluster.
        m = 0;
        currModularity = -2;
        nodeResult = result;

        addModularityAsNetworkAttribute(network, nodeResult, initEdgeWeight);

        return result;
    }

    /**
     * adds the modularity of the cluster assignment as a network attribute
     * 
     * @param network
     * @param caldeniaClustering
     * @param edgeWeights
     */
    private void addModularityAsNetworkAttribute(final Network network, final A_2 caldeniaClustering,
            final b edgeWeights) {
        final NetworkAttribute netAttr = (NetworkAttribute) network.getNetworkAttributeManager().createAttribute("modularity_" + attributeName,
                AttributeType.Decimal);
        netAttr.setDescription("modularity value for louvain clustering");
        // The score is recomputed from the final node map with the same edge weights rather than
        // taken from currModularity, which has already been reset.
        netAttr.set(ClusterQualityAnalysis.computeClusterQuality(Measure.Modularity, network.getGraph2D(), caldeniaClustering, edgeWeights));

    }

    public void setAttributeName(final String attName) {
        attributeName = attName;
    }

    public void setInitialEdgeWeight(final b edgeWeight) {
        initEdgeWeight = edgeWeight;
    }

    public void setInitialClusters(final b initClusters) {
        this.initClusters = initClusters;
    }

    public b getInitialClusters() {
        return initClusters;
    }

    /**
     * Composes the parent arrays level by level: nodeCluster first holds each node's array
     * position, and after level k it holds the node's cluster index at that level. Example: a node
     * with parent 4 at level one and parent 1 at level two ends in cluster 1.
     */
    private A_2 setNodeAttributePerLevel(final Network network, final bt graph) {
        final AttributeManager nodeAttrManager = network.getNodeAttributeManager();
        final int[] nodeCluster = new int[graph.N()]; // index of node ->
                                                      // index of metanode
                                                      // for current level
                                                      // (level 0 is the
                                                      // node itself)
        final q[] nodeArray = graph.getNodeArray();
        for (int i = 0; i < nodeArray.length; i++) {
            nodeCluster[nodeArray[i].d()] = i;
        }
        AttributeInterface ipAttr = null;

        final A_2 result = graph.createNodeMap();

        // map each level to a node attribute
        for (int i = 0; i < levelParent.size(); i++) {
            for (int j = 0; j < nodeArray.length; j++) {
                // Each parent array is indexed by the previous level's cluster index, so the
                // lookups must run in recorded order.
                nodeCluster[j] = ((Integer[]) levelParent.get(i))[nodeCluster[j]];
            }
            // Only the last, coarsest level is written to the result map.
            if (i == levelParent.size() - 1) {
                for (final q element : nodeArray) {
                    result.setInt(element, nodeCluster[element.d()]);
                }
            }

            // In development mode every level also becomes its own integer node attribute named
            // attributeName-levelN, counted from 1.
            if (Mediator.DEVEL_MODE) {
                ipAttr = (AttributeInterface) nodeAttrManager.createAttribute(attributeName + "-level" + new Integer(i + 1), AttributeType.Integer);

                for (final q element : nodeArray) {
                    ipAttr.setInt(element, nodeCluster[element.d()]);
                }
            }
        }
        return result;
    }

    /**
     * Builds a weight array indexed by edge index; without a weight map every edge gets weight 1.
     * Edge indices must lie below the edge count.
     */
    private double[] initEdgeWeights(final i graph, final d[] edges, final b edgeWeights) {
        if (edgeWeights == null) {
            final double[] weights = new double[edges.length];
            for (int i = 0; i < edges.length; i++) {
                weights[edges[i].b()] = 1;
            }
            return weights;
        } else {
            final double[] weights = new double[edges.length];
            for (int i = 0; i < edges.length; i++) {
                weights[edges[i].b()] = edgeWeights.getDouble(edges[i]);
            }
            return weights;
        }
    }

    /**
     * Returns the live list rather than a copy; doCluster clears it before returning.
     */
    public ArrayList getClusterLevels() {
        return levelParent;
    }

    /**
     * Runs one level: local moving, then aggregation, then possibly recursion on the aggregated
     * graph with its summed weights and no initial clusters.
     */
    protected void singleLevel(final i graph, final b edgeWeights, final b initClusters) {
        final q[] nodeArray = graph.getNodeArray();
        final d[] edgeArray = graph.getEdgeArray();

        final q[] order = graph.getNodeArray();
        if (randomizeLevel) {
            randomizeNodeOrder(order);
        }

        final Cluster[] clusterPerNode = new Cluster[nodeArray.length];
        final double[] weightedDegreePerNode = new double[nodeArray.length];
        final double[] edgeWeight = initEdgeWeights(graph, edgeArray, edgeWeights);
        // weightedDegreePerNode is freshly allocated, so the sums start at zero.
        computeWeightedDegree(nodeArray, weightedDegreePerNode, edgeWeight);

        ArrayList clusters = startWithClusters(initClusters, nodeArray, clusterPerNode, weightedDegreePerNode, edgeWeight);
        // Baseline modularity of the starting partition, compared against the moved clusters at
        // the end of this level.
        currModularity = modularity(clusters);

        boolean improvement = true;
        // Sweeps repeat until a full pass moves no node; a node moves only for a strictly higher
        // gain, so ties keep it in place.
        while (improvement) {
            improvement = false;
            for (int i = 0; i < order.length; i++) {
                final q node = order[i];
                Cluster baseCluster = clusterPerNode[node.d()];
                Cluster bestCluster = baseCluster;
                Cluster currCluster = baseCluster;
                // The node is taken out first so that its own cluster is scored as if re-adding
                // it; clusterPerNode still points to that cluster until addNode below.
                baseCluster.removeNode(node, clusterPerNode, weightedDegreePerNode, edgeWeight);
                // Because bestGain starts at 0, the current cluster's gain is kept only when
                // positive, and a neighbor cluster wins only when its gain beats both 0 and that
                // value; if all gains are negative the node stays.
                double bestGain = 0;

                // compute the quality of placing node in it's current cluster
                final double quality = currCluster.getGainForNode(node, clusterPerNode, weightedDegreePerNode, edgeWeight);
                // Gain is the weight to cluster members minus sumDegree times node degree over 2m;
                // with m 10, node degree 2, cluster degree sum 6 and link weight 1 to members, it
                // is 1 - 12/20 = 0.4.
                if (quality > bestGain) {
                    bestGain = quality;
                }

                // compute the quality of placing node in one of it's neighboring
                // clusters
                final e edgeCur = node.j();
                while (edgeCur.ok()) {
                    final d e = edgeCur.edge();
                    final q otherNode = e.a(node);
                    currCluster = clusterPerNode[otherNode.d()];
                    // A cluster reached over several edges is scored each time with the same
                    // result; the node's own cluster is skipped because it was scored above.
                    if (currCluster != null && baseCluster != currCluster) {
                        final double gain = currCluster.getGainForNode(node, clusterPerNode, weightedDegreePerNode, edgeWeight);
                        if (bestGain < gain) {
                            bestCluster = currCluster;
                            bestGain = gain;
                        }
                    }
                    edgeCur.next();
                }
                if (baseCluster != bestCluster) {
                    improvement = true;
                }
                // place node in it's new best cluster
                bestCluster.addNode(node, clusterPerNode, weightedDegreePerNode, edgeWeight);
            }
            if (randomizeIteration) {
                // randomize order for next iteration
                randomizeNodeOrder(order);
            }
        }

        // aggregate
        final i newGraph = new i();
        final ArrayList newClusters = new ArrayList();
        // Each distinct cluster gets one supernode, in order of first appearance in nodeArray, and
        // newClusters keeps that same order.
        for (final q element : nodeArray) {
            final Cluster cluster = clusterPerNode[element.d()];
            if (cluster.superNode == null) {
                cluster.superNode = newGraph.createNode();
                newClusters.add(cluster);
            }
        }
        // One map per supernode, keyed by the higher supernode index, finds the merged edge
        // already created for a pair.
        final HashMap[] edgeExist = new HashMap[newClusters.size()];
        for (int i = 0; i < newClusters.size(); i++) {
            edgeExist[i] = new HashMap();
        }

        // store parent clusters for current level
        final Integer[] parent = new Integer[nodeArray.length];
        // parent maps each node index of this level to its supernode's index; it is recorded even
        // on the last level, where no recursion follows.
        for (final q element : nodeArray) {
            final Cluster c = clusterPerNode[element.d()];
            parent[element.d()] = c.superNode.d();
        }
        levelParent.add(parent);

        final h newEdgeWeight = newGraph.createEdgeMap();
        for (final d edge : edgeArray) {
            final double w = edgeWeight[edge.b()];

            final Cluster sourceCluster = clusterPerNode[edge.c().d()];
            final Cluster targetCluster = clusterPerNode[edge.d().d()];
            q newSource = sourceCluster.superNode;
            q newTarget = targetCluster.superNode;

            // Ordering endpoints by index sends both directions of a pair to the same map entry;
            // an edge inside one cluster becomes a self-loop on its supernode.
            if (newSource.d() > newTarget.d()) {
                final q temp = newSource;
                newSource = newTarget;
                newTarget = temp;
            }

            d newEdge = (d) edgeExist[newSource.d()].get(newTarget.d());
            if (newEdge == null) {
                // create edge and map edge weight
                newEdge = newGraph.createEdge(newSource, newTarget);
                newEdgeWeight.setDouble(newEdge, 0);
                edgeExist[newSource.d()].put(newTarget.d(), newEdge);
            }
            // add edge weight
            newEdgeWeight.setDouble(newEdge, newEdgeWeight.getDouble(newEdge) + w);
        }

        // The level's clusters after moving are scored, and recursion follows only a strict
        // increase.
        final double modularity = modularity(newClusters);
        System.out.println("Modularity: from " + currModularity + "\t to " + modularity);
        if (modularity > currModularity) {
            currModularity = modularity;
            // Weights now come from the merged edge map and every supernode starts as its own
            // cluster; m is left unchanged.
            singleLevel(newGraph, newEdgeWeight, null);
        }
    }

    boolean isBackboneEdge(final b backbone, final d edge) {
        if (backbone == null) {
            return true;
        }
        return backbone.getBool(edge);
    }

    /**
     * Sums the weights of all edges each node's edge cursor yields into that node's slot.
     */
    private void computeWeightedDegree(final q[] nodeArray, final double[] weightedDegreePerNode, final double[] edgeWeight) {
        for (final q element : nodeArray) {
            final e edgeCur = element.j();
            while (edgeCur.ok()) {
                final d e = edgeCur.edge();
                weightedDegreePerNode[element.d()] += edgeWeight[e.b()];
                edgeCur.next();
            }
        }
    }

    /**
     * initialize base clusters from supplied NodeMap or each node is its own
     * cluster
     * 
     * @param initClusters
     * @param clusterPerNode
     * @param weightedDegreePerNode
     * @param edgeWeight
     */
    private ArrayList startWithClusters(final b initClusters, final q[] nodeArray, final Cluster[] clusterPerNode, final double[] weightedDegreePerNode,
            final double[] edgeWeight) {
        final ArrayList clusters = new ArrayList(nodeArray.length);
        // Nodes whose initial map values are equal share one cluster. The first such node creates
        // it and the rest join through addNode, which counts edges only to members already
        // assigned, so each internal edge is counted once. A null value is a valid key and groups
        // those nodes together.
        if (initClusters == null) {
            for (final q node : nodeArray) {
                // singleton cluster
                final Cluster n = new Cluster(node, edgeWeight, weightedDegreePerNode, m);
                clusterPerNode[node.d()] = n;
                clusters.add(n);
            }
        } else {
            final HashMap objectToCluster = new HashMap();
            for (final q node : nodeArray) {
                final Object o = initClusters.get(node);
                Cluster n = (Cluster) objectToCluster.get(o);
                if (n == null) {
                    // new singleton cluster
                    n = new Cluster(node, edgeWeight, weightedDegreePerNode, m);
                    clusterPerNode[node.d()] = n;
                    objectToCluster.put(o, n);
                    clusters.add(n);
                } else {
                    // add node to same cluster as already consumed nodes with an
                    // equivalent object
                    n.addNode(node, clusterPerNode, weightedDegreePerNode, edgeWeight);
                }
            }
        }
        return clusters;
    }

    /**
     * Sums, over clusters, internal weight over m minus the square of degree sum over 2m; internal
     * weight 3, degree sum 8 and m 10 give 0.3 - 0.16 = 0.14.
     */
    private double modularity(final ArrayList clusters) {
        double sum = 0;
        for (final Iterator iter = clusters.iterator(); iter.hasNext();) {
            final Cluster c = (Cluster) iter.next();
            sum += c.getModularityScore();
        }
        return sum;
    }

    /**
     * randomizes node array
     * 
     * @param nodes
     *            array of nodes
     */
    private void randomizeNodeOrder(final q[] nodes) {
        final Random rnd = random;
        // Fisher-Yates shuffle in place: each position from the end swaps with a random position
        // at or before it.
        for (int i = nodes.length - 1; i > 0; i--) {
            swap(nodes, i, rnd.nextInt(i + 1));
        }
    }

    private void swap(final q[] arr, final int i, final int j) {
        final q t = arr[j];
        arr[j] = arr[i];
        arr[i] = t;
    }

    public static void main(final String[] args) {
    }

    public void setRandomizeLevel(final boolean randomize) {
        randomizeLevel = randomize;
    }

    public void setRandomizeIteration(final boolean randomizeIteration) {
        this.randomizeIteration = randomizeIteration;
    }

    /**
     * Replaces the generator, so shuffles restart from the new seed.
     */
    public void setSeed(final int randSeed) {
        this.randSeed = randSeed;
        random = new Random(randSeed);
    }

}
