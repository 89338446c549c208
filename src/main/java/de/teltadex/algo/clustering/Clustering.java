package de.teltadex.algo.clustering;

import de.teltadex.algo.clustering.io.ClusteringIOHandler;
import de.teltadex.algo.graphs.GraphInterpretation;
import de.teltadex.algo.graphs.GraphInterpretationListener;
import de.teltadex.algo.graphs.SimpleGraph;
import de.teltadex.algo.graphs.WeightedGraph;
import de.teltadex.algo.util.GYCursor;
import de.teltadex.algo.util.GYList;
import de.teltadex.algo.util.datastructures.parasitic.SlotDisposer;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.c;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.l;
import org.calderio.graphml.h.o;
import org.calderio.graphml.h.p;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

/**
 * A Clustering assigns the nodes partition a graph to clusters and allows
 * operating on this partition.
 * 
 * The main task of this class is managing {@linkplain Cluster Clusters}.
 * For each cluster it makes sure, that it is attached to the correct
 * clustering, consequently every cluster is always handled by the
 * clustering it belongs to.
 * 
 * When setting up a clustering instance, it always gets assigned an
 * {@linkplain GraphInterpretation interpretation} of the graph, it is made
 * of. This interpretation always is an implementation of 
 * {@link GraphInterpretation} and determines the way, the Clustering
 * deals with the graph's weights. 
 * It is ensured, that that the instance of the graph, it is set up with,
 * is always the same graph, on which the all the clustering operations
 * are performed, namely the {@linkplain Cluster Clusters} are also part of
 * this graph. 
 *  
 * Further operations are doable with {@link Cluster}, which also offers
 * many functions. 
 * 
 * For evaluation, that is access the clustering, after all the clustering
 * operations have been performed, there are lots of methods to reach data
 * out of it. 
 */
