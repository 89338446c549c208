package de.caldenia.visualization.layout.stress.sparse.sampling;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.visualization.layout.stress.sparse.NodeSampler;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;

/**
 * The ways to choose the pivots of a sparse stress layout, each one a sampling of NodeSampler.
 */
public class SamplingFactory {

	public enum SAMPLE_STYLE {
		/** uniformly at random */
		RANDOM,
		/** farthest first by hops */
		MAX_MIN,
		/** farthest first by link lengths */
		MAX_MIN_WEIGHTED,
		/** farthest first by distance in the current drawing */
		MAX_MIN_EUCLIDEAN,
		/** k-means of the positions in the current drawing */
		K_MEANS_LAYOUT,
		/** k-means of the vectors of shortest-path distances to some farthest-first landmarks */
		K_MEANS_SSSP,
		/** spread along the convex hull of the drawing, the rest farthest first */
		CONVEX_HULL,
		/** spread along the convex hull of the drawing, the rest by k-means */
		CONVEX_HULL_K_MEANS,
		/** on the alpha shape of the drawing */
		ALPHA_SHAPE
	}

	private SamplingFactory() {
	}

	/**
	 * @param count
	 *            the number of pivots (at most the number of nodes)
	 * @param costs
	 *            the link lengths, or null for unit lengths
	 * @param features
	 *            the number of landmarks whose distances describe a node for K_MEANS_SSSP
	 * @return the pivots
	 */
	public static q[] sample(SAMPLE_STYLE style, Y graph, int count, AttributeInterface costs, int features) {
		count = Math.min(count, graph.N());
		switch (style) {
		case RANDOM:
			return NodeSampler.randomSample(graph, count);
		case MAX_MIN:
			return NodeSampler.minMax(graph, count);
		case MAX_MIN_WEIGHTED:
			return NodeSampler.minMax(graph, count, costs);
		case MAX_MIN_EUCLIDEAN:
			return NodeSampler.minMaxDist(graph, count);
		case K_MEANS_LAYOUT:
			return NodeSampler.kmeans(graph, count);
		case K_MEANS_SSSP:
			return NodeSampler.kmeans(graph, count, featureDistances(graph, costs, features));
		case CONVEX_HULL:
			return NodeSampler.convHull(graph, count, costs, false);
		case CONVEX_HULL_K_MEANS:
			return NodeSampler.convHull(graph, count, costs, true);
		default:
			return NodeSampler.alphaShapeAdaptive(graph, count);
		}
	}

	/** the Euclidean distances of the nodes' vectors of shortest-path distances to the landmarks */
	private static double[][] featureDistances(Y graph, AttributeInterface costs, int features) {
		final q[] landmarks = NodeSampler.minMax(graph, Math.max(1, Math.min(features, graph.N())), costs);
		final double[] lengths = new double[graph.E()];
		for (d e : graph.getEdgeArray()) {
			lengths[e.b()] = costs == null ? 1 : costs.getDouble(e);
		}
		final double[][] vector = new double[landmarks.length][graph.N()];
		for (int l = 0; l < landmarks.length; l++) {
			org.calderio.graphml.planarity.y.a(graph, landmarks[l], false, lengths, vector[l]);
		}
		final double[][] dist = new double[graph.N()][graph.N()];
		for (int i = 0; i < graph.N(); i++) {
			for (int j = i + 1; j < graph.N(); j++) {
				double sum = 0;
				for (double[] row : vector) {
					sum += (row[i] - row[j]) * (row[i] - row[j]);
				}
				dist[i][j] = dist[j][i] = Math.sqrt(sum);
			}
		}
		return dist;
	}
}
