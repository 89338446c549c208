package de.caldenia.analysis.connectedness;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * The strong components of a network: two nodes are in the same component if each is reachable
 * from the other along directed links in their direction (undirected links count in both
 * directions). Every node gets the number of its component (0, 1, ... in the order of each
 * component's first node).
 */
public class StronglyConnectedComponents extends AnalysisAlgorithm {

	@Override
	protected void doMainAnalysis() {
		bt graph = network.getGraph2D();
		int n = graph.N();
		q[] nodes = graph.getNodeArray();
		int[] index = new int[n];
		int[] low = new int[n];
		int[] comp = new int[n];
		boolean[] onStack = new boolean[n];
		Arrays.fill(index, -1);
		Arrays.fill(comp, -1);
		ArrayDeque<q> stack = new ArrayDeque<q>();
		int counter = 0;
		int components = 0;
		// Tarjan's algorithm without recursion: each frame holds a node and its successors still
		// to visit.
		for (q root : nodes) {
			if (index[root.d()] >= 0) {
				continue;
			}
			ArrayDeque<Object[]> frames = new ArrayDeque<Object[]>();
			index[root.d()] = low[root.d()] = counter++;
			stack.push(root);
			onStack[root.d()] = true;
			frames.push(new Object[] { root, successors(root), 0 });
			while (!frames.isEmpty()) {
				Object[] frame = frames.peek();
				q v = (q) frame[0];
				List<q> next = (List<q>) frame[1];
				int pos = (Integer) frame[2];
				if (pos < next.size()) {
					frame[2] = pos + 1;
					q w = next.get(pos);
					if (index[w.d()] < 0) {
						index[w.d()] = low[w.d()] = counter++;
						stack.push(w);
						onStack[w.d()] = true;
						frames.push(new Object[] { w, successors(w), 0 });
					} else if (onStack[w.d()]) {
						low[v.d()] = Math.min(low[v.d()], index[w.d()]);
					}
					continue;
				}
				frames.pop();
				if (!frames.isEmpty()) {
					q u = (q) frames.peek()[0];
					low[u.d()] = Math.min(low[u.d()], low[v.d()]);
				}
				if (low[v.d()] == index[v.d()]) {
					q w;
					do {
						w = stack.pop();
						onStack[w.d()] = false;
						comp[w.d()] = components;
					} while (w != v);
					components++;
				}
			}
		}
		// renumber in the order of each component's first node
		int[] number = new int[components];
		Arrays.fill(number, -1);
		int next = 0;
		nodeResult = graph.createNodeMap();
		for (q v : nodes) {
			if (number[comp[v.d()]] < 0) {
				number[comp[v.d()]] = next++;
			}
			nodeResult.setInt(v, number[comp[v.d()]]);
		}
	}

	private List<q> successors(q v) {
		List<q> result = new ArrayList<q>();
		for (x c = network.successors(v); c.ok(); c.next()) {
			result.add(c.node());
		}
		return result;
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Integer;
	}
}
