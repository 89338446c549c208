package de.caldenia.transformation.network;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.transformation.TransformationAlgorithm;
import de.caldenia.transformation.edgeTransformation.ExtractGroupingFromEdgeOrder;
import de.caldenia.transformation.edgeTransformation.UnionFindAlgorithm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Clusters the nodes by merging the clusters of the end nodes of each link, the links taken in
 * descending order of an edge attribute, and groups the nodes of the partition that scores best
 * by the chosen criterion. With alternative testing a merge is only made if it scores at least
 * as well as leaving the clusters apart.
 */
public class ConnectivityClustering extends TransformationAlgorithm {

	/** the quality of a partition. */
	public enum CRITERIA {
		MODULARITY("modularity"), PERFORMANCE("performance");

		private final String label;

		private CRITERIA(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private boolean alternativeTesting;
	private CRITERIA criteria = CRITERIA.MODULARITY;
	private AttributeInterface edgeAttribute;

	public void setAlternativeTesting(boolean alternativeTesting) {
		this.alternativeTesting = alternativeTesting;
	}

	public void setClusteringCriteria(CRITERIA criteria) {
		this.criteria = criteria;
	}

	public void setEdgeAttribute(AttributeInterface edgeAttribute) {
		this.edgeAttribute = edgeAttribute;
	}

	@Override
	protected void doTransformation() {
		q[] nodes = network.getGraph2D().getNodeArray();
		d[] edges = network.getGraph2D().getEdgeArray();
		d[] order = edges.clone();
		Arrays.sort(order, (a, b) -> Double.compare(edgeAttribute.getDouble(b),
				edgeAttribute.getDouble(a)));

		UnionFindAlgorithm partition = new UnionFindAlgorithm(nodes);
		UnionFindAlgorithm best = new UnionFindAlgorithm(partition);
		double bestQuality = quality(partition, nodes, edges);
		double current = bestQuality;
		for (d edge : order) {
			if (partition.find(edge.c()) == partition.find(edge.d())) {
				continue;
			}
			UnionFindAlgorithm merged = new UnionFindAlgorithm(partition);
			merged.union(edge.c(), edge.d());
			double q = quality(merged, nodes, edges);
			if (alternativeTesting && q < current) {
				continue;
			}
			partition = merged;
			current = q;
			if (q >= bestQuality) {
				bestQuality = q;
				best = new UnionFindAlgorithm(partition);
			}
		}
		ExtractGroupingFromEdgeOrder.createGroupNodes(network, best, null);
	}

	/**
	 * The quality of the partition by the chosen criterion (simple graphs assumed, loops ignored).
	 */
	double quality(UnionFindAlgorithm partition, q[] nodes, d[] edges) {
		Map size = new HashMap();
		Map degree = new HashMap();
		Map internal = new HashMap();
		for (q node : nodes) {
			size.merge(partition.find(node), 1, (a, b) -> (Integer) a + (Integer) b);
		}
		int m = 0;
		for (d edge : edges) {
			if (edge.c() == edge.d()) {
				continue;
			}
			m++;
			Object cs = partition.find(edge.c());
			Object ct = partition.find(edge.d());
			degree.merge(cs, 1, (a, b) -> (Integer) a + (Integer) b);
			degree.merge(ct, 1, (a, b) -> (Integer) a + (Integer) b);
			if (cs == ct) {
				internal.merge(cs, 1, (a, b) -> (Integer) a + (Integer) b);
			}
		}
		double intra = 0;
		for (Object c : internal.values()) {
			intra += (Integer) c;
		}
		if (criteria == CRITERIA.MODULARITY) {
			if (m == 0) {
				return 0;
			}
			double expected = 0;
			for (Object c : degree.values()) {
				expected += Math.pow((Integer) c / (2.0 * m), 2);
			}
			return intra / m - expected;
		}
		// performance: pairs in one cluster that are linked, plus pairs in two clusters that are not
		double n = nodes.length;
		double pairs = n * (n - 1) / 2;
		if (pairs == 0) {
			return 1;
		}
		double intraPairs = 0;
		for (Object s : size.values()) {
			intraPairs += (double) (Integer) s * ((Integer) s - 1) / 2.0;
		}
		double interNonLinks = pairs - intraPairs - (m - intra);
		return (intra + interNonLinks) / pairs;
	}
}
