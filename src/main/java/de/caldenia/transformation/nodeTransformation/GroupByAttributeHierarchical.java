package de.caldenia.transformation.nodeTransformation;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.base.HierarchyNetwork;
import de.caldenia.base.Network;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.base.Node;
import org.calderio.graphml.base.NodeCursor;
import org.calderio.graphml.base.NodeList;

/**
 * NodeTransformation that groups nodes according to a list based structure. If
 * no hierarchical structure can be found. The user will be notified.
 * 
 */
public final class GroupByAttributeHierarchical extends GroupByAttribute {

	private final Logger m_logger = Logger.getLogger(GroupByAttributeHierarchical.class);

	public AttributeCategory getAttributeCategory() {
		return AttributeCategory.List;
	}

	private static List listToOrderedStringList(List list) {
		List l = new LinkedList();
		for (Object s : list) {
			l.add(s.toString());
		}
		Collections.sort(l);
		return l;
	}

	private static List hashSetToOrderedStringList(Set a) {
		List l = new LinkedList();
		for (String s : (Set<String>) a) {
			l.add(s);
		}
		Collections.sort(l);
		return l;
	}

	/**
	 * Walks each key's chain of parents and returns true as soon as one walk revisits a key it has
	 * already passed. Keys reached by an earlier walk go into done, so a later walk that meets one
	 * stops there.
	 */
	private static boolean hasCircle(Map map) {
		Set done = new HashSet();

		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			String startNode = (String) it.next();
			if (done.contains(startNode))
				continue;
			Set seenNodes = new HashSet();
			String currentNode = startNode;
			seenNodes.add(currentNode);

			while (map.get(currentNode) != null) {
				currentNode = (String) map.get(currentNode);
				if (seenNodes.contains(currentNode))
					return true;
				if (done.contains(currentNode))
					break;
				done.add(currentNode);
				seenNodes.add(currentNode);
			}
		}

