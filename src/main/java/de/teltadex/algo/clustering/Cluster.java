package de.teltadex.algo.clustering;

import de.teltadex.algo.util.datastructures.parasitic.SlotObject;

import org.calderio.graphml.h.p;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

 /**
 * A class encapsulating a cluster in a clustering on some graph. 
 * The clusters are computed by the clustering algorithm.
 * You can add labels to a cluster, if you want to differ between 
 * them.
 */
public final class Cluster extends SlotObject {

    /**
     * Message of the exception thrown by add when the node fails the graph check.
     */
    private static final String DIFFERENT_GRAPH_ERROR = "node belongs to different graph.";

    private y memberList;

    /**
     * unique identifier of the cluster
     */
    int id;

    /**
     * Creates an empty cluster. The initialisation is
     * done by the clustering class.
     * @param a_clustering the clustering the cluster belongs to
     */
    protected Cluster(Clustering a_clustering) {
        // The clustering is passed up as the parent; getClustering casts it back, so parent must
        // stay a Clustering.
        super(a_clustering);
        memberList = new y();
        // Placeholder only; the clustering assigns the real index, and getIndex renumbers before
        // reading it.
        id = 0;
    }

    /**
     * Checks for a label for this cluster.
     * @return true iff this cluster has a label.
     */
    public boolean hasLabel() {
        // A label set to null reads as no label.
        return getLabel() == null ? false : true;
    }

    /**
     * Yields the label of this cluster.
     * @return the label that is mapped to this cluster or null if there is no such label.
     */
    public String getLabel() {
        // Skips the label map when the clustering has no labels, so an unlabelled clustering
        // yields null.
        if (!getClustering().hasLabels()) {
            return null;
        } else {
            return (String) getClustering().getClusterLabels().get(this);
        }
    }

    /**
     * Sets the clusters label.
     * @param a_label the label to set
     */
    public void setLabel(String a_label) {
        getClustering().getClusterLabels().set(this, a_label);
    }

    /**
     * Yields a unique identifier of this cluster.
     * @return the index of this cluster in the parent Clustering
     */
    public int getIndex() {
        // The id field can be stale after clusters change; read it only through this method.
        getClustering().assureNumbering();
        return id;
    }

    /**
     * Yields the size of this cluster, i.e. the number of nodes contained.
     * @return the number of nodes in this cluster.
     */
    public int size() {
        return memberList.size();
    }

    /**
     * Creates a cursor yielding all of this clusters members.
     * @returns a cursor for all member nodes of this cluster.
     */
    public x members() {
        return memberList.a();
    }

    /**
     * Selects one of the nodes in this cluster.
     * @returns a member node of this cluster.
     */
    public q aMember() {
        return memberList.b();
    }

    /**
     * Retrieves a reference to the clustering this cluster belongs to.
     * @returns the clustering instance that contains this cluster.
     */
    public Clustering getClustering() {
        return (Clustering) parent;
    }

    /**
     * Yields a readable string representation of this cluster,
     * containing all of this clusters nodes. 
     */
    @Override
    public String toString() {
        String str = "";
        // A labelled cluster prints only its label, with no index or members. An unlabelled one
        // calls getIndex, which may renumber the clustering.
        if (!hasLabel()) {
            str = "Cluster #:" + getIndex() + ", " +
                    size() + " node(s):[";
            x nc = members();
            String prefix = "";
            while (nc.ok()) {
                str += prefix + nc.node().d();
                prefix = ", ";
                nc.next();
            }
            return str + "]";
        } else {
            return getLabel();
        }
    }

    /**
     * Yields the memberlist of the cluster to access the member cells directly.
     */
    protected y getMemberList() {
        return memberList;
    }

    /**
     * Adds a node to this cluster.
     * @param n the node to add to this cluster.
     * @return the respective cell in the member list. 
     */
    protected p add(q n) {
        // Compared by reference with the clustering's graph. A node whose graph is only equal, not
        // the same object, is rejected.
        if (n.e() != getClustering().getGraph()) {
            throw new RuntimeException(DIFFERENT_GRAPH_ERROR);
        }
        // Keep the returned cell; remove needs it to take this node out again.
        return memberList.addLast(n);
    }

    /**
     * Removes a node from this cluster.
     * The respective member list cell is specified.
     * @param a_cell the member list cell of the node to remove.
     */
    protected void remove(p a_cell) {
        // a_cell must be a cell that add returned for this cluster.
        memberList.removeCell(a_cell);
    }
}
