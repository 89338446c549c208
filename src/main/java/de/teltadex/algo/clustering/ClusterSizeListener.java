package de.teltadex.algo.clustering;

import de.teltadex.algo.util.GYCursor;

import org.calderio.graphml.h.i;

 /**
 * class to compute non-weighted entropy to test cluster size equality.
 */
final class ClusterSizeListener extends DefaultListener {

    private boolean valid;
    private int failureEdgeCount;
    private double entropy;
    private double edgeEntropy;

    /**
     * Creates a ClusterSizeListener for the given clustering.
     * @param a_clustering the clustering to observe.
     */
    ClusterSizeListener(Clustering a_clustering) {
        super(a_clustering);
        valid = false;
        failureEdgeCount = 0;
        entropy = 0.0;
        edgeEntropy = 0.0;
    }

    /**
     * compute entropy values.
     */
    private void validate() {
        // Cached result; any clustering event clears valid through defaultEvent.
        if (valid)
            return;
        // access data
        Clustering clust = clustering;
        i g = clust.getGraph();
        // All three totals are accumulated below, so they must start from zero on every recompute.
        failureEdgeCount = 0;
        entropy = 0.0;
        edgeEntropy = 0.0;
        // main loop
        GYCursor cc = clust.clusters();
        while (cc.ok()) {
            Cluster cl = (Cluster) cc.active();
            double nodeProb = (double) cl.size() / g.N();
            // Counts edge ends: an inner edge adds both ends, a border edge one, out of 2E ends.
            double edgeProb = (double) (clust.getBorderEdgeCount(cl) + 2 * clust.getInnerEdgeCount(cl)) / (2 * g.E());
            // Dividing by ln 2 gives bits; two clusters of 2 nodes in a 4-node graph give 1.0.
            entropy -= nodeProb * Math.log(nodeProb) / Math.log(2);
            if (edgeProb > 0)
                edgeEntropy -= edgeProb * Math.log(edgeProb) / Math.log(2);
            failureEdgeCount += cl.size() * (cl.size() - 1);
            cc.next();
        }
        // Halving turns ordered pairs into pairs inside clusters. It is exact because each n(n-1)
        // is even, e.g. 3 nodes give 6/2 = 3.
        failureEdgeCount /= 2;
        // Pairs minus inner edges are the missing inner edges; edgeCount minus inner edges are the
        // edges between clusters.
        failureEdgeCount += g.edgeCount() - 2 * clust.getInnerEdgeCount();
        valid = true;
    }

    /**
     * implementation of abstract superclass method.
     */
    @Override
    protected String id() {
        return "ClusterSizeListener";
    }

    /**
     * invalidates statistics values.
     */
    @Override
    protected void defaultEvent() {
        // Only marks stale; recomputation waits for the next getter.
        valid = false;
    }

    /**
     * policy changes are ignored here.
     */
    @Override
    protected void policyChanged(boolean a_policy) {
    }

    /**
     * Yields edge entropy of the clustered graph.
     * @return edge entropy
     */
    double getEdgeEntropy() {
        validate();
        return edgeEntropy;
    }

    /**
     * Yields entropy of the clustered graph.
     * @return entropy
     */
    double getEntropy() {
        validate();
        return entropy;
    }

    /**
     * Yields the number of edges contradicting the clustering.
     * @return number of missing edges inside clusters plus number of edges between clusters.
     */
    int getFailureEdgeCount() {
        validate();
        return failureEdgeCount;
    }
}
