package de.caldenia.analysis;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.Network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.calderio.graphml.h.q;

/**
 * Quad census: counts the connected subgraphs on four nodes (path, star, cycle, paw, diamond,
 * clique) that each node takes part in, by the node's position (orbit) in them or by their kind,
 * and writes the counts into node attributes "quad census: ...". Induced subgraphs are counted;
 * the non-induced counts (every connected spanning subgraph of each induced one) can be written
 * too ("quad census (non-induced): ..."), and so can the totals of the network. Link directions,
 * loops and multiple links are ignored.
 */
public class QuadCensus {

	/** the kinds of connected graphs on four nodes. */
	private static final String[] GRAPHLETS = { "path", "star", "cycle", "paw", "diamond",
			"clique" };

	/** the orbits: the positions of a node in these graphs (with the index of their graph). */
	private static final String[] ORBITS = { "path end", "path middle", "star leaf", "star center",
			"cycle", "paw tail", "paw side", "paw center", "diamond side", "diamond center",
			"clique" };
	private static final int[] GRAPHLET_OF_ORBIT = { 0, 0, 1, 1, 2, 3, 3, 3, 4, 4, 5 };

	/** the node pairs of a four-node set in the order of the pair bits. */
	private static final int[][] PAIRS = { { 0, 1 }, { 0, 2 }, { 0, 3 }, { 1, 2 }, { 1, 3 },
			{ 2, 3 } };

	private Network network;
	private boolean orbitAware = true;
	private boolean nonInduced = false;
	private boolean networkFrequencies = false;

	private List<Set<Integer>> neighbors;
	private long[][] induced;
	private long[][] nonInducedCounts;

	public void setNetwork(Network network) {
		this.network = network;
	}

	/**
	 * @param orbitAware whether nodes are counted per orbit (else per kind of subgraph)
	 */
	public void orbitAwareFrequencies(boolean orbitAware) {
		this.orbitAware = orbitAware;
	}

	/**
	 * @param write whether the non-induced counts are written as well
	 */
	public void writeNonIndFreq(boolean write) {
		this.nonInduced = write;
	}

	/**
	 * @param write whether the totals of the network are written as network attributes
	 */
	public void writeNetworkFreq(boolean write) {
		this.networkFrequencies = write;
	}

	public void doAnalysis() {
		q[] nodes = network.getGraph2D().getNodeArray();
		int n = nodes.length;
		neighbors = CorePeripheryDistance.neighbors(network.getGraph2D().getEdgeArray(), n);
		induced = new long[n][ORBITS.length];
		nonInducedCounts = new long[n][ORBITS.length];
		// enumerate every connected four-node set once (ESU: sets grow from their smallest node)
		for (int v = 0; v < n; v++) {
			Set<Integer> extension = new HashSet<Integer>();
			for (int u : neighbors.get(v)) {
				if (u > v) {
					extension.add(u);
				}
			}
			List<Integer> set = new ArrayList<Integer>();
			set.add(v);
			extend(set, extension, v);
		}
		write(nodes, "quad census: ", induced);
		if (nonInduced) {
			write(nodes, "quad census (non-induced): ", nonInducedCounts);
		}
		neighbors = null;
	}

	private void extend(List<Integer> set, Set<Integer> extension, int root) {
		if (set.size() == 4) {
			count(set);
			return;
		}
		List<Integer> todo = new ArrayList<Integer>(extension);
		while (!todo.isEmpty()) {
			int w = todo.remove(todo.size() - 1);
			Set<Integer> next = new HashSet<Integer>(todo);
			for (int u : neighbors.get(w)) {
				if (u > root && !set.contains(u) && !adjacentToSet(u, set)) {
					next.add(u);
				}
			}
			set.add(w);
			extend(set, next, root);
			set.remove(set.size() - 1);
		}
	}

	private boolean adjacentToSet(int u, List<Integer> set) {
		for (int s : set) {
			if (neighbors.get(s).contains(u)) {
				return true;
			}
		}
		return false;
	}

