/*
 * Groups network nodes by taking edges in descending order of an integer edge attribute and
 * tracking modularity as clusters merge. extractPartitions joins the clusters at each edge's two
 * ends with Cluster.mergeClusters on one shared UnionFindAlgorithm and keeps the state with the
 * best modularity. createGroupNodes then makes a group node for each class that holds more than
 * one node. When a saver is passed, extractPartitions also builds nested group nodes at each
 * merge, records each node's ancestor chain through the saver and deletes the group nodes
 * afterwards.
 */
package de.caldenia.transformation.edgeTransformation;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.HierarchyNetwork;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.transformation.TransformationAlgorithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

public class ExtractGroupingFromEdgeOrder extends TransformationAlgorithm {
	private static final Logger logger = Logger
			.getLogger(ExtractGroupingFromEdgeOrder.class);

	private AttributeFactory edgeAttribute;

	protected void doTransformation() {
		final AttributeInterface attr = (AttributeInterface) this.edgeAttribute
				.getAttribute(this.network);

		final UnionFindAlgorithm partition = extractPartitions(this.network,
				attr, null);
		ExtractGroupingFromEdgeOrder.createGroupNodes(this.network, partition,
				null);
	}

	public static UnionFindAlgorithm extractPartitions(
			final Network network, final AttributeInterface attr, A_2 saver) {

		/*
		 * sorting the edges order descending, the highest loop edge comes first
		 */
		ArrayList loopEdges = new ArrayList(network.getGraph2D().getEdgeList());
		final int numberOfEdges = loopEdges.size();
		// Collections.sort is stable, so edges with equal attribute values keep the order of the
		// graph's edge list.
		Collections.sort(loopEdges, new Comparator<d>() {
			public int compare(d edgea, d edgeb) {
				return (attr.getInt(edgea) > attr.getInt(edgeb) ? -1
						: attr.getInt(edgea) == attr.getInt(edgeb) ? 0
								: 1);
			}
		});

		/*
		 * getting node data
		 */
		q[] networkNodes = network.getGraph2D().getNodeArray();

		/*
		 * creating the distinct clusters for every node and defining the
		 * operations we want to perform on the clusters
		 */
		final UnionFindAlgorithm inLoop = new UnionFindAlgorithm(
				networkNodes);
		UnionFindAlgorithm optInLoop = inLoop;

		/*
		 * mapping for the clusters
		 */
		HashMap roughClusterList = new HashMap() {
			public Cluster get(Object key) {
				Cluster value = (Cluster) super.get(key);

				if (value == null) {
					value = new Cluster((q) key, inLoop);
					put((q) key, value);
				}
				return value;
			}
		};

		HashMap nodeMap = new HashMap();

		/*
		 * calculating the optimum
		 */
		double optModularity = 0.0;
		double modularity = 0.0;
		HierarchyNetwork hierarchyNetwork = (HierarchyNetwork) network;
		for (Iterator iterator = loopEdges.iterator(); iterator.hasNext();) {
			d edge = (d) iterator.next();

			q outSideNode = (q) inLoop.find(edge.c());
			q inSideNode = (q) inLoop.find(edge.d());

			// connecting nodes are in the same cluster?
			if (inSideNode.equals(outSideNode)) {
				continue;
			}
			Cluster outSideCluster = (Cluster) roughClusterList
					.get(inSideNode);
			Cluster inSideCluster = (Cluster) roughClusterList
					.get(outSideNode);

			int outsideIntern = outSideCluster.getInternalEdgeNumber();
			int insideIntern = inSideCluster.getInternalEdgeNumber();
			// Cost of joining: 2·(ext+int of one)·(ext+int of other)/(4m²), where m is the edge
			// count. With m=10 and totals 2 and 3 this gives 12/400 = 0.03.
			double optModLoss = (2.0
					* (outSideCluster.externalEdgeNumber() + outsideIntern) * (inSideCluster
					.externalEdgeNumber() + insideIntern)) / (4.0 * numberOfEdges * numberOfEdges);
			int oldInternEdgeNumber = outsideIntern + insideIntern;

			Cluster combinedCluster = Cluster.mergeClusters(inLoop,
					outSideCluster, inSideCluster);
			q outsideClusterRootNode = combinedCluster.getRootNode();

			if (saver != null) {
				createNewCluster(nodeMap, combinedCluster, outSideCluster,
						inSideCluster, hierarchyNetwork, attr, attr
								.getInt(edge));
			}
			roughClusterList.remove(outSideNode);
			roughClusterList.remove(inSideNode);
			roughClusterList.put(outsideClusterRootNode, combinedCluster);

			// The gain is the number of new internal edges over m minus that cost; one new
			// internal edge in the example above adds 0.1 − 0.03 = 0.07.
			modularity += ((double) combinedCluster
					.getInternalEdgeNumber() - oldInternEdgeNumber)
					/ numberOfEdges - optModLoss;

			// With >=, a later state of equal modularity replaces the stored one. If modularity
			// never reaches 0, optInLoop stays inLoop itself, in its final state after all merges.
			if (modularity >= optModularity) {
				optModularity = modularity;
				optInLoop = new UnionFindAlgorithm(inLoop);
			}
		}

		/*
		 * If we create group nodes we dont need them anymore.
		 */
		if (saver != null) {
			// Collects d() of each parent up the chain, nearest first, before the group nodes are
			// deleted below.
			for (q node : networkNodes) {
				LinkedList ancestors = new LinkedList();
				q act = node;
				while ((act = hierarchyNetwork.getParentNode(act)) != null) {
					ancestors.addLast(act.d());
				}
				saver.set(node, ancestors);
			}
			hierarchyNetwork.deleteAllGroupNodes();
		}
		return optInLoop;

	}

