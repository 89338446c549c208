/*
 * Wraps the currently selected nodes in one new group node, after reducing the selection to its
 * top hierarchy level; it does nothing when nothing is selected.
 */
package de.caldenia.transformation.nodeTransformation;

import de.caldenia.base.HierarchyNetwork;
import de.caldenia.transformation.TransformationAlgorithm;

import java.util.List;

import org.calderio.graphml.base.Node;
import org.calderio.graphml.base.NodeList;

public final class GroupBySelectionTransformation extends
		TransformationAlgorithm {

	public GroupBySelectionTransformation() {

	}

	protected void doTransformation() {
		List sNodeList = network.getNodeAttributeManager().getSelectedItems();
		if (sNodeList.size() == 0)
			return;
		HierarchyNetwork n = (HierarchyNetwork) network;
		// Only the top-level nodes are grouped, so nested selections move along with their
		// ancestors.
		sNodeList = n.getTopHierarchyLevel(sNodeList);
		Node minDepthNode = null;
		int minDepth = Integer.MAX_VALUE;
		for (Node node : (List<Node>) sNodeList) {

			int depth = n.getLocalGroupDepth(node);
			if (depth < minDepth) {
				minDepth = depth;
				minDepthNode = node;
			}

		}
		// The new group is created under the parent of the shallowest node.
		Node gnode = (Node) n.createGroupNode(n.getParentNode(minDepthNode));
		n.groupSubgraph(new NodeList(sNodeList.iterator()), gnode);
	}
}
