/*
 * Merges a set of nodes, either into the first node of the list or into a new group node,
 * depending on the keep-as-group flag. The set is the selected nodes, or every node when nothing
 * is selected.
 */
package de.caldenia.transformation.nodeTransformation;

import de.caldenia.attributes.AttributeManager;
import de.caldenia.base.HierarchyNetwork;
import de.caldenia.base.Network;
import de.caldenia.transformation.AbstractMerge;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.base.EdgeCursor;
import org.calderio.graphml.base.Node;
import org.calderio.graphml.base.NodeCursor;
import org.calderio.graphml.base.NodeList;

public final class NodeMerge extends AbstractMerge {

	/**
	 * When true, the nodes are kept inside a group node instead of being collapsed.
	 */
	private boolean keepAsGroup;
	
	public void setKeepAsGroup(boolean b) {
		this.keepAsGroup = b;
	}

	protected AttributeManager getAttributeManager(Network n) {
		return n.getNodeAttributeManager();
	}

	protected ArrayList getItems() {
		ArrayList items = new ArrayList();
		NodeCursor selectedNodes = network.getGraph2D().selectedNodes();
		
		if(selectedNodes.size() == 0)
		{
			nodeCursorToList(items, network.getGraph2D().nodes()); 
		}
		else 
		{
			nodeCursorToList(items, selectedNodes);
		}
		
		return items;
	}
	
	private void nodeCursorToList(ArrayList items, NodeCursor selectedNodes) {
		NodeCursor nc = selectedNodes;
		while( nc.ok() )
		{
			items.add( nc.node() );
			nc.next();
		}
	}
	
	protected void doMerge(List l) {
		if(keepAsGroup)
		{
			doGroupNodes(l);
		}
		else
		{
			doMergeNodes(l);
		}
	}

	private Node doMergeNodes(List nodes) {
		// The first list entry survives and receives the merged attributes of all the nodes.
		Node primaryNode = (Node) nodes.get(0);
		mergeAttributes(nodes, primaryNode);

		for (Node currentNode: (List<Node>) nodes) {
			if (currentNode != primaryNode) {
				EdgeCursor ec = currentNode.incidentEdges();

				while (ec.ok()) {
					// Edges are redirected before the node is removed, so they stay attached to
					// the primary node and are not deleted with it.
					network.redirectEdge(ec.edge(), currentNode, primaryNode);
					ec.next();
				}

				network.getGraph2D().removeNode(currentNode);
			}
		}
		
		return primaryNode;
	}

	/**
	 * The group node is created with no parent and receives the merged attributes; the member
	 * nodes remain.
	 */
	private Node doGroupNodes(List nodes) {
		HierarchyNetwork n = (HierarchyNetwork) network;
		//get all Nodes to group
		NodeList nl = new NodeList(nodes.iterator());
		//create the group node
		Node gnode = (Node) n.createGroupNode((Node)null);
		//group the nodes
		n.groupSubgraph(nl, gnode);
		
		//merge attributes the group node inherits all merged node attributes
		mergeAttributes(nodes, gnode);
		
		return gnode;
	}

}
