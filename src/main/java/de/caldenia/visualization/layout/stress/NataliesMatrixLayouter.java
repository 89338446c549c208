/*
 * Computes a stress layout from pairwise desired distances and weights. doLayout takes the current
 * positions and builds distances either from shortest paths with a uniform edge length or from a
 * distance attribute reordered into node order, optionally rescaled. Weights come either from
 * inverse powers of those distances or from a weight attribute. StressCore then gets one quality
 * term per node and runs 2000 iterations; the result is written back and the core cleared. The
 * settings are read only during doLayout, so the setters must be called before it.
 */
package de.caldenia.visualization.layout.stress;

import de.caldenia.attributes.DyadAttribute;
import de.caldenia.base.Network;
import de.caldenia.visualization.layout.Helper4Layouts;
import de.caldenia.visualization.layout.stress2.manager.TermManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

/**
 * Try to use {@link DyadAttribute}s for layouting
 * 
 */
public class NataliesMatrixLayouter implements ag {

	/**
	 * Reused across layouts; doLayout clears it after copying the result back.
	 */
	private final StressCore m_stressCore = new StressCore();
	private bt m_graph;
	private DyadAttribute m_distancesManager;
	private DyadAttribute m_weightsManager;
	private int m_power;
	private double m_linkLength;

	private boolean m_useShortestPath;
	private boolean m_usePower;

	private boolean m_interpolateDesiredDistances;
	private double m_minInterpolValue;
	private double m_maxInterpolValue;
	private Network m_network;

	public void interpolateDesiredDistances(
			final boolean interpolateDesiredDistances) {
		m_interpolateDesiredDistances = interpolateDesiredDistances;
	}

	public void setMinInterpolValue(final double minInterpolValue) {
		m_minInterpolValue = minInterpolValue;
	}

	public void setMaxInterpolValue(final double maxInterpolValue) {
		m_maxInterpolValue = maxInterpolValue;
	}

	/**
	 * @param network
	 *            The network that is layouted.
	 */
	public void setNetwork(final Network network) {
		m_network = network;
	}

	/**
	 * 
	 * @param use
	 *            Whether to use 1/(d_ij)^n as weights
	 */
	public void setUsePower(final boolean use) {
		m_usePower = use;
	}

	/**
	 * 
	 * @param use
	 *            Whether to compute shortest path length instead of using the
	 *            given attributes.
	 */
	public void setUseShortestPath(final boolean use) {
		m_useShortestPath = use;
	}

	/**
	 * 
	 * @param dists
	 *            The desired distances.
	 */
	public void setDistanceMatrix(final DyadAttribute dists) {
		m_distancesManager = dists;
	}

	/**
	 * 
	 * @param m
	 *            The weights. 1 = high weight, 0 = no weight.
	 */
	public void setWeightMatrix(final DyadAttribute m) {
		m_weightsManager = m;
	}

	@Override
	public boolean canLayout(final Y graph) {
		return true;
	}

	@Override
	public void doLayout(final Y graph) {
		// Stored so the private helpers can reach the graph.
		m_graph = (bt) graph;
		doLayout();
	}

	private void doLayout() {
		final ArrayList positions = Helper4Layouts
				.getP2DLayout(m_graph);

		double[][] desiredDistances;
		if (m_useShortestPath) {
			// Each edge is given the length m_linkLength, which is 0 unless setLinkLength was
			// called.
			final double[] dists = new double[m_graph.edgeCount()];
			Arrays.fill(dists, m_linkLength);
			desiredDistances = TermManager.createShortesPathMatrix(m_graph,
					dists);
		} else {
			desiredDistances = orderMatrix(m_distancesManager
					.getDoubleMatrix());

			// Rescaling applies only to attribute distances, not to shortest-path ones.
			if (m_interpolateDesiredDistances) {
				interpolateDistances(desiredDistances);
			}

		}

		double[][] weights;
		// Example: distance 2 with power 2 gives weight 0.25; power 0, the default, gives 1 for
		// every nonzero distance. Zero distances and the diagonal get weight 0.
		if (m_usePower) {
			weights = new double[positions.size()][positions.size()];
			for (int i = 0; i < positions.size(); ++i) {
				for (int j = 0; j < positions.size(); ++j) {
					if (i != j) {
						double val;
						if (desiredDistances[i][j] != 0) {
							val = Math.pow(desiredDistances[i][j], -m_power);
						} else {
							val = 0;
						}
						weights[i][j] = val;
					}
				}
			}
		} else {
			// Needs both m_weightsManager and m_network set, because orderMatrix takes the node
			// order from the network.
			weights = orderMatrix(m_weightsManager.getDoubleMatrix());
		}

		final ArrayList terms = new ArrayList(m_graph
				.nodeCount());
		createQualityTerms(terms, desiredDistances, weights);
		m_stressCore.setPositions(positions);
		m_stressCore.setStressTerms(terms);
		m_stressCore.minimizeStress(StressCore.TERMINATION_CRITERIA.ITER_COUNT,
				2000, true);
		// setLayout reads the positions before the core is cleared.
		setLayout();
		m_stressCore.clear();
	}

