/*
 * Replaces the relation edges of the network's graph with directed dominance edges, each running
 * from a node to a node whose relations cover its own. Inward mode is handled by swapping the
 * sender and receiver settings, so the rest runs with outward logic. A UNIQUE sender setting just
 * deletes all edges. A UNIQUE receiver setting uses computeNeighborhoodInclusionLinearSpace, which
 * counts shared relations per node. Otherwise createRelations fills iRelationMap and jRelationMap
 * for every comparable pair, and each pair is tested by one of the tree-based checks before edges
 * are created; these last two paths then strip every edge attribute except the two id attributes.
 */
package de.caldenia.transformation.network.positionalDominance;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;

public class Dominance extends AbstractPositionalDominanceAlgorithm {

	private static final Logger logger = Logger.getLogger(Dominance.class);

	// two maps of the following form: source to target to iList/jList
	private HashMap iRelationMap;
	/**
	 * Both maps are filled by createRelations and read in computeDominance. A source has an entry
	 * only if at least one target passed the sender filter, and the same filter guards the
	 * lookups, so they only ask for stored pairs.
	 */
	private HashMap jRelationMap;

	/**
	 * Works in place on the network's graph: the edges read as relations are removed and replaced
	 * by dominance edges, so relations must be captured (by createRelations or the counting pass)
	 * before the deletion.
	 */
	private void computeDominance() {
		bt g = network.getGraph2D();
		q[] nodes = g.getNodeArray();
		// Stays true unless inward mode swaps the settings; only the linear-space path reads it.
		boolean outward = true;

		// algorithm considers the outward relations, so switch some data if one
		// wants to consider inward relations
		if (relationMode == Relations.IN_RELATIONS) {
			// The attribute, comparability and uniform fields are swapped together, so every later
			// test of sender or receiver settings sees the inward roles.
			Attribute tmpAtt = receiverAttribute;
			receiverAttribute = senderAttribute;
			senderAttribute = tmpAtt;
			Comparability tmpLvl = receiverComparability;
			receiverComparability = senderComparability;
			senderComparability = tmpLvl;
			boolean tmpGiven = receiverUniform;
			receiverUniform = senderUniform;
			senderUniform = tmpGiven;
			outward = false;
		}

		// handles unique senders
		if (senderComparability == Comparability.UNIQUE) {
			// With UNIQUE senders no two nodes are comparable, so the result has no edges; edge
			// attributes are left in place on this path.
			d[] deleteEdges = g.getEdgeArray();
			for (d deleteEdge : deleteEdges) {
				g.removeEdge(deleteEdge);
			}
			return;
		}

		// handles unique receivers
		if (receiverComparability == Comparability.UNIQUE) {
			// With UNIQUE receivers, relations can be compared by counting instead of by sorted
			// lists and trees.
			computeNeighborhoodInclusionLinearSpace(g, outward);
			removeEdgeAttribute();
			return;
		}

		// computes all iList/jList pairs
		createRelations(nodes);

		// deletes all edges, since they are not needed anymore
		d[] deleteEdges = g.getEdgeArray();
		// Must run after createRelations, which reads these edges through
		// NodeRelations.getRelations.
		for (d deleteEdge : deleteEdges) {
			g.removeEdge(deleteEdge);
		}

		// computes for each sender and receiver, if sender dominates the
		// receiver
		for (int a = 0; a < nodes.length; a++) {
			for (int b = 0; b < nodes.length; b++) {
				// Pairs are ordered, so both directions are tested and two nodes can each get an
				// edge to the other, for example with equal RANKED_BY values.
				if (a != b) {
					// only checks, if the two have the same attribute value, if
					// somebody dominates somebody
					if (senderComparability != Comparability.GROUPED_BY
							|| senderAttribute.getString(nodes[a]).equals(
									senderAttribute.getString(nodes[b]))) {
						// only checks, if b has a lower attribute value, if
						// somebody dominates somebody
						if (senderComparability != Comparability.RANKED_BY
								|| !(senderAttribute.getDouble(nodes[a]) < senderAttribute
										.getDouble(nodes[b]))) {
							// Example of the filter above with RANKED_BY: sender values a=5 and
							// b=3 pass (5 is not below 3), while a=2 and b=3 are skipped. Because
							// createRelations applies the same filter, both nested lookups find a
							// map and an array here.
							NodeValuePair[] iList = (NodeValuePair[]) ((HashMap) iRelationMap
									.get(nodes[a])).get(nodes[b]);
							NodeValuePair[] jList = (NodeValuePair[]) ((HashMap) jRelationMap
									.get(nodes[a])).get(nodes[b]);

							// creates an edge from sender to the receiver, if
							// the former dominates the later
							if (singleLinkDominance) {
								// Single-link mode has no relation-count pre-check and chooses its
								// grouped or ranked variant inside computeSingleLinkDominance.
								if (computeSingleLinkDominance(iList, jList)) {
									// The edge runs from nodes[b] to nodes[a], towards the node
									// whose relations were passed as iList.
									network
											.createEdge(nodes[b], nodes[a],
													true);
								}
							} else {
								// The grouped and ranked checks run only when a has at least as
								// many relations as b; otherwise no edge is made for this pair.
								if (iList.length >= jList.length) {
									// Any receiver setting other than GROUPED_BY reaches the
									// ranked check, since UNIQUE returned earlier.
									if (receiverComparability == Comparability.GROUPED_BY) {
										if (computeGroupedByDominance(nodes[a],
												nodes[b], iList, jList)) {
											network
													.createEdge(nodes[b],
															nodes[a], true);
										}
									} else {
										if (computeRankedByDominance(nodes[a],
												nodes[b], iList, jList)) {
											network
													.createEdge(nodes[b],
															nodes[a], true);
										}
									}
								}
							}

						}
					}
				}
			}
		}

		removeEdgeAttribute();
	}

