package de.caldenia.analysis.clustering;

import de.caldenia.base.Network;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Louvain-style modularity clustering. Nodes move to neighbouring clusters while modularity rises.
 * Then each cluster collapses into one compound node, and the process repeats on the smaller
 * graph.
 */
public class BlondelClustering extends GroupClusteringAlgorithm {

	private b m_initialClustering;

	private b m_edgeWeights;

	public void setClustering(b initialClustering) {
		m_initialClustering = initialClustering;
	}

	/**
	 * Use a different edge weighting while computing Blondel's algorithm.
	 * <p>
	 * This method may only be called before actually {@link #doCluster(Network) performing the
	 * clustering}.
	 */
	public void setEdgeWeights(b edgeWeights) {
		m_edgeWeights = edgeWeights;
	}

	@Override
	public A_2 doCluster(Network u) {
		// total must be set before any gain or modularity is computed. It is twice the summed edge
		// weight, which equals the sum of all node degrees (5 edges of weight 1 give 10).
		total = 0;
		for (e edgeCursor = u.getGraph2D().edges(); edgeCursor.ok(); edgeCursor.next())
			total += 2 * (m_edgeWeights == null ? 1 : m_edgeWeights.getDouble(edgeCursor.edge()));
		return doCluster(u, new CommunityGraph(u.getGraph2D(), m_initialClustering,
				m_edgeWeights));
	}

	/**
	 * Each outer round is one pass. The loop ends at the first pass whose final modularity is not
	 * higher than the previous one. That pass's moves are discarded, because n is only merged
	 * after an improvement.
	 */
	private A_2 doCluster(Network u, CommunityGraph n) {
		// Indexed by original node index. Compound nodes keep their representative's index, so
		// nodeCount slots always suffice.
		int[] assignment = new int[u.getGraph2D().nodeCount()];
		// Maps a cluster id to the summed edge weight from the current node into that cluster. It
		// is emptied after every node.
		HashMap neighbourClusterEdgeWeight = new HashMap();
		Double gain, bestGain;
		int cluster, bestCluster;
		double currentModularity = Double.NEGATIVE_INFINITY;
		double newModularity;

		do {
			boolean movesDone;
			int t = -1;
			// Every pass starts with each active node alone in a cluster whose id is its own
			// index.
			Clustering C = new Clustering(n);

			// Only the first pass computes a start value. Later passes compare against the
			// modularity accepted in the previous pass.
			if (currentModularity == Double.NEGATIVE_INFINITY)
				currentModularity = C.calcModularity();

			// Perform first phase
			Collections.shuffle(n.active);

			// The active list is shuffled once per pass, so visiting order and result can differ
			// between runs. Sweeps repeat until a whole sweep moves no node.
			do {
				t++;
				movesDone = false;

				for (int i : (List<Integer>) n.active) {
					// Build data structure of communities adjacent to node
					for (Iterator it = n.adjacencies[i].entrySet().iterator(); it.hasNext();) {
						Map.Entry e = (Map.Entry) it.next();
						if (!neighbourClusterEdgeWeight.containsKey(C.getCluster(((Integer) e
								.getKey()).intValue()))) {
							neighbourClusterEdgeWeight.put(
									C.getCluster(((Integer) e.getKey()).intValue()), new Double(0));
						}
						neighbourClusterEdgeWeight.put(
								C.getCluster(((Integer) e.getKey()).intValue()), new Double(
										((Double) neighbourClusterEdgeWeight.get(C
												.getCluster(((Integer) e.getKey()).intValue())))
												.doubleValue()
												+ ((Double) e.getValue()).doubleValue()));
					}

					// Evaluate gain for steps to each adjacent community
					bestGain = new Double(0);
					// Without a strictly positive gain, the target is the node's current
					// cluster, so the node stays where it is.
					bestCluster = C.getCluster(i);
					for (Iterator it = neighbourClusterEdgeWeight.entrySet().iterator(); it
							.hasNext();) {
						Map.Entry e = (Map.Entry) it.next();
						// For the node's own cluster, getDeg leaves out the node's degree, so
						// staying is scored as re-entering after removal.
						gain = new Double(calcGain(((Double) e.getValue()).doubleValue(),
								n.sumDeg[i], C.getDeg(i, ((Integer) e.getKey()).intValue(),
										n.sumDeg[i])));

						// The comparison is strict, so on equal gains the cluster met first in
						// HashMap order wins.
						if (gain.doubleValue() > bestGain.doubleValue()) {
							bestGain = gain;
							bestCluster = ((Integer) e.getKey()).intValue();
						}
					}

					// Change node community
					if (bestCluster != (cluster = C.getCluster(i))) {
						// Both clusters' sums are updated at once, so later nodes in the same
						// sweep see this move.
						C.move(n, i, bestCluster);
						movesDone = true;
					}

					neighbourClusterEdgeWeight.clear();
				}
			} while (movesDone);

			newModularity = C.calcModularity();

			// second phase possible?
			if (!(newModularity > currentModularity))
				break;
			// assignment is written only for active nodes, and merge reads no other entries.
			currentModularity = newModularity;
			for (int i : (List<Integer>) n.active)
				assignment[i] = C.getCluster(i);
			n.merge(assignment);

		} while (true);

		// Cluster ids are indices of final representative nodes, so they are not consecutive.
		nodeResult = u.getGraph2D().createNodeMap();
		x nodeCursor = u.getGraph2D().nodes();
		while (nodeCursor.ok()) {
			nodeResult.setInt(nodeCursor.node(), n.clusterMembership[nodeCursor.node().d()]);
			nodeCursor.next();
		}

		System.out.println(currentModularity);

		return nodeResult;
	}

