package de.caldenia.analysis;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.NetworkAttribute;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.calderio.graphml.h.d;

/**
 * The core-periphery distance of a network for an assignment of its nodes to core and periphery:
 * the number of node pairs that differ from the ideal pattern, i.e. pairs of core nodes without a
 * link plus pairs of periphery nodes with a link (links between core and periphery are free).
 * Link directions, loops and multiple links are ignored. The result is a network attribute.
 */
public class CorePeripheryDistance extends AnalysisAlgorithm {

	private AttributeInterface assignment;

	private int distance;

	/**
	 * @param assignment a node attribute whose non-zero (true) values mark the core
	 */
	public void setAssignment(AttributeInterface assignment) {
		this.assignment = assignment;
	}

	@Override
	protected void doMainAnalysis() {
		boolean[] core = new boolean[network.getGraph2D().N()];
		for (int v = 0; v < core.length; v++) {
			core[v] = assignment.getDouble(network.getGraph2D().getNodeArray()[v]) != 0;
		}
		distance = distance(neighbors(network.getGraph2D().getEdgeArray(), core.length), core);
	}

	/**
	 * @return the distinct neighbours of each node index (without the node itself)
	 */
	static List<Set<Integer>> neighbors(d[] edges, int n) {
		List<Set<Integer>> neighbors = new ArrayList<Set<Integer>>();
		for (int v = 0; v < n; v++) {
			neighbors.add(new HashSet<Integer>());
		}
		for (d e : edges) {
			if (!e.e()) {
				neighbors.get(e.c().d()).add(e.d().d());
				neighbors.get(e.d().d()).add(e.c().d());
			}
		}
		return neighbors;
	}

	/**
	 * @return the number of core pairs without a link plus periphery pairs with a link
	 */
	static int distance(List<Set<Integer>> neighbors, boolean[] core) {
		int errors = 0;
		for (int v = 0; v < core.length; v++) {
			for (int w = v + 1; w < core.length; w++) {
				boolean linked = neighbors.get(v).contains(w);
				if (core[v] && core[w] ? !linked : !core[v] && !core[w] && linked) {
					errors++;
				}
			}
		}
		return errors;
	}

	/**
	 * Writes the distance into the network attribute of that name.
	 */
	@Override
	public void setToAttribute(String name) {
		if (name != null) {
			((NetworkAttribute) network.getNetworkAttributeManager().createAttribute(name,
					getResultType())).set(Integer.valueOf(distance));
		}
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Integer;
	}
}