	/**
	 * Maps off-diagonal values linearly, in place, from their own min..max onto
	 * m_minInterpolValue..m_maxInterpolValue; e.g. 1..5 onto 10..50 sends 3 to 30. Equal values all
	 * go to the middle, 30.
	 */
	private void interpolateDistances(final double[][] desiredDistances) {
		double minDesiredDist = Double.POSITIVE_INFINITY;
		double maxDesiredDist = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < desiredDistances.length; ++i) {
			for (int j = 0; j < desiredDistances.length; ++j) {
				if (i == j) {
					continue;
				}
				minDesiredDist = Math.min(minDesiredDist, desiredDistances[i][j]);
				maxDesiredDist = Math.max(maxDesiredDist, desiredDistances[i][j]);
			}
		}
		for (int i = 0; i < desiredDistances.length; ++i) {
			for (int j = 0; j < desiredDistances.length; ++j) {
				if (i == j) {
					continue;
				}
				desiredDistances[i][j] = m_minInterpolValue
				+ (maxDesiredDist > minDesiredDist ? (desiredDistances[i][j] - minDesiredDist) / (maxDesiredDist - minDesiredDist) : 0.5)
				* (m_maxInterpolValue - m_minInterpolValue);
			}
		}
	}

	private void setLayout() {
		final List positions = m_stressCore.getPositions();
		for (x nc = m_graph.nodes(); nc.ok(); nc.next()) {
			final q v = nc.node();
			// Positions are looked up by each node's d() value, the same index the terms use.
			m_graph.setCenter(v, ((P2D) positions.get(v.d()))
					.convert2YPoint());
		}
	}

	/**
	 * Row and column i of the attribute matrix belong to the i-th node of the ID-sorted array and
	 * are moved to that node's d() position; e.g. if that array's node 0 has d() 2, matrix[0][j]
	 * lands in row 2. The input must be at least as large as the node array.
	 */
	private double[][] orderMatrix(final double[][] matrix) {
		final q[] nodes = (q[]) m_network
				.getNodeAttributeManager().getIDAttribute().getSortedArray();
		final double[][] orderedMatrix = new double[nodes.length][nodes.length];
		for (int i = 0; i < nodes.length; ++i) {
			for (int j = 0; j < nodes.length; ++j) {
				orderedMatrix[nodes[i].d()][nodes[j].d()] = matrix[i][j];
			}
		}
		return orderedMatrix;
	}

	/**
	 * 1/(d_ij)^power.
	 */
	public void setExpontent(final int power) {
		m_power = power;
	}

	/**
	 * Setting the length for an edge. Used when calculating length
	 * based on shortest path length.
	 */
	public void setLinkLength(final double linkLength) {
		m_linkLength = linkLength;
	}

	/**
	 * The weights go in as the second matrix, so each Term carries a desired distance and a
	 * weight. Node i gets one block covering all nodes 0..last except itself.
	 */
	private void createQualityTerms(final ArrayList terms,
			final double[][] desiredDistances, final double[][] weights) {
		final int last = m_graph.nodeCount() - 1;
		for (int i = 0; i <= last; ++i) {
			terms.add(new StressTerm(i, BlockHelper.createQuality(
					desiredDistances, weights, 0, last, i, 1)));
		}
	}
}