	/**
	 * Names are gathered first and removed in a second loop, so the attribute set is not changed
	 * while it is being iterated; only "id" and "caldenia_internal_id" survive.
	 */
	private void removeEdgeAttribute() {
		AttributeManager am = network.getEdgeAttributeManager();
		ArrayList ids = new ArrayList();
		for (AttributeInterface ai : (Set<AttributeInterface>) am.getAttributes()) {
			if (!(ai.getName().equals("id") || ai.getName().equals(
					"caldenia_internal_id"))) {
				ids.add(ai.getName());
			}
		}

		for (String id : (ArrayList<String>) ids) {
			am.removeAttribute(id);
		}

		am.setLabelAttribute("");
	}

	/**
	 * For each ordered pair that passes the sender filter, stores a's relations (iList) and b's
	 * relations (jList) with respect to each other. Both are sorted by
	 * NodeValuePair.AttributeComparator; the tree checks walk these lists from the end and depend
	 * on that order.
	 */
	private void createRelations(q[] nodes) {
		iRelationMap = new HashMap();
		jRelationMap = new HashMap();

		// computes for all sender/receiver pairs, their relations to others.
		// the relations depends on the relationMode, either inward or outward.
		// stores the results in the two maps from above
		for (int a = 0; a < nodes.length; a++) {
			HashMap tempI = new HashMap();
			HashMap tempJ = new HashMap();

			for (int b = 0; b < nodes.length; b++) {
				if (a != b) {
					if ((senderComparability != Comparability.GROUPED_BY || senderAttribute
							.getString(nodes[a]).equals(
									senderAttribute.getString(nodes[b])))
							&& (senderComparability != Comparability.RANKED_BY || !(senderAttribute
									.getDouble(nodes[a]) < senderAttribute
									.getDouble(nodes[b])))) {
						NodeValuePair[] iList = NodeRelations.getRelations(
								this.network, nodes[a], nodes[b], edgeWeights,
								relationMode, excludeComparedDyad,
								receiverAttribute);
						// The same call with a and b swapped gives b's side of the same compared
						// dyad.
						NodeValuePair[] jList = NodeRelations.getRelations(
								this.network, nodes[b], nodes[a], edgeWeights,
								relationMode, excludeComparedDyad,
								receiverAttribute);

						Arrays
								.sort(iList,
										NodeValuePair.AttributeComparator);
						Arrays
								.sort(jList,
										NodeValuePair.AttributeComparator);

						tempI.put(nodes[b], iList);
						tempJ.put(nodes[b], jList);

						// Putting the per-source map here, inside the filter, means a source with
						// no comparable partner gets no entry at all.
						iRelationMap.put(nodes[a], tempI);
						jRelationMap.put(nodes[a], tempJ);
					}
				}
			}
		}
	}

