package de.caldenia.analysis.centrality;

import de.caldenia.algorithms.connectivity.Listing.TriangleQuadrangleListingAlgorithm;
import de.caldenia.attributes.AttributeInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;

/**
 * The Simmelian backbone strength of each link. Every node ranks its neighbours by the strength
 * of their tie (the link weight if one is set, else, and among equal weights, the tie's
 * embeddedness: the number of triangles it lies in for {@link RankingType#SIMMELIAN}, its
 * quadrilateral embeddedness for {@link RankingType#QUADRILATERAL}). A link u-v gets the largest
 * overlap (Jaccard) of the top-ranked neighbourhoods of u and v over all rank limits, where v in
 * the list of u counts as the same alter as u in the list of v. Directions are ignored.
 */
public abstract class AbstractSimmelianBackbone extends CentralityAlgorithm {

	public enum RankingType {
		SIMMELIAN, QUADRILATERAL
	}

	private RankingType rankingType = RankingType.QUADRILATERAL;

	private AttributeInterface edgeWeight;

	public void setRankingType(RankingType rankingType) {
		this.rankingType = rankingType;
	}

	public RankingType getRankingType() {
		return rankingType;
	}

	/** the weight ties are ranked by; null ranks by embeddedness alone. */
	public void setEdgeWeight(AttributeInterface edgeWeight) {
		this.edgeWeight = edgeWeight;
	}

	/** the listing that counts the triangles or the quadrangles of each link. */
	protected abstract TriangleQuadrangleListingAlgorithm createListingAlgorithm(boolean triangles,
			boolean quadrangles);

	@Override
	protected void doCentralityAnalysis() {
		bt graph = network.getGraph2D();
		d[] links = graph.getEdgeArray();
		q[] nodes = graph.getNodeArray();
		double[] embeddedness = embeddedness(graph, links, nodes.length);
		// ties of each node: neighbour index -> strongest link to it
		List<List<double[]>> ties = new ArrayList<List<double[]>>();
		for (int v = 0; v < nodes.length; v++) {
			ties.add(new ArrayList<double[]>());
		}
		for (int k = 0; k < links.length; k++) {
			int u = links[k].c().d();
			int v = links[k].d().d();
			if (u != v) {
				double weight = edgeWeight == null ? 0 : edgeWeight.getDouble(links[k]);
				addTie(ties.get(u), v, weight, embeddedness[k]);
				addTie(ties.get(v), u, weight, embeddedness[k]);
			}
		}
		int[][] ranked = new int[nodes.length][];
		int[][] ranks = new int[nodes.length][];
		for (int v = 0; v < nodes.length; v++) {
			List<double[]> list = ties.get(v);
			list.sort((a, b) -> a[1] != b[1] ? Double.compare(b[1], a[1]) : Double.compare(b[2], a[2]));
			ranked[v] = new int[list.size()];
			ranks[v] = new int[list.size()];
			for (int j = 0; j < list.size(); j++) {
				ranked[v][j] = (int) list.get(j)[0];
				boolean tied = j > 0 && list.get(j)[1] == list.get(j - 1)[1]
						&& list.get(j)[2] == list.get(j - 1)[2];
				ranks[v][j] = tied ? ranks[v][j - 1] : j + 1;
			}
		}
		edgeResult = graph.createEdgeMap();
		for (d link : links) {
			int u = link.c().d();
			int v = link.d().d();
			edgeResult.setDouble(link, u == v ? 0 : overlap(u, v, ranked, ranks));
		}
	}

	private static void addTie(List<double[]> list, int neighbor, double weight, double embeddedness) {
		for (double[] tie : list) {
			if (tie[0] == neighbor) {
				if (weight > tie[1] || (weight == tie[1] && embeddedness > tie[2])) {
					tie[1] = weight;
					tie[2] = embeddedness;
				}
				return;
			}
		}
		list.add(new double[] { neighbor, weight, embeddedness });
	}

	private double[] embeddedness(bt graph, d[] links, int n) {
		boolean quadrilateral = rankingType == RankingType.QUADRILATERAL;
		TriangleQuadrangleListingAlgorithm listing = createListingAlgorithm(!quadrilateral, quadrilateral);
		listing.doMainAnalysis(graph);
		h counts = quadrilateral ? listing.getEdgeQuadranglesMap(graph) : listing.getEdgeTrianglesMap(graph);
		double[] result = new double[links.length];
		double[] nodeSum = new double[n];
		for (int k = 0; k < links.length; k++) {
			result[k] = counts.getDouble(links[k]);
			nodeSum[links[k].c().d()] += result[k];
			nodeSum[links[k].d().d()] += result[k];
		}
		if (quadrilateral) {
			// normalised by the geometric mean of the quadrangles at both ends
			for (int k = 0; k < links.length; k++) {
				double norm = Math.sqrt(nodeSum[links[k].c().d()] * nodeSum[links[k].d().d()]);
				result[k] = norm == 0 ? 0 : result[k] / norm;
			}
		}
		graph.disposeEdgeMap(counts);
		return result;
	}

	/** the largest Jaccard overlap of the neighbourhoods of u and v up to equal rank limits. */
	private static double overlap(int u, int v, int[][] ranked, int[][] ranks) {
		Set<Integer> onlyU = new HashSet<Integer>();
		Set<Integer> onlyV = new HashSet<Integer>();
		int common = 0;
		double best = 0;
		int i = 0;
		int j = 0;
		int limit = Math.max(ranked[u].length, ranked[v].length);
		for (int rank = 1; rank <= limit; rank++) {
			for (; i < ranked[u].length && ranks[u][i] <= rank; i++) {
				// v in the list of u stands for the tie u-v itself
				int alter = ranked[u][i];
				if (onlyV.remove(alter)) {
					common++;
				} else {
					onlyU.add(alter);
				}
			}
			for (; j < ranked[v].length && ranks[v][j] <= rank; j++) {
				int alter = ranked[v][j] == u ? v : ranked[v][j];
				if (onlyU.remove(alter)) {
					common++;
				} else {
					onlyV.add(alter);
				}
			}
			int all = common + onlyU.size() + onlyV.size();
			if (all > 0) {
				best = Math.max(best, common / (double) all);
			}
		}
		return best;
	}

	@Override
	public boolean isEdgeLengthEnabled() {
		return false;
	}
}