	/**
	 * Calculate the gain in modularity when a node is moved from its current
	 * community to another community.
	 * 
	 * @return The gain in modularity
	 */
	private double calcGain(double edgeWeight_toTarget, double node_degree, double target_degree) {
		// This is the modularity change times half of total, a positive factor, so only the
		// ordering of gains matters. Example: weight 2 into the target, node degree 3, target
		// degree 4 and total 12 give 2 - 4*3/12 = 1.
		return (edgeWeight_toTarget - (target_degree * node_degree / total));
	}

	double total;

	/**
	 * intraCl counts every internal edge from both ends, plus member self loops. sumDeg is the
	 * summed degree of all members.
	 */
	class Cluster {
		double intraCl;
		double sumDeg;
		HashSet members;

		Cluster(double w_in, double w_deg, int initialMember) {
			this.intraCl = w_in;
			this.sumDeg = w_deg;
			this.members = new HashSet();
			this.members.add(new Integer(initialMember));
		}
	}

	class Clustering {
		HashMap clustering;
		HashMap node2Cluster;

		/**
		 * Creates one singleton cluster per active node, keyed by the node's index. The ids stay
		 * valid after clusters become empty.
		 */
		Clustering(CommunityGraph c) {
			Iterator iter;
			int node;
			clustering = new HashMap();
			node2Cluster = new HashMap();

			for (iter = c.active.iterator(); iter.hasNext();) {
				node = ((Integer) iter.next()).intValue();
				clustering.put(new Integer(node), new Cluster(c.selfLoop[node],
						c.sumDeg[node], node));
				node2Cluster.put(new Integer(node), new Integer(node));
			}
		}

		/**
		 * Returns the total degree of targetCommunity, minus nodeDegree if the node currently sits
		 * in it.
		 */
		public double getDeg(int node, int targetCommunity, double nodeDegree) {
			double z;

			if (this.getCluster(node) == targetCommunity)
				z = ((Cluster) clustering.get(new Integer(targetCommunity))).sumDeg
						- nodeDegree;
			else
				z = ((Cluster) clustering.get(new Integer(targetCommunity))).sumDeg;
			return z;
		}

		int getCluster(int i) {
			return ((Integer) (node2Cluster.get(new Integer(i)))).intValue();
		}

		/**
		 * The node leaves from before neighbours are checked and joins to only afterwards, so it
		 * never counts as its own neighbour. Emptied clusters stay in the map.
		 */
		void move(CommunityGraph g, int node, int targetCommunity) {
			HashMap nA;
			Cluster from, to;

			// Remove from community
			from = (Cluster) clustering
					.get(new Integer(((Integer) node2Cluster.get(new Integer(node))).intValue()));
			from.members.remove(new Integer(node));
			from.sumDeg -= g.sumDeg[node];
			from.intraCl -= g.selfLoop[node];

			// Add to target community
			to = (Cluster) clustering.get(new Integer(targetCommunity));

			// Change community edge weights
			nA = g.adjacencies[node];
			for (Iterator it = nA.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				// An edge to a remaining member was counted internally from both ends, hence the
				// factor 2.
				if (from.members.contains(e.getKey()))
					from.intraCl -= 2 * ((Double) e.getValue()).doubleValue();
				if (to.members.contains(e.getKey()))
					to.intraCl += 2 * ((Double) e.getValue()).doubleValue();
			}

			to.members.add(new Integer(node));
			to.sumDeg += g.sumDeg[node];
			to.intraCl += g.selfLoop[node];

			// Change community membership
			node2Cluster.put(new Integer(node), new Integer(targetCommunity));
		}

		/**
		 * Compute modularity of an partition.
		 * 
		 * @return The modularity
		 */
		final double calcModularity() {
			double mod = 0;
			double deg;

			Iterator iter = clustering.values().iterator();
			while (iter.hasNext()) {
				Cluster comm = (Cluster) iter.next();
				// Clusters emptied by moves are skipped.
				if (comm.members.size() > 0) {
					deg = comm.sumDeg;
					mod += (comm.intraCl / total) - (deg / total * deg / total);
				}
				comm = null;
			}

			return mod;
		}
	}

