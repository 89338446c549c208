package de.caldenia.visualization.layout;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.util.math.EigenDecomposition;
import de.caldenia.util.math.LinearAlgebra;

import java.util.Arrays;

import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;
import org.calderio.graphml.planarity.k;

/**
 * Pivot MDS for each component: the graph distances (link lengths uniform or from an attribute)
 * from some pivots to all nodes are double centred, and the two leading directions give the
 * coordinates. Paths are laid out on a line; the components are packed side by side.
 */
public class MDSLayouter implements ag {

	private static final int DEFAULT_NUMBER_OF_PIVOTS = 50;

	/** the link lengths; null for uniform ones */
	protected AttributeInterface m_edgeAttr;

	/** the uniform link length */
	protected double m_edgeLength = 200;

	protected final MDSCore m_mdsCore = new MDSCore();

	private int m_numberOfPivots = DEFAULT_NUMBER_OF_PIVOTS;

	public void setEdgeLength(double edgeLength) {
		m_edgeLength = edgeLength;
	}

	public void setEdgeAttr(AttributeInterface edgeAttr) {
		m_edgeAttr = edgeAttr;
	}

	public void setNumberOfPivots(int pivots) {
		m_numberOfPivots = pivots;
	}

	@Override
	public boolean canLayout(Y graph) {
		return true;
	}

	@Override
	public void doLayout(Y graph) {
		final double[] edgeCosts;
		if (m_edgeAttr == null) {
			edgeCosts = new double[graph.E()];
			Arrays.fill(edgeCosts, m_edgeLength);
		} else {
			edgeCosts = Helper4Layouts.getCostsFromAttr(graph.getEdgeArray(), m_edgeAttr);
		}
		for (y list : k.a(graph)) {
			final org.calderio.graphml.h.q root = MDSCore.getRootedPath(graph, list);
			if (list.size() < 2) {
				// a single node stays where it is
			} else if (root != null) {
				MDSCore.doPathLayout(graph, root, edgeCosts);
			} else {
				final double[][] coords = pivotMDS(graph, list, edgeCosts);
				int i = 0;
				for (x nc = list.a(); nc.ok(); nc.next(), i++) {
					graph.setCenter(nc.node(), coords[i][0], coords[i][1]);
				}
			}
		}
		new org.calderio.graphml.multistage.k().doLayout(graph);
	}

	/** @return the coordinates of the nodes of the list, in its order */
	private double[][] pivotMDS(Y graph, y list, double[] edgeCosts) {
		final double[][] b = MDSCore.resizePivotDistanceMatrix(m_mdsCore.getPivotDistanceMatrix(graph, list,
				edgeCosts, Math.min(list.size(), Math.max(m_numberOfPivots, 3))).getDistanceMatrix(), list);
		MDSCore.centerPivotMatrix(b);
		final double[][] c = new double[b.length][b.length];
		MDSCore.selfprod(b, c);
		final EigenDecomposition eig = LinearAlgebra.doEigenDecomposition(c);
		final double[] values = eig.getRealPartOfEigenvalues();
		final double[][] vectors = eig.getV().asArray();
		final Integer[] order = new Integer[values.length];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		Arrays.sort(order, (i, j) -> Double.compare(values[j], values[i]));
		final double[][] coords = new double[b[0].length][2];
		for (int dim = 0; dim < 2 && dim < order.length; dim++) {
			// b^T u has length sqrt(lambda); the axis of the layout has length lambda^(1/4)
			final double scale = Math.pow(Math.max(values[order[dim]], 0), 0.25);
			for (int node = 0; node < coords.length; node++) {
				double sum = 0;
				for (int i = 0; i < b.length; i++) {
					sum += b[i][node] * vectors[i][order[dim]];
				}
				coords[node][dim] = scale > 0 ? sum / scale : 0;
			}
		}
		return coords;
	}
}