	private void count(List<Integer> set) {
		int mask = 0;
		for (int p = 0; p < PAIRS.length; p++) {
			if (neighbors.get(set.get(PAIRS[p][0])).contains(set.get(PAIRS[p][1]))) {
				mask |= 1 << p;
			}
		}
		add(set, orbits(mask), induced);
		if (nonInduced) {
			for (int sub = mask; sub > 0; sub = (sub - 1) & mask) {
				int[] o = orbits(sub);
				if (o != null) {
					add(set, o, nonInducedCounts);
				}
			}
		}
	}

	private static void add(List<Integer> set, int[] orbits, long[][] counts) {
		for (int k = 0; k < 4; k++) {
			counts[set.get(k)][orbits[k]]++;
		}
	}

	/**
	 * @return the orbit of each of the four nodes in the graph of the pair bits, null if that
	 *         graph is not connected
	 */
	private static int[] orbits(int mask) {
		int[] degree = new int[4];
		int edges = 0;
		int[] reach = { 1, 0, 0, 0 };
		for (int round = 0; round < 3; round++) {
			for (int p = 0; p < PAIRS.length; p++) {
				if ((mask & (1 << p)) != 0 && (reach[PAIRS[p][0]] | reach[PAIRS[p][1]]) != 0) {
					reach[PAIRS[p][0]] = reach[PAIRS[p][1]] = 1;
				}
			}
		}
		for (int p = 0; p < PAIRS.length; p++) {
			if ((mask & (1 << p)) != 0) {
				degree[PAIRS[p][0]]++;
				degree[PAIRS[p][1]]++;
				edges++;
			}
		}
		if (reach[1] + reach[2] + reach[3] < 3) {
			return null;
		}
		int maxDegree = Math.max(Math.max(degree[0], degree[1]), Math.max(degree[2], degree[3]));
		int[] result = new int[4];
		for (int k = 0; k < 4; k++) {
			switch (edges) {
			case 3: // path or star
				result[k] = maxDegree == 3 ? (degree[k] == 3 ? 3 : 2) : (degree[k] == 1 ? 0 : 1);
				break;
			case 4: // cycle or paw
				result[k] = maxDegree == 2 ? 4 : 4 + degree[k];
				break;
			case 5: // diamond
				result[k] = degree[k] == 2 ? 8 : 9;
				break;
			default: // clique
				result[k] = 10;
			}
		}
		return result;
	}

	/**
	 * Writes the counts per orbit or per kind of subgraph into node attributes and, if wanted,
	 * the number of subgraphs of each kind into network attributes.
	 */
	private void write(q[] nodes, String prefix, long[][] counts) {
		String[] names = orbitAware ? ORBITS : GRAPHLETS;
		for (int c = 0; c < names.length; c++) {
			Attribute a = (Attribute) network.getNodeAttributeManager().createAttribute(
					prefix + names[c], AttributeType.Integer);
			for (q v : nodes) {
				a.set(v, Integer.valueOf((int) sum(counts[v.d()], c)));
			}
		}
		if (networkFrequencies) {
			for (int g = 0; g < GRAPHLETS.length; g++) {
				long total = 0;
				for (long[] row : counts) {
					// every subgraph has four nodes: each is counted once per node
					total += sumGraphlet(row, g);
				}
				total /= 4;
				AttributeType type = total > Integer.MAX_VALUE ? AttributeType.Decimal
						: AttributeType.Integer;
				((NetworkAttribute) network.getNetworkAttributeManager().createAttribute(
						prefix + GRAPHLETS[g], type)).set(type == AttributeType.Integer
						? (Object) Integer.valueOf((int) total) : (Object) Double.valueOf(total));
			}
		}
	}

	/** the count of orbit c, or (per kind) of all orbits of graph c. */
	private long sum(long[] row, int c) {
		return orbitAware ? row[c] : sumGraphlet(row, c);
	}

	private static long sumGraphlet(long[] row, int graphlet) {
		long total = 0;
		for (int o = 0; o < ORBITS.length; o++) {
			if (GRAPHLET_OF_ORBIT[o] == graphlet) {
				total += row[o];
			}
		}
		return total;
	}
}
