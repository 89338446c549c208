/*
 * Tracks a group of nodes by a root node, a count of internal edges and a set of external edges,
 * and merges two such groups against a shared UnionFindAlgorithm. The first constructor fills the
 * external set from the cursor returned by rootNode.j(). mergeClusters takes the edges that join
 * the two groups out of both external sets, unions the roots and returns the combined record.
 * Copies made by the second constructor share the original's external set object, so removals
 * during a merge also show in the clusters that were passed in.
 */
package de.caldenia.transformation.edgeTransformation;

import java.util.HashSet;
import java.util.Iterator;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

public class Cluster {

	private q rootNode;
	private int internalEdgeNumber;
	/**
	 * An edge added twice is kept once, so externalEdgeNumber counts distinct edges.
	 */
	private HashSet externalEdgeSet;

	public Cluster(q rootNode, UnionFindAlgorithm unionFindAlgorithm) {
		this.rootNode = rootNode;
		this.setInternalEdgeNumber(0);
		externalEdgeSet = new HashSet();
		for (e nodeAdjacentEdge = rootNode.j(); nodeAdjacentEdge.ok(); nodeAdjacentEdge
				.next()) {
			addExternalEdge(nodeAdjacentEdge.edge());
		}
	}

	public Cluster(Cluster cluster) {
		this.rootNode = cluster.getRootNode();
		// Takes the same set object rather than a new one, so both clusters see every later add or
		// remove.
		this.externalEdgeSet = cluster.getExternalEdgeSet();
		this.internalEdgeNumber = cluster.getInternalEdgeNumber();
	}

	public q getRootNode() {
		return rootNode;
	}

	public void setRootNode(q rootNode) {
		this.rootNode = rootNode;
	}

	public HashSet getExternalEdgeSet() {
		return externalEdgeSet;
	}

	public void setExternalEdges(HashSet externalEdges) {
		this.externalEdgeSet = externalEdges;
	}

	public int getInternalEdgeNumber() {
		return internalEdgeNumber;
	}

	public void setInternalEdgeNumber(int internalEdgeNumber) {
		this.internalEdgeNumber = internalEdgeNumber;
	}

	public void addExternalEdge(d externalEdge) {
		externalEdgeSet.add(externalEdge);
	}

	public int externalEdgeNumber() {
		return this.externalEdgeSet.size();
	}

	public static Cluster mergeClusters(UnionFindAlgorithm unionFindAlgorithm,
			Cluster cluster1, Cluster cluster2) {

		Cluster largerCluster;
		Cluster smallerCluster;

		HashSet internalEdges = new HashSet();

		// On a tie this branch runs, so cluster1 becomes smallerCluster whenever its external
		// count is at least cluster2's; the returned cluster is built on smallerCluster.
		if (cluster1.externalEdgeNumber() >= cluster2.externalEdgeNumber()) {
			largerCluster = new Cluster(cluster2);
			smallerCluster = new Cluster(cluster1);
		} else {
			largerCluster = new Cluster(cluster1);
			smallerCluster = new Cluster(cluster2);
		}

		// Only one side's edges are scanned, so an edge listed in both external sets is counted
		// once. Example: externals {e1,e2} and {e1,e3}, with e1 joining the two roots, give one
		// internal edge and leave {e2} and {e3}.
		for (Iterator iterator = largerCluster.externalEdgeSet.iterator(); iterator
				.hasNext();) {
			d externalEdge = (d) iterator.next();
			q frontNode;
			if (largerCluster.getRootNode() == unionFindAlgorithm
					.find(externalEdge.c())) {
				frontNode = externalEdge.d();
			} else {
				frontNode = externalEdge.c();
			}

			if (smallerCluster.getRootNode() != unionFindAlgorithm
					.find(frontNode)) {
				continue;
			}
			internalEdges.add(externalEdge);
			smallerCluster.internalEdgeNumber++;
		}

		smallerCluster.getExternalEdgeSet().removeAll(internalEdges);
		largerCluster.getExternalEdgeSet().removeAll(internalEdges);

		unionFindAlgorithm.union(smallerCluster.getRootNode(), largerCluster
				.getRootNode());
		// After the union the root may be either old root, so it is read again through find.
		smallerCluster.setRootNode((q) unionFindAlgorithm.find(smallerCluster
				.getRootNode()));

		smallerCluster.getExternalEdgeSet().addAll(
				largerCluster.getExternalEdgeSet());

		smallerCluster.setInternalEdgeNumber(smallerCluster
				.getInternalEdgeNumber()
				+ largerCluster.getInternalEdgeNumber());

		internalEdges.removeAll(internalEdges);

		return smallerCluster;
	}

}
