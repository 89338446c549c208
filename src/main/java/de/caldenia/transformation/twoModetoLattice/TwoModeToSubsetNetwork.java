package de.caldenia.transformation.twoModetoLattice;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.transformation.TransformationAlgorithm;
import de.caldenia.visualization.layout.QuickLayouter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Replaces the two-mode network with a network of nodes that stand for intersections of opposite
 * sets. Edges are directed from each intersection node to the nodes of its non-empty subsets.
 */
public class TwoModeToSubsetNetwork extends TransformationAlgorithm {

	/**
	 * Filled by SetLeftAndRight and emptied at the end of doTransformation. It holds nodes of the
	 * original graph, so its contents only mean something during a transformation.
	 */
	protected final HashSet actorSide = new HashSet();

	protected final HashSet featureSide = new HashSet();

	/**
	 * Snapshot taken before any intersection node is created, so cleanOldNodes removes only the
	 * original nodes.
	 */
	protected q[] oldNodes;

	/**
	 * Manages the representing nodes for each intersection.
	 */
	private final SetNodeConnector mySetConnector = new SetNodeConnector();

	/**
	 * Saves the current nodes of the network
	 */
	private void saveOldNodes() {
		oldNodes = this.network.getGraph2D().getNodeArray();
	}

	/**
	 * Clears the actor side, the feature side and the set connector
	 */
	private void clearLeftAndRightSide() {
		actorSide.clear();
		featureSide.clear();
		mySetConnector.clear();
	}

	/**
	 * Initializes the HashSets actorSide and featureSide. Assumes, that the
	 * network already is bipartite.
	 */
	protected void SetLeftAndRight() {
		// Each connected part is walked from its first node in node array order. That node lands
		// on actorSide, and every other node lands on the side opposite to the node it was reached
		// from. A node without neighbours lands on actorSide.
		boolean nodePlacedOnLeft = true;
		for (q currentNode : this.network.getGraph2D().getNodeArray()) {
			if (actorSide.contains(currentNode) || featureSide.contains(currentNode)) {
				continue;
			}
			actorSide.add(currentNode);
			LinkedList queue = new LinkedList();
			queue.add(currentNode);

			while (!queue.isEmpty()) {
				q v = (q) queue.removeFirst();
				nodePlacedOnLeft = actorSide.contains(v);
				for (x nc = v.m(); nc.ok(); nc.next()) {
					q nodeNearCurrent = (q) nc.current();
					if (actorSide.contains(nodeNearCurrent) || featureSide.contains(nodeNearCurrent)) {
						continue;
					}
					if (nodePlacedOnLeft) {
						featureSide.add(nodeNearCurrent);
					} else {
						actorSide.add(nodeNearCurrent);
					}
					queue.add(nodeNearCurrent);
				}
			}
		}
	}

	/**
	 * Creates a representing node for each set of the given base.
	 */
	private void saveBase(Set baseSet) {
		for (Iterator i = baseSet.iterator(); i.hasNext();) {
			Set current = (Set) i.next();
			// all sets to be intersected
			Set setsToIntersect = new HashSet();
			setsToIntersect.add(current);
			// triggers creation of a representing node
			mySetConnector.createIntersectionNode(setsToIntersect, this.network);
			System.out.println("setsToIntersect: " + setsToIntersect);
		}
	}

	/**
	 * Generates Base for the current Network.
	 * 
	 * @return base The novel base.
	 */
	private Set generateBase(Set side) {
		// Being a HashSet, the base merges actors with equal opposite sets into one element.
		// Example: a1 -> {f1,f2} and a2 -> {f2} give {{f1,f2}, {f2}, featureSide, {}}.
		HashSet base = new HashSet();
		for (Iterator i = side.iterator(); i.hasNext();)
			base.add(getOppositeSet((q) i.next()));
		// the complete sets
		base.add(featureSide);
		// The full feature side and the empty set are always base elements, even if no actor
		// yields them.
		base.add(new HashSet());
		saveBase(base);
		return base;
	}

	/**
	 * Intersects the opposite sets of all given nodes. Example: {f1,f2} and {f2,f3} give {f2}. An
	 * empty input gives an empty set.
	 */
	protected Set getOppositeSet(Set setNodes) {
		HashSet result = new HashSet();
		HashSet tmp = new HashSet();
		boolean isFirst = true;
		for (Iterator i = setNodes.iterator(); i.hasNext();) {
			q v = (q) i.next();
			for (x nc = v.m(); nc.ok(); nc.next())
				tmp.add(nc.node());
			// The first member seeds the result, because retainAll on the still empty result would
			// keep it empty forever.
			if (isFirst) {
				for (Iterator j = tmp.iterator(); j.hasNext();)
					result.add((q) j.next());
				isFirst = false;
			} else
				result.retainAll(tmp);
			// tmp is cleared per member, so each member's set is intersected on its own rather
			// than accumulated.
			tmp.clear();
		}
		return result;
	}

