package de.caldenia.visualization.layout.backbone.triangleCount;

import de.caldenia.attributes.DummyAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.NodeMap;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;

/**
 * The triad census of {@link de.caldenia.analysis.TriadCensusAlgorithm} that also keeps the
 * triangles of type 300 (three mutual dyads; every triangle of an undirected network), each with
 * one link of each of its three dyads.
 */
public class TriadCensusAlgorithm extends de.caldenia.analysis.TriadCensusAlgorithm {

	private ArrayList triangles = new ArrayList();

	/**
	 * The census of the super class (the maps are the library's node maps), and the triangles.
	 */
	public long[] doMainAnalysis(i graph, DummyAttribute[] edgeCounts, NodeMap successors,
			NodeMap predecessors, boolean countEdges) {
		long[] census = super.doMainAnalysis(graph, edgeCounts, (A_2) successors,
				(A_2) predecessors, countEdges);
		triangles = new ArrayList();
		for (q a : graph.getNodeArray()) {
			for (Object o1 : set(successors, a)) {
				q b = (q) o1;
				if (b.d() <= a.d() || !mutual(a, b, successors)) {
					continue;
				}
				for (Object o2 : set(successors, b)) {
					q c = (q) o2;
					if (c.d() > b.d() && mutual(a, c, successors) && mutual(b, c, successors)) {
						triangles.add(new Triangle(a.c(b), b.c(c), a.c(c)));
					}
				}
			}
		}
		return census;
	}

	private static boolean mutual(q a, q b, NodeMap successors) {
		return set(successors, a).contains(b) && set(successors, b).contains(a);
	}

	private static Set set(NodeMap map, q v) {
		Object s = map.get(v);
		return s == null ? Collections.EMPTY_SET : (Set) s;
	}

	/**
	 * @return the triangles of type 300 found by the last census
	 */
	public ArrayList getTriangles() {
		return triangles;
	}
}