	private static void createNewCluster(HashMap nodeMap,
			Cluster newCluster, Cluster outCluster, Cluster inCluster,
			HierarchyNetwork work, AttributeInterface attr,
			int edgeAttribute) {

		q fstClus = (q) nodeMap.get(outCluster);
		if (fstClus == null) {
			fstClus = outCluster.getRootNode();
		}

		q sndClus = (q) nodeMap.get(inCluster);
		if (sndClus == null) {
			sndClus = inCluster.getRootNode();
		}

		// mergeClusters has already removed the joining edges from these shared sets, so the
		// current edge cannot set this flag; only another external edge with the same attribute
		// value can.
		boolean doNotMergeClusters = false;
		for (Iterator it = outCluster.getExternalEdgeSet().iterator(); it
				.hasNext();) {
			if (attr.getInt((d) it.next()) == edgeAttribute) {
				doNotMergeClusters = true;
				break;
			}
		}

		if (!doNotMergeClusters) {
			for (Iterator it = inCluster.getExternalEdgeSet().iterator(); it
					.hasNext();) {
				if (attr.getInt((d) it.next()) == edgeAttribute) {
					doNotMergeClusters = true;
					break;
				}
			}
		}

		q newClusterNode;
		// When no such edge was found and exactly one side has internal edges, the side without
		// them goes under the other's existing node. Otherwise both go under a new group node.
		if (!doNotMergeClusters
				&& (outCluster.getInternalEdgeNumber() != 0 || inCluster
						.getInternalEdgeNumber() != 0)
				&& !(outCluster.getInternalEdgeNumber() > 0 && inCluster
						.getInternalEdgeNumber() > 0)) {

			if (outCluster.getInternalEdgeNumber() == 0) {
				newClusterNode = sndClus;
				work.setParentNode(fstClus, sndClus);
			} else {
				newClusterNode = fstClus;
				work.setParentNode(sndClus, fstClus);
			}

		} else {
			newClusterNode = work
					.createGroupNode(work.getGraph2D());
			work.setParentNode(fstClus, newClusterNode);
			work.setParentNode(sndClus, newClusterNode);
		}

		// nodeMap looks up Cluster objects by identity, because Cluster keeps Object's equals; the
		// merged cluster takes over the node for later merges.
		nodeMap.remove(outCluster);
		nodeMap.remove(inCluster);
		nodeMap.put(newCluster, newClusterNode);

	}

	@SuppressWarnings("unchecked")
	public static void createGroupNodes(Network net,
			UnionFindAlgorithm partitions, A_2 saver) {
		// Returns 0 for a missing key, so the counting loop can add 1 without a null check.
		HashMap map = new HashMap() {
			public Integer get(Object key) {
				Integer value = (Integer) super.get(key);
				if (value == null) {
					return 0;
				} else {
					return value;
				}
			}

		};

		q[] nodes = net.getGraph2D().getNodeArray();
		for (q node : nodes) {
			q h = (q) partitions.find(node);
			map.put(h, ((Integer) map.get(h)).intValue() + 1);
		}

		HierarchyNetwork work = (HierarchyNetwork) net;
		work.deleteAllGroupNodes();

		HashMap clusterGroupNodes = new HashMap();
		for (Object nodeFrame : map.keySet()) {
			// A class with one node gets no group node, so its node is given a null parent below.
			if (((Integer) map.get(nodeFrame)).intValue() > 1)
				clusterGroupNodes.put(nodeFrame,
						work.createGroupNode(net.getGraph2D()));
		}
		/*
		 * assigning nodes to their parents (if existing).
		 */
		for (q node : nodes) {
			q parent = (q) clusterGroupNodes.get(partitions
					.find(node));
			work.setParentNode(node, parent);

			if (saver != null && parent != null)
				saver.set(node, parent.d());
		}

		if (saver != null)
			work.deleteAllGroupNodes();
	}

	public void setEdgeAttribute(AttributeFactory edgeAttribute) {
		this.edgeAttribute = edgeAttribute;
	}

}
