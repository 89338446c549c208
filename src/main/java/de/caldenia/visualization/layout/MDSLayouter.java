package de.caldenia.visualization.layout;

import de.caldenia.attributes.AttributeInterface;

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

	/** the link lengths; null for uniform ones */
	protected AttributeInterface m_edgeAttr;

	/** the uniform link length */
	protected double m_edgeLength = 200;

	protected final MDSCore m_mdsCore = new MDSCore();

	public void setEdgeLength(double edgeLength) {
		m_edgeLength = edgeLength;
	}

	public void setEdgeAttr(AttributeInterface edgeAttr) {
		m_edgeAttr = edgeAttr;
	}

	public void setNumberOfPivots(int pivots) {
		m_mdsCore.setNumberOfPivots(pivots);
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
				final double[][] coords = m_mdsCore.pivotMDS(graph, list, edgeCosts);
				int i = 0;
				for (x nc = list.a(); nc.ok(); nc.next(), i++) {
					graph.setCenter(nc.node(), coords[i][0], coords[i][1]);
				}
			}
		}
		new org.calderio.graphml.multistage.k().doLayout(graph);
	}
}