	/**
	 * Counts, for each node, how many of its relations each comparable candidate also has with at
	 * least the same weight; a candidate whose count reaches the node's degree gets the node added
	 * to its list in neighbors. listIDs and counters are indexed by d() and reset lazily whenever
	 * listIDs holds another node's d(), so no per-node clearing is needed and space stays linear.
	 */
	@SuppressWarnings("unchecked")
	private void computeNeighborhoodInclusionLinearSpace(i g,
			boolean outward) {
		q[] nodes = g.getNodeArray();

		int[] listIDs = new int[nodes.length];
		int[] counters = new int[nodes.length];

		HashMap neighbors = new HashMap(nodes.length);
		// Nodes with no relation in the chosen direction; in the final loop they get edges to
		// every comparable node without any counting.
		LinkedList<q> senders = new LinkedList<q>();

		for (int i = 0; i < nodes.length; i++) {
			LinkedList<q> tmp = new LinkedList<q>();
			neighbors.put(nodes[i], tmp);
			listIDs[i] = -1;
		}

		for (q node : nodes) {
			e mainCur = null;

			if (outward) {
				if (network.outDegree(node) == 0) {
					senders.add(node);
				}
				mainCur = network.outEdges(node);
			} else {
				if (network.inDegree(node) == 0) {
					senders.add(node);
				}
				mainCur = network.inEdges(node);
			}

			while (mainCur.ok()) {
				q neighbor = mainCur.edge().a(node);

				// innerCur walks the neighbor's edges in the direction opposite to mainCur,
				// reaching the other nodes that share this relation.
				e innerCur = network.inEdges(neighbor);
				if (!outward) {
					innerCur = network.outEdges(neighbor);
				}

				// check, if node and neighbor should be compared
				if ((senderComparability == Comparability.GROUPED_BY && senderAttribute
						.getString(neighbor).equals(senderAttribute
						.getString(node)))
						|| (senderComparability == Comparability.RANKED_BY && senderAttribute
								.getDouble(neighbor) >= senderAttribute
								.getDouble(node))) {
					// The neighbor itself is a candidate as well, but its matching relation is the
					// reverse one, so it is counted separately. Calling this first sets its
					// listIDs slot, so later hits in the inner loop add to that count rather than
					// reset it.
					checkComparedDyadLinearSpace(outward, counters, listIDs,
							node, neighbor, neighbors);
				}

				while (innerCur.ok()) {
					q dominator = innerCur.edge().a(neighbor);

					// skips the considered node as it shouldn't be compared to
					// it self
					if (dominator == node) {
						innerCur.next();
						continue;
					}

					// node and dominator should be compared if they belong to
					// the same group or the attribute value of the
					// dominator is not smaller
					if (senderComparability == Comparability.GROUPED_BY
							&& !senderAttribute.getString(dominator).equals(
									senderAttribute.getString(node))) {
						innerCur.next();
						continue;
					}

					if (senderComparability == Comparability.RANKED_BY
							&& senderAttribute.getDouble(dominator) < senderAttribute
									.getDouble(node)) {
						innerCur.next();
						continue;
					}

					// skips the edge if the connection between the neighbor and
					// the dominator is weaker
					if (edgeWeights.getDouble(innerCur.edge()) < edgeWeights
							.getDouble(mainCur.edge())) {
						innerCur.next();
						continue;
					}

					// The first hit for this node restarts the counter at 1, and later hits
					// increment it. Example: the node has out-degree 2 to x and y, and candidate D
					// reaches x and y with at least equal weights. The counter goes 1, then 2,
					// which equals outDegree, so the node is added to D's list once, because the
					// test below is == and not >=.
					if (listIDs[dominator.d()] != node.d()) {
						listIDs[dominator.d()] = node.d();
						counters[dominator.d()] = 1;
					} else {
						counters[dominator.d()]++;
					}

					// adds the node once the counter of the dominator reaches
					// the out-degree (outward) or in-degree (inward) of the node
					if ((outward && counters[dominator.d()] == network
							.outDegree(node))
							|| (!outward && counters[dominator.d()] == network
									.inDegree(node))) {
						((LinkedList<q>) neighbors.get(dominator)).add(node);
					}

					innerCur.next();
				}

				mainCur.next();
			}
		}

		// delete all edges
		e delCur = g.edges();
		// Edges are removed only after the counting pass, since that pass reads them.
		while (delCur.ok()) {
			g.removeEdge(delCur.edge());
			delCur.next();
		}

		// creates edges from the comparable senders and from the nodes stored
		// in neighbors to the respective node
		for (q node : nodes) {
			// Two zero-degree nodes that are comparable both ways, for example in one group, get
			// edges in both directions.
			for (q val : senders) {
				if (val != node
						&& ((senderComparability == Comparability.GROUPED_BY && senderAttribute
								.getString(node).equals(
										senderAttribute.getString(val))) || (senderComparability == Comparability.RANKED_BY && senderAttribute
								.getDouble(node) >= senderAttribute
								.getDouble(val)))) {
					d createdEdge = g.createEdge(val, node);
					network.setDirected(createdEdge, true);
				}
			}
			// Each node in this list had all its relations matched by this node, so the edge goes
			// from it to this node.
			for (q val : (LinkedList<q>) neighbors.get(node)) {
				d createdEdge = g.createEdge(val, node);
				network.setDirected(createdEdge, true);
			}
		}
	}

