package de.caldenia.analysis;

import de.caldenia.attributes.DummyAttribute;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Triad census: counts the triads (triples of nodes) of a directed graph by their 16 isomorphism
 * types (MAN notation: number of mutual, asymmetric and null dyads). Optionally it also counts,
 * for each edge, the triads of each type that its two end nodes form with a third node adjacent
 * to one of them (e.g. type 300 per edge is its Simmelian strength).
 */
public class TriadCensusAlgorithm {

	/**
	 * The 16 triad types; toString is the usual name (e.g. "300").
	 */
	public enum TRIAD_TYPE {
		T003("003"), T012("012"), T102("102"), T021D("021D"), T021U("021U"), T021C("021C"),
		T111D("111D"), T111U("111U"), T030T("030T"), T030C("030C"), T201("201"), T120D("120D"),
		T120U("120U"), T120C("120C"), T210("210"), T300("300");

		private final String name;

		TRIAD_TYPE(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private A_2 out;

	private A_2 in;

	/**
	 * @param graph
	 *          the graph
	 * @param edgeCounts
	 *          one attribute per triad type (in the order of {@link TRIAD_TYPE}); each edge gets
	 *          the number of triads of that type its end nodes form with a third node adjacent
	 *          to one of them
	 * @param successors
	 *          for each node the set of nodes its out-edges lead to
	 * @param predecessors
	 *          for each node the set of nodes its in-edges come from
	 * @param countEdges
	 *          whether the edge counts are computed
	 * @return the number of triads of each type
	 */
	public long[] doMainAnalysis(i graph, DummyAttribute[] edgeCounts, A_2 successors,
			A_2 predecessors, boolean countEdges) {
		this.out = successors;
		this.in = predecessors;
		long[] census = new long[16];
		long n = graph.N();
		for (x nc = graph.nodes(); nc.ok(); nc.next()) {
			q v = nc.node();
			for (Object o : neighbors(v)) {
				q u = (q) o;
				if (v.d() >= u.d()) {
					continue;
				}
				Set<q> s = new HashSet<q>(neighbors(u));
				s.addAll(neighbors(v));
				s.remove(u);
				s.remove(v);
				// triads of v, u and a node adjacent to neither
				int dyad = isLinked(v, u) && isLinked(u, v) ? 2 : 1;
				census[dyad] += n - s.size() - 2;
				for (q w : s) {
					if (u.d() < w.d() || (v.d() < w.d() && w.d() < u.d() && !neighbors(v).contains(w))) {
						census[type(v, u, w).ordinal()]++;
					}
				}
			}
		}
		long sum = 0;
		for (int t = 1; t < 16; t++) {
			sum += census[t];
		}
		census[0] = n * (n - 1) * (n - 2) / 6 - sum;
		if (countEdges && edgeCounts != null) {
			for (e ec = graph.edges(); ec.ok(); ec.next()) {
				d edge = ec.edge();
				q v = edge.c();
				q u = edge.d();
				if (v == u) {
					continue;
				}
				Set<q> s = new HashSet<q>(neighbors(u));
				s.addAll(neighbors(v));
				s.remove(u);
				s.remove(v);
				int[] counts = new int[16];
				for (q w : s) {
					counts[type(v, u, w).ordinal()]++;
				}
				for (int t = 0; t < 16 && t < edgeCounts.length; t++) {
					edgeCounts[t].set(edge, Integer.valueOf(counts[t]));
				}
			}
		}
		this.out = null;
		this.in = null;
		return census;
	}

	private Set successors(q v) {
		Object s = out.get(v);
		return s == null ? Collections.EMPTY_SET : (Set) s;
	}

	private Set predecessors(q v) {
		Object s = in.get(v);
		return s == null ? Collections.EMPTY_SET : (Set) s;
	}

	/** all nodes linked with v in either direction (without v itself). */
	private Set neighbors(q v) {
		Set result = new HashSet(successors(v));
		result.addAll(predecessors(v));
		result.remove(v);
		return result;
	}

	/** whether there is an arc from a to b. */
	private boolean isLinked(q a, q b) {
		return successors(a).contains(b) || predecessors(b).contains(a);
	}

	/**
	 * The type of the triad of a, b and c.
	 */
	TRIAD_TYPE type(q a, q b, q c) {
		q[] nodes = { a, b, c };
		int mutual = 0;
		int asymmetric = 0;
		int[] outDeg = new int[3];
		int[] inDeg = new int[3];
		int[] mutualDeg = new int[3];
		for (int x1 = 0; x1 < 3; x1++) {
			for (int x2 = x1 + 1; x2 < 3; x2++) {
				boolean ab = isLinked(nodes[x1], nodes[x2]);
				boolean ba = isLinked(nodes[x2], nodes[x1]);
				if (ab && ba) {
					mutual++;
					mutualDeg[x1]++;
					mutualDeg[x2]++;
				} else if (ab || ba) {
					asymmetric++;
					outDeg[ab ? x1 : x2]++;
					inDeg[ab ? x2 : x1]++;
				}
			}
		}
		switch (mutual * 10 + asymmetric) {
		case 0:
			return TRIAD_TYPE.T003;
		case 1:
			return TRIAD_TYPE.T012;
		case 10:
			return TRIAD_TYPE.T102;
		case 2:
			// two arcs: out-star, in-star or path
			for (int k = 0; k < 3; k++) {
				if (outDeg[k] == 2) {
					return TRIAD_TYPE.T021D;
				}
				if (inDeg[k] == 2) {
					return TRIAD_TYPE.T021U;
				}
			}
			return TRIAD_TYPE.T021C;
		case 11:
			// the arc goes into (D) or out of (U) a node of the mutual dyad
			for (int k = 0; k < 3; k++) {
				if (mutualDeg[k] == 1 && inDeg[k] == 1) {
					return TRIAD_TYPE.T111D;
				}
			}
			return TRIAD_TYPE.T111U;
		case 3:
			for (int k = 0; k < 3; k++) {
				if (outDeg[k] != 1) {
					return TRIAD_TYPE.T030T;
				}
			}
			return TRIAD_TYPE.T030C;
		case 20:
			return TRIAD_TYPE.T201;
		case 12:
			// the node outside the mutual dyad sends both arcs (D), receives both (U) or neither
			for (int k = 0; k < 3; k++) {
				if (mutualDeg[k] == 0) {
					return outDeg[k] == 2 ? TRIAD_TYPE.T120D : inDeg[k] == 2 ? TRIAD_TYPE.T120U
							: TRIAD_TYPE.T120C;
				}
			}
			return TRIAD_TYPE.T120C;
		case 21:
			return TRIAD_TYPE.T210;
		default:
			return TRIAD_TYPE.T300;
		}
	}
}
