package de.caldenia.analysis;

import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.calderio.graphml.h.q;

/**
 * Assigns the nodes to core (true) and periphery (false) so that the core-periphery distance
 * ({@link CorePeripheryDistance}) is small: of the cores made of the k nodes of highest degree the
 * best one is taken, then single nodes change sides as long as that lowers the distance.
 */
public class CorePeripheryAssignment extends AnalysisAlgorithm {

	@Override
	protected void doMainAnalysis() {
		q[] nodes = network.getGraph2D().getNodeArray();
		int n = nodes.length;
		List<Set<Integer>> neighbors = CorePeripheryDistance.neighbors(
				network.getGraph2D().getEdgeArray(), n);
		Integer[] byDegree = new Integer[n];
		for (int v = 0; v < n; v++) {
			byDegree[v] = v;
		}
		Arrays.sort(byDegree, (v, w) -> neighbors.get(w).size() - neighbors.get(v).size());
		boolean[] core = new boolean[n];
		// coreNeighbors[v]: the number of core nodes linked with v
		int[] coreNeighbors = new int[n];
		int coreSize = 0;
		int errors = CorePeripheryDistance.distance(neighbors, core);
		int best = errors;
		int bestSize = 0;
		for (int k = 0; k < n; k++) {
			int v = byDegree[k];
			errors += change(v, core, coreNeighbors, coreSize, neighbors);
			move(v, core, coreNeighbors, neighbors);
			coreSize++;
			if (errors < best) {
				best = errors;
				bestSize = k + 1;
			}
		}
		core = new boolean[n];
		coreNeighbors = new int[n];
		for (int k = 0; k < bestSize; k++) {
			move(byDegree[k], core, coreNeighbors, neighbors);
		}
		coreSize = bestSize;
		// single moves while they help
		for (boolean improved = true; improved;) {
			improved = false;
			int bestNode = -1;
			int bestChange = 0;
			for (int v = 0; v < n; v++) {
				int c = change(v, core, coreNeighbors, coreSize, neighbors);
				if (c < bestChange) {
					bestChange = c;
					bestNode = v;
				}
			}
			if (bestNode >= 0) {
				coreSize += core[bestNode] ? -1 : 1;
				move(bestNode, core, coreNeighbors, neighbors);
				improved = true;
			}
		}
		nodeResult = network.getGraph2D().createNodeMap();
		for (q v : nodes) {
			nodeResult.setBool(v, core[v.d()]);
		}
	}

	/**
	 * @return how the distance changes if v changes sides
	 */
	private static int change(int v, boolean[] core, int[] coreNeighbors, int coreSize,
			List<Set<Integer>> neighbors) {
		int degree = neighbors.get(v).size();
		if (core[v]) {
			// periphery links of v become errors, missing core links of v no longer are
			return (degree - coreNeighbors[v]) - (coreSize - 1 - coreNeighbors[v]);
		}
		return (coreSize - coreNeighbors[v]) - (degree - coreNeighbors[v]);
	}

	private static void move(int v, boolean[] core, int[] coreNeighbors,
			List<Set<Integer>> neighbors) {
		core[v] = !core[v];
		for (int w : neighbors.get(v)) {
			coreNeighbors[w] += core[v] ? 1 : -1;
		}
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Binary;
	}
}