	/**
	 * Counts the relation between node and neighbor themselves. e1 and e2 come from
	 * node.a(neighbor) and neighbor.a(node); when just one is non-null and undirected, it stands
	 * for both. With excludeComparedDyad the relation counts without a weight test; otherwise
	 * outward needs weight(e2) >= weight(e1), and inward needs weight(e2) <= weight(e1).
	 */
	private void checkComparedDyadLinearSpace(boolean outward, int[] counters,
			int[] listIDs, q node, q neighbor, HashMap neighbors) {
		// The counter restarts at 0, not 1, because the increment below only happens if the dyad
		// relation qualifies.
		if (listIDs[neighbor.d()] != node.d()) {
			listIDs[neighbor.d()] = node.d();
			counters[neighbor.d()] = 0;
		}

		// an undirected single edge of the compared dyad counts for both
		// directions
		if (outward) {
			d e1 = node.a(neighbor);
			d e2 = neighbor.a(node);
			if ((e1 == null) && (e2 != null) && !network.isDirected(e2)) {
				e1 = e2;
			} else if ((e1 != null) && (e2 == null) && !network.isDirected(e1)) {
				e2 = e1;
			}

			if (e1 == null) {
				return;
			}

			// in this case, the edges of the compared dyads get ignored
			if (excludeComparedDyad) {
				counters[neighbor.d()]++;
				if (counters[neighbor.d()] == network.outDegree(node)) {
					((LinkedList<q>) neighbors.get(neighbor)).add(node);
				}
				return;
			}

			if (e2 == null) {
				return;
			}

			if (edgeWeights.getDouble(e2) >= edgeWeights.getDouble(e1)) {
				counters[neighbor.d()]++;
				if (counters[neighbor.d()] == network.outDegree(node)) {
					((LinkedList<q>) neighbors.get(neighbor)).add(node);
				}
			}

		} else {
			d e1 = node.a(neighbor);
			d e2 = neighbor.a(node);

			if ((e1 == null) && (e2 != null) && !network.isDirected(e2)) {
				e1 = e2;
			} else if ((e1 != null) && (e2 == null) && !network.isDirected(e1)) {
				e2 = e1;
			}

			if (e2 == null) {
				return;
			}

			// in this case, the edges of the compared dyads get ignored
			if (excludeComparedDyad) {
				counters[neighbor.d()]++;
				if (counters[neighbor.d()] == network.inDegree(node)) {
					((LinkedList<q>) neighbors.get(neighbor)).add(node);
				}
				return;
			}

			if (e1 == null) {
				return;
			}

			if (edgeWeights.getDouble(e2) <= edgeWeights.getDouble(e1)) {
				counters[neighbor.d()]++;
				if (counters[neighbor.d()] == network.inDegree(node)) {
					((LinkedList<q>) neighbors.get(neighbor)).add(node);
				}
			}
		}
	}

