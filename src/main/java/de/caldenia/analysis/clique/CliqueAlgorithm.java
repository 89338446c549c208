package de.caldenia.analysis.clique;

import de.caldenia.analysis.GroupCohesivenessAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * The maximal cliques of at least the minimum group size, found by Bron-Kerbosch enumeration on
 * {@link #adjacent}. Link directions are ignored. Every node gets the list of the numbers (1, 2,
 * ...) of the cliques it belongs to. Subclasses widen {@link #adjacent} to pairs within a path
 * length (k-cliques) or check the cliques further (k-clans).
 */
public class CliqueAlgorithm extends GroupCohesivenessAlgorithm {

	private static final Logger logger = Logger.getLogger(CliqueAlgorithm.class);

	/** the nodes; the searches work on indices into this array. */
	protected q[] nodeArray;

	/** the maximum path length between members (1 for cliques). */
	protected int pathLength = 1;

	/** the minimum number of members of a group that is kept. */
	protected int minClique = 3;

	/** the number of groups looked at so far (for messages). */
	protected int progress;

	/** the number of groups found. */
	protected int cliqueCount;

	/** the groups found, each a sorted LinkedList of Integer indices into {@link #nodeArray}. */
	protected LinkedList nodeLists;

	/** which pairs of node indices count as adjacent in the search. */
	protected boolean[][] adjacent;

	public void setPathLength(int pathLength) {
		this.pathLength = pathLength;
	}

	public int getPathLength() {
		return pathLength;
	}

	public void setMinGroupSize(int minGroupSize) {
		this.minClique = minGroupSize;
	}

	/**
	 * Resets the state of a run; every node starts with an empty list of groups.
	 */
	protected void init() {
		nodeArray = network.getGraph2D().getNodeArray();
		nodeLists = new LinkedList();
		cliqueCount = 0;
		progress = 0;
		nodeResult = network.getGraph2D().createNodeMap();
		for (q v : nodeArray) {
			nodeResult.set(v, new LinkedList());
		}
	}

	@Override
	protected void doMainAnalysis() {
		init();
		adjacent = getAdjacenyMatrix(nodeArray);
		LinkedList all = new LinkedList();
		for (int i = 0; i < nodeArray.length; i++) {
			all.add(Integer.valueOf(i));
		}
		findClique2(new LinkedList(), all, new LinkedList());
		if (cliqueCount == 0) {
			setMessage("no cliques found");
		}
		int i = 1;
		for (Iterator it = nodeLists.iterator(); it.hasNext(); i++) {
			storeClique((LinkedList) it.next(), i);
		}
	}

	/**
	 * @return whether two nodes of the network's node array are linked (in either direction; a node is not
	 *         adjacent to itself)
	 */
	protected boolean[][] getAdjacenyMatrix(q[] nodes) {
		boolean[][] matrix = new boolean[nodes.length][nodes.length];
		for (d e : network.getGraph2D().getEdgeArray()) {
			if (!e.e()) {
				matrix[e.c().d()][e.d().d()] = true;
				matrix[e.d().d()][e.c().d()] = true;
			}
		}
		return matrix;
	}

	/**
	 * Bron-Kerbosch without pivot: extends the group by each candidate in turn (suits sparse
	 * adjacency). A group that no candidate or excluded node can extend is maximal and kept if it
	 * is large enough.
	 * 
	 * @param clique the group so far
	 * @param candidates the nodes adjacent to every member that may still join
	 * @param excluded the nodes adjacent to every member that were tried already
	 */
	protected void findClique(LinkedList clique, LinkedList candidates, LinkedList excluded) {
		if (candidates.isEmpty() && excluded.isEmpty()) {
			keep(clique);
			return;
		}
		while (!candidates.isEmpty()) {
			Integer v = (Integer) candidates.removeFirst();
			clique.addLast(v);
			findClique(clique, restrict(candidates, v), restrict(excluded, v));
			clique.removeLast();
			excluded.addLast(v);
		}
	}

	/**
	 * Bron-Kerbosch with pivot: only candidates not adjacent to the pivot (the node of candidates
	 * and excluded with most candidate neighbours) extend the group (suits dense adjacency).
	 */
	protected void findClique2(LinkedList clique, LinkedList candidates, LinkedList excluded) {
		if (candidates.isEmpty() && excluded.isEmpty()) {
			keep(clique);
			return;
		}
		int pivot = -1;
		int best = -1;
		for (List l : new List[] { candidates, excluded }) {
			for (Object o : l) {
				int count = restrict(candidates, (Integer) o).size();
				if (count > best) {
					best = count;
					pivot = (Integer) o;
				}
			}
		}
		for (Object o : new LinkedList(candidates)) {
			Integer v = (Integer) o;
			if (adjacent[pivot][v]) {
				continue;
			}
			candidates.remove(v);
			clique.addLast(v);
			findClique2(clique, restrict(candidates, v), restrict(excluded, v));
			clique.removeLast();
			excluded.addLast(v);
		}
	}

	private LinkedList restrict(LinkedList nodes, Integer v) {
		LinkedList result = new LinkedList();
		for (Object o : nodes) {
			if (adjacent[v][(Integer) o]) {
				result.add(o);
			}
		}
		return result;
	}

	private void keep(LinkedList clique) {
		progress++;
		if (clique.size() >= minClique) {
			LinkedList found = new LinkedList(clique);
			Collections.sort(found);
			nodeLists.add(found);
			cliqueCount++;
		}
	}

	/**
	 * Adds the group number to the list of every member.
	 */
	protected void storeClique(LinkedList clique, int number) {
		for (Object o : clique) {
			((List) nodeResult.get(nodeArray[(Integer) o])).add(Integer.valueOf(number));
		}
	}

	/**
	 * Tells the user how the search goes (logged).
	 */
	protected void setMessage(String message) {
		logger.info(getName() + ": " + message);
	}

	protected String getName() {
		return "Clique";
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.IntegerList;
	}

	@Override
	public boolean isPathLengthEnabled() {
		return false;
	}

	@Override
	public boolean isMinGroupSizeEnabled() {
		return true;
	}
}