	/**
	 * Description of the network that is evaluated. The data structure also
	 * contains information about the community graph build of Blondels
	 * algorithm.
	 * <p>
	 * It also supports to be initialized with an initial cluster assignment.
	 */
	class CommunityGraph {

		/**
		 * The list of adjacent nodes and edge weights to these nodes for each
		 * node in this graph.
		 */
		final HashMap[] adjacencies;

		/**
		 * Maps a node to its cluster.
		 */
		final int[] clusterMembership;

		/**
		 * Keep track of the constant values that are used to describe the
		 * states of the community graph during the algorithm. These are used to
		 * describe the structure of a partition faster.
		 */
		final double[] selfLoop;
		final double[] sumDeg;

		/**
		 * A list of all active clusters.
		 */
		final List active;

		/**
		 * The graph is treated as undirected. Every edge goes into both endpoints' adjacency maps
		 * and adds to both degrees.
		 */
		CommunityGraph(i u, b initialClustering, b customEdgeWeights) {
			this.adjacencies = new HashMap[u.nodeCount()];
			this.selfLoop = new double[u.nodeCount()];
			this.sumDeg = new double[u.nodeCount()];
			this.clusterMembership = new int[u.nodeCount()];
			this.active = new LinkedList();

			for (int i = adjacencies.length - 1; i >= 0; i--)
				adjacencies[i] = new HashMap();
			e edgeCursor = u.edges();
			double w;
			int from, to;
			while (edgeCursor.ok()) {
				from = edgeCursor.edge().c().d();
				to = edgeCursor.edge().d().d();

				// use edge weight 1?
				if (customEdgeWeights == null) {
					addAdjacency(from, to, 1);
					addAdjacency(to, from, 1);

					sumDeg[from]++;
					sumDeg[to]++;
				}
				// use custom edge weights
				else {
					w = customEdgeWeights.getDouble(edgeCursor.edge());
					sumDeg[from] += w;
					sumDeg[to] += w;
					addAdjacency(from, to, w);
					addAdjacency(to, from, w);
				}
				edgeCursor.next();
			}

			// Set node as active
			x nodeCursor = u.nodes();
			while (nodeCursor.ok()) {
				q n = nodeCursor.node();
				active.add(new Integer(n.d()));

				// either use custom cluster membership
				if (initialClustering != null)
					this.clusterMembership[n.d()] = initialClustering.getInt(n);
				// or each node is one cluster
				else
					this.clusterMembership[n.d()] = n.d();
				nodeCursor.next();
			}

			// is a custom clustering defined, merge starting from this?
			if (initialClustering != null)
				merge(this.clusterMembership.clone());
		}

		private void addAdjacency(int node, int neighbour, double w) {
			Double old = (Double) adjacencies[node].get(new Integer(neighbour));
			adjacencies[node].put(new Integer(neighbour),
					new Double(old == null ? w : old.doubleValue() + w));
		}

		/**
		 * Merge clusters to containing only one node. This is used in the
		 * transition phase of Blondels algorithms from "pass" to "pass".
		 * 
		 * @param membership
		 *            The cluster of each node.
		 */
		void merge(int[] membership) {
			// membership must not be the clusterMembership array itself, because this method
			// overwrites clusterMembership while still reading membership. Representatives are
			// chosen and rebuilt first, so members can then add their weights onto them.
			HashMap clustReps = chooseClusterRep(membership);
			prepareRepresentatives(clustReps, membership);

			/*
			 * Build new clusters. These parent or compound nodes have neither
			 * attributes nor degrees!
			 */
			Iterator iter = active.iterator();
			HashMap nAdj, tAdj;
			int idx;
			int activeCluster;

			// For every node
			while (iter.hasNext()) {
				idx = ((Integer) iter.next()).intValue();
				activeCluster = ((Integer) (clustReps.get(new Integer(membership[idx])))).intValue();

				// Add compound node to list
				if (activeCluster == idx) {
					// Representatives point to themselves. Every other node points to an older
					// representative, which now points to its new one. The final loop therefore
					// resolves every node to its newest representative in one lookup.
					clusterMembership[activeCluster] = idx;
				} else {
					nAdj = adjacencies[idx];
					tAdj = adjacencies[activeCluster];

					selfLoop[activeCluster] += selfLoop[idx];
					// A member's internal weight adds both to the compound self loop and to the
					// compound degree.
					sumDeg[activeCluster] += selfLoop[idx];

					// Build compound node of cluster with cluster rep
					for (Iterator it = nAdj.entrySet().iterator(); it.hasNext();) {
						Map.Entry e = (Map.Entry) it.next();
						// Every adjacent weight counts towards the compound degree, whether
						// internal or not.
						sumDeg[activeCluster] += ((Double) e.getValue()).doubleValue();
						// Edges inside the cluster become self-loop weight. Other edges are
						// redirected to the representative of the neighbour's cluster, and
						// parallel ones are summed.
						if (membership[idx] == membership[((Integer) e.getKey())
								.intValue()])
							selfLoop[activeCluster] += ((Double) e.getValue()).doubleValue();
						else {
							int tmp = ((Integer) (clustReps.get(new Integer(
									(membership[((Integer) (e.getKey())).intValue()]))))).intValue();
							if (!tAdj.containsKey(new Integer(tmp)))
								tAdj.put(new Integer(tmp), new Double(0));

							tAdj.put(new Integer(tmp), new Double(((Double) (tAdj.get(new Integer(tmp))))
									.doubleValue()
									+ ((Double) e.getValue()).doubleValue()));
						}
					}

					// done, clean data
					nAdj = null;
					tAdj = null;
					clusterMembership[idx] = activeCluster;
					// The member is no longer active, so its adjacency is dropped.
					adjacencies[idx] = null;
				}
			}

			// handle nodes
			active.clear();
			// The representatives become the active nodes of the next pass.
			iter = clustReps.values().iterator();
			while (iter.hasNext())
				active.add(new Integer(((Integer) iter.next()).intValue()));

			// handle cluster nodes
			for (int i = (clusterMembership.length - 1); i >= 0; i--)
				clusterMembership[i] = clusterMembership[clusterMembership[i]];
		}