	/**
	 * Walks both lists from the end, adding each iList entry whose receiver attribute is at least
	 * jList[j]'s before jList[j] is looked up; a null from the tree fails the check. Example:
	 * jList attributes [1,3] and iList [2,4]: for j=1 (value 3), entry 4 is inserted and the walk
	 * stops at 2; for j=0 (value 1), entry 2 is inserted.
	 */
	private boolean computeRankedByDominance(q sender, q receiver,
			NodeValuePair[] iList, NodeValuePair[] jList) {
		BlackRedTree tree = new BlackRedTree();
		int iCounter = iList.length - 1;
		for (int j = jList.length - 1; j >= 0; j--) {
			while (iCounter >= 0
					&& receiverAttribute.getDouble(iList[iCounter].getNode()) >= receiverAttribute
							.getDouble(jList[j].getNode())) {
				tree.insert(iList[iCounter].getValue(), iList[iCounter]
						.getNode());
				iCounter--;
			}
			q neighbor = (q) tree.removeClosestPossibleElement(jList[j]
					.getValue());
			if (neighbor == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A fresh tree is started for each receiver group met while walking jList from the end, and
	 * iCounter only moves backwards past other groups, so this relies on the sort putting groups
	 * in the same order in both lists. actualGroup starts null, so the first entry always opens a
	 * group.
	 */
	private boolean computeGroupedByDominance(q sender, q receiver,
			NodeValuePair[] iList, NodeValuePair[] jList) {
		BlackRedTree tree = new BlackRedTree();
		int iCounter = iList.length - 1;
		String actualGroup = null;
		for (int j = jList.length - 1; j >= 0; j--) {
			if (!receiverAttribute.getString(jList[j].getNode()).equals(
					actualGroup)) {
				tree = new BlackRedTree();
				actualGroup = receiverAttribute.getString(jList[j].getNode());
				while (iCounter >= 0
						&& !receiverAttribute.getString(iList[iCounter]
								.getNode()).equals(actualGroup)) {
					iCounter--;
				}
			}
			while (iCounter >= 0
					&& receiverAttribute.getString(iList[iCounter].getNode())
							.equals(actualGroup)) {

				tree.insert(iList[iCounter].getValue(),
						iList[iCounter].getNode());
				iCounter--;
			}

			q neighbor = (q) tree.removeClosestPossibleElement(jList[j]
					.getValue());
			if (neighbor == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same walks as the grouped and ranked checks, but each jList entry is looked up with
	 * getNearestPossibleElement instead of removeClosestPossibleElement.
	 */
	private boolean computeSingleLinkDominance(NodeValuePair[] iList,
			NodeValuePair[] jList) {
		BlackRedTree tree = new BlackRedTree();
		int iCounter = iList.length - 1;
		if (receiverComparability == Comparability.GROUPED_BY) {
			String actualGroup = null;
			for (int j = jList.length - 1; j >= 0; j--) {
				if (!receiverAttribute.getString(jList[j].getNode()).equals(
						actualGroup)) {
					tree = new BlackRedTree();
					actualGroup = receiverAttribute.getString(jList[j]
							.getNode());
					while (iCounter >= 0
							&& !receiverAttribute.getString(iList[iCounter]
									.getNode()).equals(actualGroup)) {
						iCounter--;
					}
				}

				while (iCounter >= 0
						&& receiverAttribute.getString(iList[iCounter]
								.getNode()).equals(actualGroup)) {
					tree.insert(iList[iCounter].getValue(), iList[iCounter]
							.getNode());
					iCounter--;
				}

				q neighbor = (q) tree
						.getNearestPossibleElement(jList[j].getValue());
				if (neighbor == null) {
					return false;
				}
			}
		} else {

			for (int j = jList.length - 1; j >= 0; j--) {
				while (iCounter >= 0
						&& receiverAttribute.getDouble(iList[iCounter]
								.getNode()) >= receiverAttribute
								.getDouble(jList[j].getNode())) {
					tree.insert(iList[iCounter].getValue(), iList[iCounter]
							.getNode());
					iCounter--;
				}
				q neighbor = (q) tree
						.getNearestPossibleElement(jList[j].getValue());
				if (neighbor == null) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doTransformation() {
		logger
				.debug("computation started with following variables: excludeComparedDyad: "
						+ excludeComparedDyad
						+ " ; relation-mode: "
						+ relationMode.toString()
						+ " ; senderComparability: "
						+ senderComparability
						+ " ; receiverComparability: " + receiverComparability);
		Long startTime = System.currentTimeMillis();
		computeDominance();
		// toSeconds truncates, so a run of 1999 ms is logged as 1s.
		Long endTime = System.currentTimeMillis() - startTime;
		logger.debug("computation new finished. Time needed: "
				+ TimeUnit.MILLISECONDS.toSeconds(endTime) + "s");
	}

}
