/*
 * Scores each edge by closed walks of five steps through it: a symmetric boolean matrix indexed by
 * each node's d() records adjacency, a five-fold loop counts every closed walk once per step it
 * takes, and these counts are normalized per edge like the quadrangle variant, by the endpoint
 * sums' geometric mean or their plain sum.
 */
package de.caldenia.analysis.centrality;

import de.caldenia.attributes.AttributeStructure.AttributeType;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class QubicEdgeEmbeddedness extends CentralityAlgorithm {

	public boolean geometric = true;

	@Override
	protected void doCentralityAnalysis() {
		bt graph = network.getGraph2D();
		edgeResult = graph.createEdgeMap();
		d[] edges = graph.getEdgeArray();
		graph.getEdgeArray();
		int n = graph.N();
		// Every node's d() value must lie in 0..n-1 to index these arrays; parallel edges collapse
		// into one true entry and so get the same count.
		boolean[][] adam = new boolean[n][n];
		int[][] cubus = new int[n][n];
		for (d e : edges) {
			int f = e.c().d();
			int t = e.d().d();
			adam[f][t] = true;
			adam[t][f] = true;
		}
		// count closed walks of length five through each node pair
		for (int a = 0; a < n; a++) {
			System.out.println("a: " + a + "/" + n);
			for (int b = 0; b < n; b++) {
				if (b % 50 == 0)
					System.out.println("b: " + b);
				for (int c = 0; c < n; c++) {
					for (int d = 0; d < n; d++) {
						for (int e = 0; e < n; e++) {
							if (adam[a][b] && adam[b][c] && adam[c][d]
									&& adam[d][e] && adam[e][a]) {
								cubus[a][b] += 1;
								cubus[b][c] += 1;
								cubus[c][d] += 1;
								cubus[d][e] += 1;
								cubus[e][a] += 1;
							}
						}
					}
				}
			}
		}
		h qubus = graph.createEdgeMap();
		for (d e : edges) {
			int f = e.c().d();
			int t = e.d().d();
			qubus.set(e, cubus[f][t]);
		}
		A_2 sums = graph.createNodeMap();
		x ncs = graph.nodes();
		while (ncs.ok()) {
			q node = ncs.node();
			double sum = 0;
			e ecs = node.j();
			while (ecs.ok()) {
				sum += qubus.getDouble(ecs.edge());
				ecs.next();
			}
			sums.set(node, sum);
			ncs.next();
		}
		e ecs = graph.edges();
		while (ecs.ok()) {
			d e = ecs.edge();
			double sumV1 = sums.getDouble(e.c());
			double sumV2 = sums.getDouble(e.d());
			double sumE = qubus.getDouble(e);
			double val = 0;
			// This uses the same normalization as QuadrilateralEdgeEmbeddedness; a zero
			// denominator leaves the value at zero in both modes.
			if (geometric) {
				if (sumV1 != 0 && sumV2 != 0) {
					val = sumE / Math.sqrt(sumV1 * sumV2);
				}
			} else {
				if (sumV1 + sumV2 != 0) {
					val = sumE / (sumV1 + sumV2);
				}
			}
			edgeResult.setDouble(e, val);
			ecs.next();
		}
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Decimal;
	}

	@Override
	public boolean isEdgeLengthEnabled() {
		return false;
	}

	@Override
	public boolean isEdgeStrengthEnabled() {
		return false;
	}

	@Override
	public boolean isStandardizeEnabled() {
		return false;
	}

}