		/**
		 * Update the degree value of representative nodes, add missing
		 * adjacencies. A hash map must be filled with the representative nodes
		 * of <code>clustering</code>.
		 * 
		 * @param representatives
		 *            The map of representatives, mapping the clusters of
		 *            <code>clustering</code> to their representative nodes.
		 * @param clustering
		 *            The cluster map describing the belonging of the nodes to
		 *            their cluster or parent vertex.
		 */
		private void prepareRepresentatives(HashMap representatives, int[] clustering) {
			int node;
			Double edgeWeight;
			Map.Entry e;
			Map.Entry it;
			HashMap newAdjacencies;

			for (Iterator it1 = representatives.entrySet().iterator(); it1.hasNext();) {
				e = (Map.Entry) it1.next();
				// The representative's degree is rebuilt from scratch, starting with its own
				// self-loop weight.
				sumDeg[((Integer) e.getValue()).intValue()] = selfLoop[((Integer) e.getValue())
						.intValue()];
				newAdjacencies = new HashMap();

				for (Iterator it2 = adjacencies[((Integer) e.getValue()).intValue()].entrySet()
						.iterator(); it2.hasNext();) {
					it = (Map.Entry) it2.next();

					sumDeg[((Integer) e.getValue()).intValue()] += ((Double) it.getValue()).doubleValue();
					// Neighbours in the representative's own cluster add to its self loop. All
					// others become edges to their cluster's representative.
					if (clustering[((Integer) it.getKey()).intValue()] == ((Integer) e.getKey())
							.intValue())
						selfLoop[((Integer) e.getValue()).intValue()] += ((Double) it.getValue())
								.doubleValue();
					else {
						node = ((Integer) (representatives.get(new Integer(
								(clustering[((Integer) (it.getKey())).intValue()]))))).intValue();
						if (!newAdjacencies.containsKey(new Integer(node)))
							newAdjacencies.put(new Integer(node), new Double(0));
						edgeWeight = ((Double) (newAdjacencies.get(new Integer(node))));
						newAdjacencies.put(new Integer(node), new Double(edgeWeight.doubleValue()
								+ ((Double) it.getValue()).doubleValue()));
					}
				}
				// The adjacency is replaced, so later lookups see only representatives.
				adjacencies[((Integer) e.getValue()).intValue()] = newAdjacencies;
			}
		}

		/**
		 * Helper method for the method {@link #merge(int[])}. Creates a hash
		 * map that maps each cluster to a representative node of this cluster.
		 * 
		 * @param clustering
		 *            The cluster map describing the belonging of the nodes to
		 *            their cluster or parent vertex.
		 * @return The hash map, which maps every cluster to its representative
		 *         node.
		 */
		private HashMap chooseClusterRep(int[] clustering) {
			// The first active node met in list order becomes its cluster's representative. Later
			// members of the same cluster are ignored.
			HashMap res = new HashMap();
			Iterator iter = active.iterator();
			Integer node;

			while (iter.hasNext()) {
				node = (Integer) iter.next();
				if (!res.containsKey(new Integer(clustering[node.intValue()]))) {
					res.put(new Integer(clustering[node
							.intValue()]), new Integer(node.intValue()));
				}
			}

			return res;
		}

	}

}
