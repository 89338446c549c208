package de.caldenia.analysis.connectedness;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.f;
import org.calderio.graphml.h.q;
import org.calderio.graphml.planarity.k;

/**
 * The biconnected components (blocks) of a network, link directions ignored: maximal groups
 * that no single node removal disconnects; a bridge with its two ends is a block of its own.
 * Every node gets the list of the blocks it belongs to (cut nodes belong to several, isolated
 * nodes to none). Blocks are numbered 0, 1, ... in the order of their first member.
 */
public class BiconnectedComponents extends AnalysisAlgorithm {

	@Override
	protected void doMainAnalysis() {
		bt graph = network.getGraph2D();
		List<TreeSet<Integer>> blocks = new ArrayList<TreeSet<Integer>>();
		for (f edges : k.d(graph)) {
			TreeSet<Integer> members = new TreeSet<Integer>();
			for (e c = edges.a(); c.ok(); c.next()) {
				members.add(c.edge().c().d());
				members.add(c.edge().d().d());
			}
			blocks.add(members);
		}
		blocks.sort((a, b) -> a.first() - b.first());
		List<Integer>[] in = new List[graph.N()];
		for (int i = 0; i < in.length; i++) {
			in[i] = new ArrayList<Integer>();
		}
		for (int block = 0; block < blocks.size(); block++) {
			for (int member : blocks.get(block)) {
				in[member].add(block);
			}
		}
		nodeResult = graph.createNodeMap();
		for (q v : graph.getNodeArray()) {
			nodeResult.set(v, in[v.d()]);
		}
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.IntegerList;
	}
}
