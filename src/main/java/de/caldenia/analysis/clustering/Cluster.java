package de.caldenia.analysis.clustering;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * Keeps edgesIntra and sumDegree up to date on every add and remove, so gains and scores need only
 * the moved node's edges, not a rescan of the cluster.
 */
public class Cluster {
    /**
     * sum of the weights of intra cluster edges
     */
    public double edgesIntra;

    /**
     * sum of weighted degrees of all nodes in cluster
     */
    public double sumDegree;

    /**
     * current total weight of all edges
     */
    double m;

    public q superNode;
    public q reprNode;

    /**
     * initializes a cluster with single node, thereby updating the intra
     * cluster edge count and sum of the degrees
     * 
     * @param node
     *            some node
     * @param edgeWeight
     *            edge weights
     * @param weightedDegreePerNode
     *            weighted degrees of nodes
     * @param m
     *            total weight of all edges
     */
    public Cluster(final q node, final double[] edgeWeight, final double[] weightedDegreePerNode, final double m) {
        reprNode = node;
        double inc = 0;
        if (node.c(node) != null) {
            inc += edgeWeight[node.c(node).b()];
        }
        edgesIntra = inc;
        sumDegree = weightedDegreePerNode[node.d()];
        this.m = m;
    }

    @Override
    public String toString() {
        return reprNode.toString();
    }

    /**
     * adds a node to a cluster, thereby updating the number of intra cluster
     * edges and the sum of the degrees of the nodes in the cluster
     * 
     * @param node
     *            current node
     * @param clusterPerNode
     *            current mapping of clusters to nodes
     * @param weightedDegreePerNode
     *            degree of each node
     * @param edgeWeight
     *            weight of each edge
     */
    public void addNode(final q node, final Cluster[] clusterPerNode, final double[] weightedDegreePerNode, final double[] edgeWeight) {
        double inc = 0;
        // Assigning the node first lets its own self-loop match this cluster in the loop below.
        clusterPerNode[node.d()] = this;
        final e edgeCur = node.j();
        while (edgeCur.ok()) {
            final d e = edgeCur.edge();
            final q node2 = e.a(node);
            double inc2 = edgeWeight[e.b()];
            if (node == node2) {
                inc2 /= 2; // undirected
            }
            // The null check skips neighbours not yet placed while startWithClusters is still
            // assigning nodes.
            if (clusterPerNode[node2.d()] != null && equals(clusterPerNode[node2.d()])) {
                inc += inc2;
            }
            edgeCur.next();
        }
        edgesIntra += inc;
        sumDegree += weightedDegreePerNode[node.d()];
    }

    /**
     * computes the change in modularity if the node is added to the current
     * cluster.
     * 
     * @param node
     *            current node
     * @param clusterPerNode
     *            current mapping of clusters to nodes
     * @param weightedDegreePerNode
     *            degree of each node
     * @param edgeWeight
     *            weight of each edge
     * @return the change in modularity if the node is added to the current
     *         cluster.
     */
    public double getGainForNode(final q node, final Cluster[] clusterPerNode, final double[] weightedDegreePerNode, final double[] edgeWeight) {
        // Precondition: the node has already been removed, so sumDegree excludes it, and every
        // neighbour has a non-null cluster. Self-loops are ignored. For example, ki_in=2,
        // sumDegree=6, node degree 3 and m=9 give 2 - 18/18 = 1. The value is not divided by m, so
        // it only ranks candidates that share the same m.
        double ki_in = 0;
        final e edgeCur = node.j();
        while (edgeCur.ok()) {
            final d e = edgeCur.edge();
            final q otherNode = e.a(node);
            if (node != otherNode) {
                final double entry = edgeWeight[e.b()];
                if (clusterPerNode[otherNode.d()].equals(this)) {
                    ki_in += entry;
                }
            }
            edgeCur.next();
        }
        final double degreeNode = weightedDegreePerNode[node.d()];
        return ki_in - (sumDegree * degreeNode / (2 * m));
    }

    /**
     * compute the modularity score for this cluster by considering all edges
     * within the cluster - the expected number of edges for this cluster
     * 
     * @return the modularity score for this cluster by considering all edges
     *         within the cluster
     * */
    public double getModularityScore() {
        // For example, m=10, edgesIntra=3 and sumDegree=8 give 0.3 - 0.4² = 0.14.
        final double norm = (sumDegree * 1.0) / (2 * m);
        return ((edgesIntra * 1.0) / m) - (norm * norm);
    }

    /**
     * removes a node from the cluster, thereby updating the number of
     * intracluster edges and the sum of the degrees of the nodes in the cluster
     * 
     * @param node
     *            current node
     * @param clusterPerNode
     *            current mapping of clusters to nodes
     * @param weightedDegreePerNode
     *            degree of each node
     * @param edgeWeight
     *            weight of each edge
     */
    final void removeNode(final q node, final Cluster[] clusterPerNode, final double[] weightedDegreePerNode, final double[] edgeWeight) {
        // Precondition: clusterPerNode still maps the node to this cluster. The mapping is left
        // unchanged, and the caller reassigns it through addNode.
        double realEdgesIntra = 0;

        // iterate over ALL node for edgesIntra and keep correct
        final e edgeCur = node.j();
        while (edgeCur.ok()) {
            final d e = edgeCur.edge();
            final q node2 = e.a(node);
            final Cluster c = clusterPerNode[node.d()];
            final Cluster c1 = clusterPerNode[node2.d()];
            if (c.equals(c1)) {
                if (node == node2) {
                    realEdgesIntra += (edgeWeight[e.b()] / 2);
                } else {
                    realEdgesIntra += edgeWeight[e.b()];
                }
            }
            edgeCur.next();
        }
        edgesIntra -= realEdgesIntra;
        sumDegree -= weightedDegreePerNode[node.d()];
    }
}
