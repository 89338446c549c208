/*
 * Scores how well a node-to-cluster assignment splits a graph, then replays removing weak edges
 * and records the score as they go. init reads an assignment that must already be set: it counts
 * edges whose two looked-up cluster values are equal and non-null, sums n.a() per cluster, and
 * totals the squares of those sums. removeEdgeStatistics then adjusts these tallies in place for
 * one edge, so later scores need no rescan. computeClusterQualityA drives the replay and collects
 * the FilterPosition entries.
 */
package de.caldenia.analysis.networkcentrality;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.visualization.layout.backbone.SpanningTrees;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;

public class ModularityIterative extends ClusterQualityAnalysisIncremental {

	/**
	 * Label put on every FilterPosition this class records.
	 */
	private static final String METHOD_Name = "Modularity";

	private bt graph;
	private q[] nodeArr;
	private d[] edgeArr;
	/**
	 * Edges still counted; it starts at graph.E(), drops by one per removeEdgeStatistics call, and
	 * is the denominator of the score.
	 */
	private int numEdges;

	/**
	 * Maps each cluster value, including null for unassigned nodes (HashMap accepts a null key),
	 * to the Long sum of n.a() over that cluster's nodes.
	 */
	private HashMap clusterDegSum;

	/**
	 * Number of counted edges whose two ends share a non-null cluster value.
	 */
	private int sumIntern;
	/**
	 * Sum over all clusters of the squared entries of clusterDegSum.
	 */
	private long sumExtern;

	private b clusterAttrib;

	boolean neglectMissings = false;

	public ModularityIterative() {
		this(false);
	}

	public ModularityIterative(boolean neglectMissings) {
		this.neglectMissings = neglectMissings;
	}

	@Override
	public void setClusterAttribute(AttributeInterface s) {
		super.setClusterAttribute(s);
		// Only the data map is kept here, and it must be set before computeClusterQualityA because
		// init reads it for every edge and node.
		clusterAttrib = s.getDataMap();
	}

	/**
	 * Sets only the local map and leaves the superclass untouched, which lets main call the
	 * analysis without an AttributeInterface.
	 */
	public void setClusterAttribute(b clusterAttr) {
		clusterAttrib = clusterAttr;
	}

	private void init(bt graph) {
		this.graph = graph;

		numEdges = graph.E();
		nodeArr = graph.getNodeArray();
		edgeArr = graph.getEdgeArray();

		sumIntern = 0;
		// An edge counts as internal only when its first looked-up value is non-null and equals
		// the second, so two unassigned ends do not count.
		for (d e : edgeArr) {
			if (clusterAttrib.get(e.c()) != null
					&& clusterAttrib.get(e.c()).equals(
							clusterAttrib.get(e.d()))) {
				sumIntern++;
			}
		}

		clusterDegSum = new HashMap();
		for (q n : nodeArr) {
			Object cluster = clusterAttrib.get(n);
			Long degSum = (Long) clusterDegSum.get(cluster);
			if (degSum == null)
				degSum = 0l;
			degSum = degSum + n.a();
			clusterDegSum.put(cluster, degSum);
		}

		sumExtern = 0;
		// sumExtern is rebuilt from scratch, so calling init again resets all incremental state.
		for (Map.Entry e : ((Set<Map.Entry>) clusterDegSum.entrySet())) {
			sumExtern = sumExtern + (Long) e.getValue() * (Long) e.getValue();
		}
	}

	public void removeEdgeStatistics(d rem) {
		// Unclustered ends share the pooled null entry but never count as internal.
		Object b = clusterAttrib.get(rem.c());
		Object c = clusterAttrib.get(rem.d());

		Long degA = (Long) clusterDegSum.get(b);
		Long degB = (Long) clusterDegSum.get(c);

		// When both ends share a cluster, both draw from one sum, which drops by 2; a sum of 10
		// becomes 8, so its square term goes from 100 to 64.
		if (Objects.equals(b, c)) {
			if (b != null)
				sumIntern--;
			sumExtern -= degA * degA;

			degA--;
			Long degB2 = degA - 1;

			sumExtern += degB2 * degB2;
			clusterDegSum.put(b, degB2);

		} else {
			// When the ends are in different clusters, each sum drops by 1; sums of 5 and 3 become
			// 4 and 2, changing sumExtern by -25 - 9 + 16 + 4 = -14.
			sumExtern -= degA * degA;
			sumExtern -= degB * degB;

			degA--;
			degB--;

			sumExtern += degA * degA;
			sumExtern += degB * degB;

			clusterDegSum.put(b, degA);
			clusterDegSum.put(c, degB);
		}

		numEdges--;
	}