@SuppressWarnings("unused")
public class Clustering 
      extends SlotDisposer
      implements GraphInterpretationListener, Cloneable, c, o {

  private i graph = null;
  private GraphInterpretation interpretation = null;
  
  private y pool = null;
  private A_2 clusters = null;
  private A_2 memberCells = null;
  private ClusteringListenerList listenerList = null;
  private ClusteringListenerList internalListeners = null;

  private boolean policy = true;
  private Cluster[] clusterArray = null;

  private ClusterSizeListener clusterSizeListener = null;

  private boolean disposed = false;
  
  private ClusterMap clusterNames = null;
  
  /**
   * Constructs a clustering from a given graph and an interpretation of
   * that graph.
   * 
   * @param graph
   */
  @SuppressWarnings("deprecation")
  public Clustering(i graph, GraphInterpretation interpretation) {
    this.graph = graph;
    graph.addGraphListener(this);
    this.interpretation = interpretation;
    interpretation.addListener(this);
    listenerList = new ClusteringListenerList(this);
    internalListeners = new ClusteringListenerList(this);
    // Internal listeners hang off the public list, so they receive every event the public list
    // fires.
    listenerList.addClusteringListener(internalListeners);
    clusterSizeListener = new ClusterSizeListener(this);
    internalListeners.addClusteringListener(clusterSizeListener);
    clusters = getGraph().createNodeMap();
    memberCells = getGraph().createNodeMap();
    pool = new y();
    // Every node starts in the pool. memberCells keeps each node's cell, so a later removal goes
    // by cell and needs no search.
    x nc = getGraph().nodes();
    while(nc.ok()) {
      q node = nc.node();
      p cell = pool.addLast(node);
      memberCells.set(node, cell);
      nc.next();
    }
  }

  /**
   * Constructs a Clustering from a graph in view form ({@link bt}),
   * applying the cluster policy directly there.
   *
   * @param graph2D Graph in Graph-View
   * @param applyClusterPolicy if <code>true</code>, the clustering object
   *   uses the cluster policy variable in the underlying graph.
   */
  public Clustering(bt graph2D, boolean applyClusterPolicy) {
    this(graph2D, GraphInterpretation.getInterpretation(graph2D, applyClusterPolicy));
  }

  /**
   * Preset-Constructor for an unweighted Graph, applies the cluster policy.
   *
   * @param graph2D Graph in Graph-View
   */
  @Deprecated @SuppressWarnings("deprecation")
  public Clustering(bt graph2D) {
    this(graph2D, GraphInterpretation.getInterpretation(graph2D, true));
  }
  
  /**
   * Create a clustering with a {@link SimpleGraph} interpretation.
   * @param g
   */
  public Clustering(i g) {
    this(g, new SimpleGraph(g));
  }
  
  /**
   * Set up a clustering for a weighted graph. 
   * 
   * @param g A graph instance.
   * @param weights A weight provider built on top of this graph.
   */
  public Clustering(i g, h weights) {
    this(g, new WeightedGraph(g, weights));
  }

  /**
   * Get the cluster policy.
   * 
   * @return the current cluster policy
   */
  public boolean getPolicy() {
    return policy;
  }

  /**
   * Return the underlying graph instance.
   * 
   * @return The graph being used in this Clustering.
   */
  public i getGraph() {
    return graph;
  }
  /**
   * Return the {@link GraphInterpretation} applying to this Clustering.
   * 
   * @return The interpretation of graph.
   */
  public GraphInterpretation getInterpretation() {
    return interpretation;
  }

  /**
   * Retrieve the current number of clusters.
   * 
   * @return number of clusters
   */
  public int clusterCount() {
    return objectCount();
  }

  /**
   * The size of a Clustering is defined by the number of its clusters.
   */
  public int size() {
    return objectCount();
  }

  /**
   * Number of nodes not contained in any cluster.
   * 
   * @return pool size
   */
  public int poolSize() {
    return pool.size();
  }

  /**
   * An enumeration of all clusters in this partition.
   * 
   * @return a GYCursor containing instances of class {@link Cluster}
   */
  public GYCursor clusters() {
    return objectList.elements();
  }
  /**
   * An enumeration of all unassigned nodes, pool nodes.
   * 
   * @return a node cursor of all nodes not contained in any cluster.
   */
  public x poolNodes() {
    return pool.a();
  }
  /**
   * Get the cluster a node is assigned to. If the node is not assigned a cluster
   * <code>null</code> is returned
   * 
   * @param node query node
   */
  public Cluster getCluster(q node) {
    return (Cluster)clusters.get(node);
  }
  /**
   * Query whether an edge connects two nodes from the same cluster.
   * If the source-node or the target-node are not assigned a cluster
   * <code>false</code> is returned.
   * 
   * @param edge query edge
   */
  public boolean isIntraClusterEdge(d edge) {
    // Without the null test, two pool endpoints would count as one cluster.
    return (clusters.get(edge.c()) == clusters.get(edge.d()))
            && (clusters.get(edge.c()) != null);
  }
  /**
   * Query whether an edge connects two different clusters.
   * If the source-node or the target-node are not assigned a cluster
   * <code>true</code> is returned.
   * 
   * @param edge query edge
   */
  public boolean isInterClusterEdge(d edge) {
    // An edge touching the pool counts as inter-cluster.
    return !isIntraClusterEdge(edge);
  }
  /**
   * Query whether two nodes are assigned to the same cluster.
   *
   * @param node1
   * @param node2
   */
  public boolean belongToSameCluster(q node1, q node2) {
    // Two pool nodes are not in the same cluster.
    return (clusters.get(node1) == clusters.get(node2)) && (clusters.get(node1) != null);
  }

  /**
   * Computes the entropy of the given clustering with respect to the edge
   * partition.
   * 
   * @return the entropy of the edge partition given by this clustering
   */
  public double getEdgeEntropy() {
    return clusterSizeListener.getEdgeEntropy();
  }

  /**
   * Computes the entropy of the given clustering with respect to the node
   * partition.
   * 
   * @return the entropy of the node partition given by this clustering
   */
  public double getEntropy() {
    return clusterSizeListener.getEntropy();
  }

  public int getFailureEdgeCount() {
    return clusterSizeListener.getFailureEdgeCount();
  }
  /*
   * INTERNAL IMPLEMENTATION
   */
  private void put(q node, Cluster cluster) {
    p cell = cluster.add(node);
    memberCells.set(node, cell);
    clusters.set(node, cluster);
  }

  private void putPool(q node) {
    p cell = pool.addLast(node);
    memberCells.set(node, cell);
    clusters.set(node, null);
  }

  /**
   * get and getPool only unlink the cell. The caller must follow with put or putPool so that
   * memberCells and the clusters map point to the node's new place.
   */
  private void get(q node, Cluster cluster) {
    cluster.remove((p)memberCells.get(node));
  }

  private void getPool(q node) {
    pool.removeCell((p)memberCells.get(node));
  }

  /**
   * Set the cluster policy.
   * When setting the policy, an event is issued to every registered
   * ClusteringListener.
   * @param policy  boolean switch to turn policy on (true) or off (false).
   * @see Clustering#getPolicy()
   */
  public void setPolicy(boolean policy) {
    // No event is fired when the policy does not change.
    if (policy == getPolicy()) return;
    this.policy = policy;
    listenerList.policyChanged(policy);
  }

  /**
   * Assign nodes from pool to an existing cluster.
   * All nodes contained in the node cursor have to belong to the pool,
   * that is they may not be present in any cluster at the moment.
   * 
   * When nodes are added, an event is issued to every registered
   * ClusteringListener.
   * 
   * @param cluster  an existing cluster, which will host the nodes
   * @param nodes  the nodes, that shall be added to the cluster
   */
  public void add(Cluster cluster, x nodes) {
    if (cluster.getClustering()!=this) throw new ClusteringOperationException("adding nodes to cluster", "node list empty", cluster);
    listenerList.addEvent(true, cluster, nodes);
    nodes.toFirst();
    while (nodes.ok()) {
      q node = nodes.node();
      if (getCluster(node) != null) {
        // The node may already sit in this cluster because an earlier entry of the same cursor put
        // it there. Counting its occurrences tells a duplicate from a node that was assigned
        // before the call. Either way an exception follows, so the rescan may move the cursor.
        if (getCluster(node) == cluster) {
          { // check node double occurrence
            int count = 0;
            nodes.toFirst();
            while (nodes.ok()) {
              if (nodes.node() == node) count++;
              nodes.next();
            }
            if (count > 1) throw new ClusteringOperationException("adding nodes to cluster", "node appeared twice in node list", node, cluster);
          }
  
          throw new ClusteringOperationException("adding nodes to cluster", "node already assigned to this cluster", node, cluster);
        }
          GYList clusterList = new GYList();
          clusterList.add(cluster);
          clusterList.add(getCluster(node));
        throw new ClusteringOperationException("adding nodes to cluster", "node already assigned to different cluster", node, clusterList.elements());
      }
      // If an exception is thrown, nodes handled earlier in the cursor stay in the cluster and the
      // closing event is not sent.
      getPool(node);
      put(node, cluster);
      nodes.next();
    }
    listenerList.addEvent(false, cluster, nodes);
  }

  public void delete(Cluster cluster) {
    if (cluster.getClustering()!=this) throw new ClusteringOperationException("cluster deletion", "cluster does not belong to clustering", cluster);
    listenerList.deleteEvent(true, cluster);
    // Each pass takes a node out of the member list, which ends the loop. putPool replaces the
    // node's cell and clears its cluster entry.
    y members = cluster.getMemberList();
    while (members.isEmpty() == false) {
      putPool(members.d());
    }
    remove(cluster);
    // Any change to the set of clusters drops the cached numbering; assureNumbering rebuilds it on
    // demand.
    clusterArray = null;
    // The cluster is already gone, so the closing event carries null.
    listenerList.deleteEvent(false, null);
  }
  /**
   * Remove the specified nodes from the cluster and add them to the pool.
   *
   * When extracting nodes from clusters, an event is issued to every
   * registered ClusteringListener.
   * @param cluster  holding cluster, which will lose the nodes
   * @param nodes  the nodes to be transfered to the pool
   */
  public void extract(Cluster cluster, x nodes) {
    if (cluster.getClustering()!=this) throw new ClusteringOperationException("extracting nodes from cluster", "cluster does not belong to clustering", cluster);
    // Extracting as many nodes as the cluster holds ends in delete(), which fires its own delete
    // events, so the extract events are skipped. With fewer nodes the cluster never shrinks to
    // size 1, so delete() is never reached. For a cluster of 3 with 3 nodes given, the first two
    // go to the pool one by one and the third goes with delete().
    boolean clusterDeletion = cluster.size() == nodes.size();
    if (clusterDeletion == false)
      listenerList.extractEvent(true, cluster, nodes);
    q node = null;
    nodes.toFirst();
    while (nodes.ok()) {
      node = nodes.node();
      if (clusters.get(node) != cluster) {
        // A node listed twice is already in the pool on its second visit, so it fails the
        // membership test. The rescan tells that case apart from a node of another cluster.
        if (hasDoubleOccurrence(nodes, node))
          throw new ClusteringOperationException("extracting nodes from cluster", "node appeared twice in node list", node, cluster);
        throw new ClusteringOperationException("extracting nodes from cluster", "node not assigned to given cluster", node, cluster);
      }
      if (cluster.size() == 1) delete(cluster);
        else {
          get(node, cluster);
          putPool(node);
        }
        nodes.next();
    }
    if (clusterDeletion == false)
      listenerList.extractEvent(false, cluster, nodes);
  }

  /**
   * Merge two clusters together.
   * The smaller cluster is merged into the larger one, and the now empty
   * shell is removed.
   * An event is issued to every registered ClusteringListener
   *
   * @param cluster1 first cluster
   * @param cluster2 second cluster
   * @return either cluster1 or cluster2
   */
  public Cluster merge(Cluster cluster1, Cluster cluster2) {
    if (cluster1.getClustering()!=this)
      throw new ClusteringOperationException("merging two clusters", "cluster does not belong to clustering", cluster1);
    if (cluster2.getClustering()!=this)
      throw new ClusteringOperationException("merging two clusters", "cluster does not belong to clustering", cluster2);
    if (cluster1 == cluster2) return cluster1;
    Cluster parentCluster, childCluster;
    // On equal sizes cluster1 stays the parent. With sizes 3 and 5, only the 3 nodes of the
    // smaller cluster are moved.
    if (cluster1.size() < cluster2.size()) {
       parentCluster = cluster2;
       childCluster = cluster1;
    }
    else {
       parentCluster = cluster1;
       childCluster = cluster2;
    }
    listenerList.mergeEvent(true, parentCluster, childCluster);
    y members = childCluster.getMemberList();
    // No get() is needed here, because each pass takes the node out of the child's member list
    // itself.
    while (members.isEmpty() == false) {
      put(members.d(), parentCluster);
    }
    remove(childCluster);
    clusterArray = null;
    listenerList.mergeEvent(false, parentCluster, null);
    return parentCluster;
  }
  /**
   * {@link #merge(Cluster, Cluster)} with nodes
   *
   * @param node1 first node
   * @param node2 second node
   * @return cluster the two nodes lie in
   */
  public Cluster merge(q node1, q node2) {
    // Both nodes must belong to clusters. A pool node gives a null cluster to merge.
    return merge(getCluster(node1), getCluster(node2));
  }

  /**
   * {@link #merge(Cluster, Cluster)} multiple clusters into one by a node cursor
   * 
   * @param nodes the nodes for which the clusters should be merged
   * @return cluster to which all the nodes belong (after merging)
   */
  public Cluster merge(x nodes) {
    if (nodes.size() == 0) throw new ClusteringOperationException("merging many clusters", "node list empty");
    nodes.toFirst();
    Cluster cluster, cluster2;
    if ((cluster = getCluster(nodes.node())) == null) throw new ClusteringOperationException("merging many clusters", "node not assigned to any cluster", nodes.node());
    if (nodes.size() > 1) {
      nodes.next();
      while (nodes.ok()) {
        cluster2 = getCluster(nodes.node());
        if (cluster2 == null) throw new ClusteringOperationException("merging many clusters", "node not assigned to any cluster", nodes.node());
        // merge may return either cluster, so the survivor is carried on. Nodes stay in the graph,
        // so the cursor stays valid. A single node returns its own cluster.
        if (cluster != cluster2) {
          cluster = merge(cluster, cluster2);
        }
        nodes.next();
      }
    }
    return cluster;
  }

  /**
   * {@link #move(Cluster, Cluster, x)} with a single node
   * 
   * @param cluster1 contains the node to be moved
   * @param cluster2 target cluster for the node
   * @param node     the node to be moved
   */
  public void move(Cluster cluster1, Cluster cluster2, q node) {
    y nodes = new y();
    nodes.add(node);
    move(cluster1, cluster2, nodes.a());
  }

  /**
   * Move some nodes of a single cluster to another existing cluster.
   *
   * When moving nodes between clusters, an event is issued to every
   * registered ClusteringListener.
   * 
   * @param cluster1 contains the nodes to be moved
   * @param cluster2 target cluster for the nodes
   * @param nodes    selection of nodes to be moved
   * @see Clustering#add(Cluster, q)
   */
  public void move(Cluster cluster1, Cluster cluster2, x nodes) {
    if (cluster1.getClustering()!=this)
      throw new ClusteringOperationException("moving nodes to different cluster", "cluster does not belong to clustering", cluster1);
    if (cluster2.getClustering()!=this)
      throw new ClusteringOperationException("moving nodes to different cluster", "cluster does not belong to clustering", cluster2);
    // Only the counts are compared. Moving a whole cluster would leave it empty, so it is refused;
    // merge does that job.
    if (nodes.size() == cluster1.size()) {
      GYList clusterList = new GYList();
      clusterList.add(cluster1);
      clusterList.add(cluster2);
      throw new ClusteringOperationException("moving nodes to different cluster", "node list contains all nodes from cluster", clusterList.elements());
    }
    if (cluster1 == cluster2)
      throw new ClusteringOperationException("moving nodes to different cluster", "clusters are equal", cluster1);
    // All ownership and size checks run before the opening event. A node of another cluster is
    // only found inside the loop, after some nodes may have moved.
    listenerList.moveEvent(true, cluster1, cluster2, nodes);
    nodes.toFirst();
    while (nodes.ok()) {
      q node = nodes.node();
      if (clusters.get(node) != cluster1) throw new ClusteringOperationException("moving nodes to different cluster", "node not assigned to given cluster", node, cluster1);
      get(node, cluster1);
      put(node, cluster2);
      nodes.next();
    }
    listenerList.moveEvent(false, cluster1, cluster2, nodes);
  }

  /**
   * {@link #add(Cluster, x)} with a single node
   * 
   * @param cluster  an existing cluster, which will host the node
   * @param node  the node, that shall be added to the cluster
   */
  public void add(Cluster cluster, q node) {
    y nodes = new y();
    nodes.add(node);
    add(cluster, nodes.a());
  }

  /**
   * {@link #extract(Cluster, x)} with a single node
   * 
   * @param cluster the cluster to extract from
   * @param node the node to extract
   */
  public void extract(Cluster cluster, q node) {
    y nodes = new y();
    nodes.add(node);
    extract(cluster, nodes.a());
  }

  /**
   * Reset clustering to initial state.
   *
   * Delete all existing clusters and the add the corresponding nodes in
   * the pool.
   */
  public void reset() {
    listenerList.resetEvent(true);
    // The pool is rebuilt from scratch, so putPool needs no removal of old cells. The old clusters
    // and their member lists are dropped together.
    newObjectList();
    pool = new y();
    x nc = getGraph().nodes();
    while(nc.ok()) {
      putPool(nc.node());
      nc.next();
    }
    clusterArray = null;
    listenerList.resetEvent(false);
  }

  /**
   * Build a Clustering with a Cluster containing all Nodes.
   */
  public Cluster resetLargeCluster() {
    // A cluster cannot be empty, so an empty graph is refused before any event is fired.
    if (getGraph().nodeCount() == 0) throw new ClusteringOperationException("reset to large cluster", "graph is empty");
    listenerList.resetLargeClusterEvent(true, null);
    newObjectList();
    Cluster cluster = new Cluster(this);
    // Every node goes straight into the one cluster. The old pool cells are discarded with the old
    // pool, not removed one by one.
    pool = new y();
    x nc = getGraph().nodes();
    while(nc.ok()) {
      put(nc.node(), cluster);
      nc.next();
    }
    clusterArray = null;
    listenerList.resetLargeClusterEvent(false, cluster);
    return cluster;
  }
  /**
   * Put every node of the graph into its own singleton cluster.
   */
  public void resetSingletons() {
    listenerList.resetSingletonsEvent(true);
    newObjectList();
    pool = new y();
    x nc = getGraph().nodes();
    while(nc.ok()) {
      put(nc.node(), new Cluster(this));
      nc.next();
    }
    clusterArray = null;
    listenerList.resetSingletonsEvent(false);
  }
  
  public void resetToClustering(int[] clusters) {
    if (clusters.length != graph.N()) {
      throw new ClusteringOperationException("reset clustering by integer array", "array size doesnt match nodecount");
    }
    reset();
    int mn = 0;
    // The array needs room for the highest index plus one. For {0, 2, -1, 2} this gives mn = 3,
    // slot 1 stays null and the third node stays in the pool. Negative entries always mean the
    // pool, and an all-negative array leaves every node in the pool.
    for (int a : clusters) if (mn < a + 1) mn = a + 1;
    Cluster[] cclist = new Cluster[mn];
    for (q n : graph.getNodeArray()) {
    	int c = clusters[n.d()];
    	if (c >= 0) {
    		// add needs an existing cluster, so the first node of each index creates one.
    		if (cclist[c] == null) { // first node of this cluster
    			cclist[c] = newCluster(n); // this new cluster has to be created
        } else {
          add(cclist[c], n);
    		}
      }
    }
  }

  /**
   * Creating a new cluster from a given node cursor.
   * All nodes in the given node cursor have to belong to the pool.
   * 
   * An event is issued to every registered ClusteringListener.
   * 
   * @param nodes a selection of nodes, that form the new cluster
   * @return new cluster
   */
  public Cluster newCluster(x nodes) {
    // A cluster is never created empty.
    if (nodes.size() == 0) throw new ClusteringOperationException("cluster creation", "node list empty");
    listenerList.newClusterEvent(true, null);
    nodes.toFirst();
    // The cluster exists before the loop. A node met twice is then already in this new cluster,
    // which tells a duplicate from a node of another cluster.
    Cluster cluster = new Cluster(this);
    while (nodes.ok()) {
      q node = nodes.node();
      if (clusters.get(node) != null) { // node is already in a cluster
        if (getCluster(node) == cluster) throw new ClusteringOperationException("cluster creation", "node appeared twice in node list", node);
        throw new ClusteringOperationException("cluster creation", "node already assigned to different cluster", node, getCluster(node));
      }
      getPool(node);
      put(node, cluster);
      nodes.next();
    }
    clusterArray = null;
    listenerList.newClusterEvent(false, cluster);
    return cluster;
  }

  /**
   * Fill each node from the pool in a singleton cluster.
   * 
   * An event is issued to every registered ClusteringListener.
   */
  public void pool2Singletons() {
    // Each pass turns pool nodes into a cluster, so the pool shrinks until the loop ends.
    while (pool.isEmpty() == false) {
      newCluster(pool.b());
    }
  }

  /**
   * {@link Clustering#newCluster(x)} with a single node
   * 
   * @param n
   * @return new cluster
   */
  public Cluster newCluster(q n) {
    y list = new y();
    list.add(n);
    return newCluster(list.a());
  }

  /**
   * Split a cluster in two pieces.
   * A new cluster is created, receiving the specified subset of nodes
   * from the original cluster.
   *
   * An event is issued to every registered ClusteringListener.
   *
   * @param cluster the cluster to be split
   * @param nodes the nodes, that are split off
   * @return the cluster, resulting from those nodes
   */
  public Cluster split(Cluster cluster, x nodes) {
    if (cluster.getClustering()!=this) throw new ClusteringOperationException("splitting cluster", "cluster does not belong to clustering", cluster);
    // Neither side of a split may be empty. Splitting 2 nodes off a cluster of 5 leaves 3 in the
    // old cluster.
    if (nodes.size() == 0) throw new ClusteringOperationException("splitting cluster", "node list empty", cluster);
    if (nodes.size() == cluster.size()) throw new ClusteringOperationException("splitting cluster", "node list contains all nodes from cluster", cluster);
    listenerList.splitEvent(true, cluster, null);
    nodes.toFirst();
    Cluster newCluster = new Cluster(this);
    while (nodes.ok()) {
      q node = nodes.node();
      if (clusters.get(node) != cluster) throw new ClusteringOperationException("splitting cluster", "node not assigned to given cluster", node, cluster);
      get(node, cluster);
      put(node, newCluster);
      nodes.next();
    }
    clusterArray = null;
    listenerList.splitEvent(false, cluster, newCluster);
    return newCluster;
  }

  /**
   * Create a ClusterMap for this clustering instance.
   * 
   * @return new ClusterMap instance
   */
  public ClusterMap createClusterMap() {
    return new ClusterMap(this);
  }

  public void disposeClusterMap(ClusterMap clusterMap) {
    clusterMap.dispose();
  }

  public void dispose() {
    // The dispose event goes out while the node maps still exist, so listeners can still query
    // them. The graph and the interpretation stop notifying this clustering.
    disposed = true;
    listenerList.disposeEvent();
    graph.disposeNodeMap(clusters);
    graph.disposeNodeMap(memberCells);
    graph.removeGraphListener(this);
    interpretation.removeListener(this);
  }

  /**
   * Register a ClusteringListener.
   * 
   * This listener will be notified on operations with the clustering.
   * 
   * @param listener The Listener
   */
  public void addListener(ClusteringListener listener) {
    listenerList.addClusteringListener(listener);
  }
  /**
   * Remove a ClusteringListener.
   * 
   * This listener will no more be notified, unless its added again
   * 
   * @param l The ClusteringListener to be removed
   */
  public void removeClusteringListener(ClusteringListener l) {
    listenerList.removeClusteringListener(l);
  }
  /**
   * Get a registered ClusteringListener by name
   * 
   * @param name The name for the ClusteringListener
   * @return the ClusteringListener registered with given name
   */
  public ClusteringListener getClusteringListener(String name) {
    return listenerList.getClusteringListener(name);
  }
  /**
   * Dispose all registered ClusteringListeners.
   */
  public void disposeAllListeners() {
    listenerList.disposeAllListeners();
  }

  /**
   * Clones this clustering, which is only a shallow copy
   */
  @Override
  public Clustering clone() {
    // The copy shares the graph and the interpretation and registers itself with both. Clusters
    // are new objects, pool nodes stay in the pool, and listeners and labels are not carried over.
    Clustering result = new Clustering(graph, interpretation);
    Cluster aCluster;
    GYCursor clustercursor = clusters();
    clustercursor.toFirst();
        for (; clustercursor.ok(); clustercursor.next()) {
            aCluster = (Cluster) clustercursor.active();
            result.newCluster(aCluster.members());
        }
    return result;
  }
  
  /**
   * Assign a Clustering as is to this clustering, actually performing the
   * necessary operations to convert this clustering (which may be anything)
   * to the given one.
   * 
   * @param clustering The clustering to which this clustering should be
   * set to. This must have the same graph than this clustering.
   */
  public void setToClustering(Clustering clustering) {
    if (graph != clustering.graph) throw new RuntimeException("Clusterings must belong to same graph.");
    
    // reset and newCluster fire their usual events, so listeners see a full rebuild.
    reset(); // put every node into the pool
    Cluster aCluster;
    for (GYCursor clustercursor = clustering.clusters(); clustercursor.ok(); clustercursor.next()) {
      aCluster = (Cluster)clustercursor.active();
      // rebuild the cluster according to the aCluster partition
      newCluster(aCluster.members()); 
    }
  }
  

  /**
   * Clones a clustering.
   * If <code>deep == true</code>, also the graph and edges as well as their assignments are copied.
   * @param deep determines if based on graph should be cloned as well.
   * @return clone
   */
  public Clustering clone(boolean deep) {
    if (deep == false) return clone();
    i gclone = new i();
    // map is indexed by each node's d() value, which must lie below nodeCount(). Edges are rebuilt
    // between the mapped endpoints.
    q[] map = new q[graph.nodeCount()];
    for (x nc = graph.nodes(); nc.ok(); nc.next()) {
      map[nc.node().d()] = gclone.createNode();
    }
    for (e ec = graph.edges(); ec.ok(); ec.next()) {
      gclone.createEdge(map[ec.edge().c().d()], map[ec.edge().d().d()]);
    }
    // The cloned graph carries no weights, so the copy gets the unweighted interpretation.
    Clustering result = new Clustering(gclone);
    y tmp = new y();
    Cluster aCluster;
    GYCursor clustercursor = clusters();
    clustercursor.toFirst();
        for (; clustercursor.ok(); clustercursor.next()) {
            aCluster = (Cluster) clustercursor.active();
            for (x nc = aCluster.members(); nc.ok(); nc.next()) {
              tmp.add(map[nc.node().d()]);
            }
            result.newCluster(tmp.a());
            // tmp is reused for every cluster and must be emptied after each one.
            tmp.clear();
        }
    return result;
  }

  /**
   * Writes a clustering to somefile.
   * 
   * @param somefile
   */
  public void write(String somefile) {
    new ClusteringIOHandler().write(this, somefile);
  }
  
  private EdgePartitionListener edgePartitionListener = null;
  
  /**
   * The listener is created on first query, registered once on the internal list, and then kept
   * current through clustering events.
   */
  private void assureEPL() {
    if (edgePartitionListener == null) {
      edgePartitionListener = new EdgePartitionListener(this);
      internalListeners.addClusteringListener(edgePartitionListener);
   }
  }
  
  
  /**
   * @return the overall edge weight
   */
  public double getOverAllWeight() {
    assureEPL();
    return edgePartitionListener.getOverAllWeight();
  }
  /**
   * @param c the cluster to assess
   * @return the number of internal edges of a cluster
   */
  public int getInnerEdgeCount(Cluster c) {
    assureEPL();
    return edgePartitionListener.getInnerEdgeCount(c);
  }
  /**
   * @param c the cluster to assess
   * @return an enumeration of all internal edges of a cluster
   */
  public e innerEdges(Cluster c) {
    assureEPL();
    return edgePartitionListener.innerEdges(c);
  }
  
  /**
   * @param c the cluster to assess
   * @return an enumeration of all outgoing edges of a cluster
   */
  public e borderEdges(Cluster c) {
    assureEPL();
    return edgePartitionListener.borderEdges(c);
  }
  /**
   * @param c the cluster to assess
   * @return the number of outgoing edges of a cluster
   */
  public int getBorderEdgeCount(Cluster c) {
    assureEPL();
    return edgePartitionListener.getBorderEdgeCount(c);
  }
  /**
   * @return the number of inter-cluster edges
   */
  public int getOuterEdgeCount() {
    assureEPL();
    return edgePartitionListener.getOuterEdgeCount();
  }
  /**
   * @param c the cluster to assess
   * @return the weight of the internal edges of a cluster
   */
  public double getInnerWeight(Cluster c) {
    assureEPL();
    return edgePartitionListener.getInnerWeight(c);
  }
  /**
   * @return the weight of all intra-cluster edges
   */
  public double getInnerWeight() {
    assureEPL();
    return edgePartitionListener.getInnerWeight();
  }
  /**
   * @param c the cluster to assess
   * @return the outgoing weight of a cluster
   */
  public double getBorderWeight(Cluster c) {
    assureEPL();
    return edgePartitionListener.getBorderWeight(c);
  }
  /**
   * @return the number of intra-cluster edges
   */
  public int getInnerEdgeCount() {
    assureEPL();
    return edgePartitionListener.getInnerEdgeCount();
  }
  /**
   * @return the overall inter-cluster weight
   */
  public double getOuterWeight() {
    assureEPL();
    return edgePartitionListener.getOuterWeight();
  }
  
  public boolean hasLabels() {
    return clusterNames != null;
  }

  /**
   * @return a ClusterMap to manage labels of clusters
   */
  protected ClusterMap getClusterLabels() {
    // Labels exist only after this first call, so hasLabels stays false until then.
    if (clusterNames == null) {
      clusterNames = new ClusterMap(this);
    }
    return clusterNames;
  }
  
  public Cluster[] getClusterArray() {
    assureNumbering();
    return clusterArray;
  }
  
  public Cluster getCluster(int i) {
    assureNumbering();
    // i must lie in 0..size()-1.
    return clusterArray[i];
  }
  
  
  /**
   * Ids run from 0 to size()-1 in cursor order and are written into each cluster.
   */
  void assureNumbering() {
    if (clusterArray != null) return;
    clusterArray = new Cluster[size()];
    int i = 0;
    GYCursor cc;
    Cluster aCluster;
    cc = clusters();
    while (cc.ok()) {
      aCluster = (Cluster) cc.active();
      clusterArray[i] = aCluster;
      aCluster.id = i;
      i++;
      cc.next();
    }
  }
  
  @Override
  public void onGraphEvent(l e) {
    switch(e.a()) {
      // A new graph node always starts unassigned, in the pool.
      case 0: // node created
        q nc = (q)e.b();
        putPool(nc);
        listenerList.nodeCreationEvent(nc);
        break;
      case 1: // edge created
        d ec = (d)e.b();
        listenerList.edgeCreationEvent(ec);
        break;
      // A node leaving the graph must first leave its cluster, so no cluster ever becomes empty. A
      // singleton cluster is deleted, which puts the node into the pool, and the node is then
      // taken out of the pool.
      case 2: // before node removal
        q dn = (q)e.b();
        listenerList.nodeRemovalEvent(true, dn);
        Cluster c = getCluster(dn);
        if ((c != null) && (c.size() == 1)) {
          delete(c);
          c = null;
        }
        if (c == null) {
          getPool(dn);
        } else {
          get(dn, c);
        }
        break;
      case 3: // after node removal
        q dn2 = (q)e.b();
        listenerList.nodeRemovalEvent(false, dn2);
        break;
      case 4: // before edge removal
        listenerList.edgeRemovalEvent(true, (d)e.b());
        break;
      case 5: // after edge removal
        listenerList.edgeRemovalEvent(false, (d)e.b());
        break;
      // These two event codes are ignored on purpose. Any code not listed here throws.
      case 12:
      case 13:
        break;
      default: throw new RuntimeException("NOT IMPLEMENTED: Graph event handling in Clustering: UNKNOWN");
    }
  }
  
  @Override
  public void weightChangeEvent(d e, double oldWeight, double newWeight) {
    listenerList.weightChangedEvent(e, oldWeight, newWeight);
  }
  
  @Override
  public void newWeightsEvent() {
    listenerList.newWeightsEvent();
  }
  
  @Override
  public boolean equals(Object o) {
    // After dispose the node maps are gone, so only identity can be compared.
    if (disposed) return o == this;
    // Both directions are required. The reverse call catches a clustering that merged clusters or
    // assigned nodes which this one keeps in the pool.
    return (equalsHelper(o) && ((Clustering)o).equalsHelper(this));
  }
  
  /**
   * One direction only checks that each cluster of this clustering lands inside a single cluster
   * of the other, and that this pool is unassigned there. For example, {a},{b} against {a,b}
   * passes this check, which is why equals runs it both ways.
   */
  private boolean equalsHelper(Object o) {
    if (o instanceof Clustering == false) return false;
    Clustering clustering = (Clustering)o;
    if (getGraph() != clustering.getGraph()) return false;
    
    // check if for every cluster, the clustering o assigns the same nodes
    // to the same cluster
    for (GYCursor cc = clusters(); cc.ok(); cc.next()) {
      Cluster c = (Cluster)cc.active();
      Cluster target = clustering.getCluster(c.aMember());
      for (x nc = c.members(); nc.ok(); nc.next()) {
        if (clustering.getCluster(nc.node()) != target) return false;
      }
    }
    
    // check that every pool node of this clustering is unassigned in
    // the other clustering as well
    for (x nc = poolNodes(); nc.ok(); nc.next()) {
      if (clustering.getCluster(nc.node()) != null) return false;
    }
    
    return true;
  }

  /**
   * Access Cluster objects through node instances.
   * 
   * @return The {@link Cluster} instance to which the node belongs
   * @throws RuntimeException if <code>key</code> is not a node instance.
   */
  @Override
  public Object get(Object key) {
    if (key instanceof q == false) {
      throw new RuntimeException("unsupported type, must be node");
    }
    return getCluster((q)key);
  }


  /**
   * @return return true if {@link #get(Object)} != null, false otherwise.
   */
  @Override
  public boolean getBool(Object key) {
    return get(key) != null;
  }


  /**
   * @return the value of {@link #getInt(Object)}
   * @see #getInt(Object)
   */
  @Override
  public double getDouble(Object key) {
    return getInt(key);
  }


  /**
   * If given key is a node, return the id of the cluster the node belongs to.
   * @return id of the anchored cluster, -1 if the node belongs to no cluster.
   * @see Cluster#getIndex()
   */
  @Override
  public int getInt(Object key) {
    Cluster c = (Cluster) get(key);
    // -1 stands for a pool node.
    return (c == null) ? -1 : c.getIndex();
  }
  
  
  /**
   * Helper for {@link #extract(Cluster, x)}
   * 
   * @param nodes nodes to scan
   * @param n the node to search for
   * @return true if node n occurs twice in the set of nodes given by
   * nodes, false otherwise
   */
  private boolean hasDoubleOccurrence(x nodes, q n) {
    int count = 0;
    // The cursor is rewound and left at its end. This is only called before throwing, so the lost
    // position does not matter.
    nodes.toFirst();
    while (nodes.ok()) {
      if (nodes.node() == n) count++;
      nodes.next();
    }
    return count > 1;
  }


  /**
   * Puts every node into a singleton cluster and merges the clusters
   * according to the argument {@linkplain Clustering} clustering.
   * Requires both clusterings to point to the same graph object.
   * @param clustering the clustering to be copied
   */
  public void copyClusterAssignmentFrom(Clustering clustering) {
    if (graph != clustering.graph) {
      throw new RuntimeException("cannot copy cluster assignment when the underlying graph is different");
    }
    resetSingletons();
    // copy the assignment
    for (Cluster c : clustering.getClusterArray()) {
      merge(c.members());
    }
  }
  
  /**
   * Takes an existing clustering and assigns the singleton clusters
   * according to this clustering.
   * Requires both clusterings to point to the same graph object.
   * @param clustering the clustering to be changed according to this assignment
   */
  public void copyClusterAssignmentTo(Clustering clustering) {
    clustering.copyClusterAssignmentFrom(this);
  }
  
} // end of class Clustering