	protected Set getOppositeSet(q v) {
		HashSet nodeInThis = new HashSet();
		nodeInThis.add(v);
		return getOppositeSet(nodeInThis);
	}

	/**
	 * Removes all previous nodes of the network
	 */
	private void cleanOldNodes() {
		// This must run after addLabels, which still reads the connections of these old nodes
		// through getOppositeSet.
		for (int i = 0; i < oldNodes.length; i++) {
			network.getGraph2D().removeNode(oldNodes[i]);
		}
	}

	/**
	 * adds the labels of the members of a lattice node to a list and adds the
	 * list to the node, then sets the label text of each representing node
	 */
	private void addLabels() {
		// For each non-empty key, "members" lists the labels of the actor nodes shared by all
		// nodes of the key. An empty key gets no members value.
		AttributeInterface membersAttr = (AttributeInterface) network
				.getNodeAttributeManager().createAttribute("members",
						AttributeType.TextList);
		AttributeInterface labelAttr = network.getNodeAttributeManager()
				.getLabelAttribute();
		// Falls back to the "id" attribute when the network has no label attribute.
		if (labelAttr == null) {
			labelAttr = (AttributeInterface) network.getNodeAttributeManager()
					.getAttribute("id");
		}
		for (Iterator iter = mySetConnector.getRepresentingNodes().entrySet()
				.iterator(); iter.hasNext();) {

			Map.Entry entry = (Map.Entry) iter.next();
			q node = (q) entry.getValue();
			// the intersected sets
			String labelText = ((Set) entry.getKey()).toString();
			if (((Set) entry.getKey()).isEmpty()) {
				labelText += "\n" + actorSide;
			} else {
				Set opposite = getOppositeSet((Set) entry.getKey());
				// Keeps only actor nodes, so labels and members never show feature nodes.
				opposite.retainAll(actorSide);
				labelText += "\n" + opposite.toString();
				LinkedList labelList = new LinkedList();

				LinkedList members = new LinkedList();
				members.addAll(opposite); // converting HashSet -->
				// LinkedList

				for (Iterator i = opposite.iterator(); i.hasNext();) {
					labelList.addLast(labelAttr.getString((q) i.next(),
							null));
				}
				membersAttr.set(node, labelList);

			}
			// add labels
			network.getGraph2D().getRealizer(node).setLabelText(labelText);
		}
	}

	/**
	 * Creates a directed edge between two nodes, unless they are the same
	 * node or already connected.
	 * 
	 * @return the new edge, or null if none was created
	 */
	private d createEdge(q src, q tar) {
		if (src.equals(tar)) {
			return null;
		}
		if (src.a(tar) != null) {
			return null;
		}

		d newEdge = this.network.getGraph2D().createEdge(src, tar);
		this.network.setDirected(newEdge, true);

		return newEdge;
	}

	/**
	 * For a given set of intersections (or base), a given node (or intersection
	 * of base element) in the base is found and edges from the base node to all
	 * other (intersection of a subset) are created.
	 */
	private void createEdgesFromMembersOfSet(Set baseSet) {
		// find the given node
		q gn = mySetConnector.createIntersectionNode(baseSet, this.network);

		// createEdge drops a self-loop. A subset whose representing node is gn therefore yields no
		// edge.
		PowerSet ps = new PowerSet(baseSet);
		for (Iterator i = ps.iterator(); i.hasNext();) {
			Set curSet = (Set) i.next();
			if (curSet.isEmpty()) {
				continue; // no edge to empty set
			}
			// otherwise create the edge
			q curTarget = mySetConnector
					.getRepresentingNodeOfIntersection(curSet);
			createEdge(gn, curTarget);
		}
	}

	/**
	 * All intersections in a given base are created and edges from the
	 * intersection to all other intersection that are subsets are created.
	 */
	private void createNodesAndEdgesFromBase(Set baseSet) {

		// Cost grows as 3^n for n base elements, because every subset walks its own power set. For
		// example, 10 elements mean 59049 iterations.
		PowerSet ps = new PowerSet(baseSet);

		for (Iterator i = ps.iterator(); i.hasNext();) {
			Set currentSet = (Set) i.next();

			if (currentSet.isEmpty()) {
				continue; // no node for empty set
			}
			createEdgesFromMembersOfSet(currentSet);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.caldenia.transformation.TransformationAlgorithm#doTransformation()
	 */
	@Override
	public void doTransformation() {

		// Every pre event gets its post event, even when the transformation throws, thanks to the
		// finally block.
		this.network.getGraph2D().firePreEvent();

		try {
			// Order matters. The sides come first, the old nodes are saved before new nodes exist,
			// and labels are built before the old nodes are removed.
			SetLeftAndRight();
			saveOldNodes();
			this.network.getGraph2D().backupRealizers();

			createNodesAndEdgesFromBase(this.generateBase(actorSide));

			addLabels();
			cleanOldNodes();
			clearLeftAndRightSide();
			new QuickLayouter(50).doLayout(this.network.getGraph2D());

		} finally {
			this.network.getGraph2D().firePostEvent();
		}

	}

}
