package de.teltadex.algo.clustering;

import de.teltadex.algo.util.datastructures.parasitic.SlotData;

 /**
 * A class for mapping values with clusters.
 * @see Clustering
 */
public final class ClusterMap extends SlotData {

    /**
     * general constructor for this cluster data.
     * @param a_clustering the owner of the cluster map to construct.
     */
    public ClusterMap(Clustering a_clustering) {
        // Owned by the given clustering; only that clustering's clusters are valid keys.
        super(a_clustering);
    }

    /**
     * Access method for the according mapped value.
     *
     * @param a_cluster the cluster for which we want to get mapped.
     * @returns the mapped value of the cluster given as parameter.
     */
    public Object get(Cluster a_cluster) {
        // Narrows the key to Cluster. The value comes back as Object, so callers cast it, as
        // getLabel does.
        return super.get(a_cluster);
    }

    /**
     * mapping method.
     *
     * @param a_cluster the cluster for which we want to get mapped.
     * @param a_value the value to map onto the cluster.
     */
    public void set(Cluster a_cluster, Object a_value) {
        super.set(a_cluster, a_value);
    }
}