		return false;
	}

	public void doCreateGroupNodes(ArrayNodeMap map, Network n) {
		if (map == null)
			return;

		// First assign each node of the graph to a group, if the attribute list
		// is equal the nodes are added to the same group
		Map groups = new HashMap();
		Map groupSets = new HashMap();
		NodeCursor nc = n.getGraph2D().nodes();
		while (nc.ok()) {
			Node node = nc.node();
			//List is null if the attribute value is null
			List listA = (List) map.get(node);
			if (listA != null) {
				List sList = listToOrderedStringList(listA);
				// The key is the sorted string form of the list, so [b, a] and [a, b] both give
				// "[a, b]" and land in the same group.
				String listAKey = sList.toString();
				//nodes whose key is "null", "[]" or "" are not put in any group
				if (!listAKey.equals("null") && !listAKey.equals("[]") && !listAKey.equals("")) {
					if (!groupSets.containsKey(listAKey)) {
						//create a new group
						HashSet l = new HashSet();
						for (Object i : sList)
							l.add(i.toString());
						groupSets.put(listAKey, l);
					}

					if (!groups.containsKey(listAKey))
						groups.put(listAKey, new NodeList());

					((NodeList) groups.get(listAKey)).add(node);
				}
			}
			nc.next();
		}

		// Next we compute a tree stucture: Each Group contains all its parents
		// as subsets
		Map structuredGroups = new HashMap();
		// Adds the intersection of every pair of groups, including each group with itself, so
		// every original group is kept under its own key. For example, {a,b} and {a,c} also
		// produce {a}.
		for (String listAKey : (Set<String>) groupSets.keySet()) {
			HashSet group = (HashSet) groupSets.get(listAKey);

			for (String listBKey : (Set<String>) groupSets.keySet()) {
				HashSet groupB = (HashSet) groupSets.get(listBKey);
				HashSet gclone = (HashSet) group.clone();
				gclone.retainAll(groupB);
				if (gclone.size() > 0) {
					structuredGroups.put(hashSetToOrderedStringList(gclone).toString(), gclone);
				}
			}
		}

		// We compute the child parent relationship by identifying the biggest
		// subgroup each gorup has
		HashMap parent = new HashMap();

		// A group's parent is the largest other group it fully contains. For example, {a,b,c}
		// contains {a,b} and {a}, so its parent is {a,b}. Two largest candidates of equal size
		// mean there is no single hierarchy, and the transformation stops.
		for (String listBKey : (Set<String>) structuredGroups.keySet()) {
			HashSet b = (HashSet) structuredGroups.get(listBKey);
			parent.put(listBKey, null);

			for (String listAKey : (Set<String>) structuredGroups.keySet()) {

				if (listBKey.equals(listAKey))
					continue;
				HashSet a = (HashSet) structuredGroups.get(listAKey);
				boolean is_sub = b.containsAll(a);
				HashSet bclone = (HashSet) b.clone();
				bclone.retainAll(a);

				if (is_sub) {
					if (parent.get(listBKey) == null)
						parent.put(listBKey, listAKey);
					else if (((HashSet) structuredGroups.get(parent.get(listBKey))).size() == ((HashSet) structuredGroups
							.get(listAKey)).size()) {
						String message = "The attribute "
								+ (m_sourceAttribute == null ? "(analysis result)" : m_sourceAttribute.getName())
								+ " does not contain a valid hierarchical group structure";
						m_logger.warn(message);
						m_logger.trace(message);
						showError(message);
						return;
					} else if (((HashSet) structuredGroups.get(parent.get(listBKey))).size() < ((HashSet) structuredGroups
							.get(listAKey)).size())
						parent.put(listBKey, listAKey);
				}
			}
		}

		// A cycle in the parent map would make setParentNode build a loop, so the transformation
		// stops here before any group node is created.
		if (hasCircle(parent)) {
			String message = "The attribute "
					+ (m_sourceAttribute == null ? "(analysis result)" : m_sourceAttribute.getName())
					+ " does not contain a valid hierarchical group structure";
			m_logger.warn(message);
			m_logger.trace(message);
			showError(message);
			return;
		}

		// This changes both parent and structuredGroups, adding chain groups with null sets. It
		// must run before the group nodes are built, so that those groups get nodes too.
		Map names = addEmptyGroupsAndNameGroups(parent, structuredGroups);

		HashMap groupNodes = new HashMap();

		HierarchyNetwork hn = (HierarchyNetwork) n;
		for (String listAKey : (Set<String>) structuredGroups.keySet()) {

			// Intersection groups and added chain groups have no directly assigned nodes. They
			// become group nodes that hold only child groups.
			NodeList nl = (NodeList) groups.get(listAKey);
			Node gnode = (Node) hn.createGroupNode(hn.getGraph2D());
			if (nl != null)
				hn.groupSubgraph(nl, gnode);
			groupNodes.put(listAKey, gnode);
		}

		// A second pass is used because every group node has to exist before it can be set as a
		// parent.
		for (String listAKey : (Set<String>) groupNodes.keySet()) {
			Node gnode = (Node) groupNodes.get(listAKey);
			String parentKey = (String) parent.get(listAKey);
			if (parentKey != null)
				hn.setParentNode(gnode, (Node) groupNodes.get((String) parent
						.get(listAKey)));
		}

		groupNodeName = n.getGraph2D().createNodeMap();
		for (String listAKey : (Set<String>) names.keySet()) {
			String name = (String) names.get(listAKey);
			Node gnode = (Node) groupNodes.get(listAKey);
			groupNodeName.set(gnode, name);
		}

	}

	private void showError(String message) {
		JOptionPane.showMessageDialog(null, message);
	}

	/*
	 * For every group we first find out which nodes are not already in a
	 * smaller subgroup. If two or more such nodes exist we add a new empty
	 * group that will contain the nodes. Then an alphabetical ordering of the
	 * items of the group determines the group hierarchy. Additional empty
	 * groups can be added.
	 */
	private Map addEmptyGroupsAndNameGroups(Map parent, Map structuredGroups) {
		Map names = new HashMap();
		List structuredGroupsKeys = new LinkedList();
		
		for(String node: (Set<String>) parent.keySet())
			structuredGroupsKeys.add(node);
		
		// Iterates over a copy of the keys because the loop adds new keys to parent.
		for (String listAKey : (List<String>) structuredGroupsKeys) {
			String parentKey = (String) parent.get(listAKey);

			HashSet difference = (HashSet) ((HashSet) structuredGroups
					.get(listAKey)).clone();
			HashSet pgroup = (HashSet) structuredGroups.get(parentKey);
			if (pgroup == null)
				pgroup = new HashSet();
			difference.removeAll(pgroup);

			List differenceOrder = hashSetToOrderedStringList(difference);

			// The group is named after the alphabetically last item it has beyond its parent. That
			// difference is not empty, because a parent is always a strictly smaller subset. For
			// example, {a,b,c} under {a} gives [b, c], and the group is named "c".
			names.put(listAKey, differenceOrder.get(differenceOrder.size() - 1));
			differenceOrder.remove(differenceOrder.size() - 1);

			String prevKey = parentKey;
			// Each remaining item becomes an empty group, chained in alphabetical order between
			// the parent and this group. In the example, "b" is placed under "[a]", and "[a, b,
			// c]" is placed under "b".
			for (Object newGroupName : differenceOrder) {
				structuredGroups.put(newGroupName, null);
				parent.put(newGroupName, prevKey);
				prevKey = (String) newGroupName;
				names.put(newGroupName, prevKey);
			}

			parent.put(listAKey, prevKey);
		}

		return names;
	}
}