	public double getNetworkClusteringCoefficient() {

		// Score is sumIntern / numEdges - sumExtern / (4 * numEdges^2); 12 edges, 10 internal and
		// a sumExtern of 198 give 0.833 - 0.344 ≈ 0.490.
		double mod = (1D / (int) numEdges * (int) sumIntern)
				- (double) sumExtern / (4L * numEdges * numEdges);
		// With zero edges the double divisions give infinity or NaN instead of throwing, so the
		// result is overwritten with 0 afterwards.
		if (numEdges == 0)
			mod = 0;

		return mod;
	}

	public void setEdgeAttribute(AttributeInterface s) {
		edgeStrength = s;
	}

	@Override
	protected void doMainAnalysis() {
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.DecimalList;
	}

	@Override
	public String getDefaultAttributeName() {
		return "ClusterCoefficientIncremental";
	}

	@Override
	double computeClusterQuality(bt graph, b edgeStrength) {
		return 0;
	}

	@Override
	public ArrayList computeClusterQualityIncremental() {
		// Needs network and a non-null edgeStrength from the superclass; the null-strength path is
		// reachable only by calling computeClusterQualityA directly.
		graph = network.getGraph2D();
		ArrayList result = computeClusterQualityA(network.getGraph2D(),
				edgeStrength.getDataMap());
		return result;
	}

	// edgeStrength == null just creates a result list with 1 element
	public ArrayList computeClusterQualityA(bt graph, b edgeStrength) {

		// init resets every tally, so each call starts again from the full graph.
		init(graph);

		ArrayList res = new ArrayList(graph.E() + 1);
		// The first entry holds the unpruned score, with -1 as its threshold.
		res
				.add(new FilterPosition(this.METHOD_Name, numEdges,
						getNetworkClusteringCoefficient(), -1));

		if (edgeStrength == null) {
			return res;
		}

		d[] edges = graph.getEdgeArray();
		// Ascending strength order means the weakest edges are removed first.
		Arrays.sort(edges, new Comparator<d>() {
			public int compare(d e1, d e2) {
				return Double.compare(edgeStrength.getDouble(e1), edgeStrength
						.getDouble(e2));
			}
		});

		// Edges that inTree marks true are never removed, though their strengths still advance the
		// threshold sequence.
		h inTree = SpanningTrees.MaxMST(graph, edgeStrength, true,
				false);

		double lastE = 0;
		double currE = 0;
		for (int i = 0; i < edges.length; ++i) {
			d e = edges[i];
			lastE = currE;
			currE = edgeStrength.getDouble(e);

			// An entry for the previous strength is recorded only once a new strength appears, so
			// it covers every edge of that strength; strengths 1, 1, 2 give an entry at 1 after
			// two edges and one at 2 after three.
			if (i > 0 && lastE != currE) {
				res.add(new FilterPosition(this.METHOD_Name, numEdges,
						getNetworkClusteringCoefficient(), lastE));
			}

			if (!inTree.getBool(e)) {
				removeEdgeStatistics(e);
			}

			// The last strength has no successor to trigger its entry, so it is recorded after the
			// final edge.
			if (i == edges.length - 1) {
				res.add(new FilterPosition(this.METHOD_Name, numEdges,
						getNetworkClusteringCoefficient(), currE));
			}
		}

		return res;
	}

	/**
	 * Builds ten nodes in three groups joined through n4 and assigns them clusters 1, 2 and 3;
	 * with a null strength map only the starting entry is computed, and the result is discarded.
	 */
	public static void main(String[] args) {

		bt c = new bt();
		q n1 = c.createNode();
		q n2 = c.createNode();
		q n3 = c.createNode();
		q n4 = c.createNode();
		q n5 = c.createNode();
		q n6 = c.createNode();
		q n7 = c.createNode();
		q n8 = c.createNode();
		q n9 = c.createNode();
		q n10 = c.createNode();

		c.createEdge(n1, n2);
		c.createEdge(n2, n3);
		c.createEdge(n3, n1);
		c.createEdge(n4, n3);

		c.createEdge(n4, n5);
		c.createEdge(n5, n6);
		c.createEdge(n6, n7);
		c.createEdge(n7, n5);

		c.createEdge(n8, n9);
		c.createEdge(n9, n10);
		c.createEdge(n8, n10);
		c.createEdge(n4, n8);

		A_2 clusterAttrib2 = c.createNodeMap();
		clusterAttrib2.set(n1, 1);
		clusterAttrib2.set(n2, 1);
		clusterAttrib2.set(n3, 1);
		clusterAttrib2.set(n4, 1);

		clusterAttrib2.set(n5, 2);
		clusterAttrib2.set(n6, 2);
		clusterAttrib2.set(n7, 2);

		clusterAttrib2.set(n8, 3);
		clusterAttrib2.set(n9, 3);
		clusterAttrib2.set(n10, 3);

		ModularityIterative m2 = new ModularityIterative();
		m2.setClusterAttribute(clusterAttrib2);
		m2.computeClusterQualityA(c, null);

	}

}
