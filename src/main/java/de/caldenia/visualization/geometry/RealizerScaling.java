package de.caldenia.visualization.geometry;

import de.caldenia.base.Network;
import de.caldenia.gui.util.LineStroke;

import org.calderio.graphml.P.aA;
import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.view.NodeLabel;

/**
 * Scales the realizers of a network: the selected nodes (links), or all of them when none is
 * selected. An instance scales node sizes, node label sizes, link widths and link label sizes by
 * the factors set (1 leaves a size as it is).
 */
public class RealizerScaling {

	private Network network;

	private double nodeSize = 1, nodeLabelSize = 1, edgeSize = 1, edgeLabelSize = 1;

	public void setNetwork(Network network) {
		this.network = network;
	}

	/** Sets all factors back to 1. */
	public void clearScale() {
		nodeSize = 1;
		nodeLabelSize = 1;
		edgeSize = 1;
		edgeLabelSize = 1;
	}

	public void setScaleNodeSize(double factor) {
		nodeSize = factor;
	}

	public void setScaleNodeLabelSize(double factor) {
		nodeLabelSize = factor;
	}

	public void setScaleEdgeSize(double factor) {
		edgeSize = factor;
	}

	public void setScaleEdgeLabelSize(double factor) {
		edgeLabelSize = factor;
	}

	/** Applies the factors to the network. */
	public void doLayout() {
		if (nodeSize != 1.0) {
			scaleNodeRealizer(network, nodeSize, nodeSize);
		}
		if (nodeLabelSize != 1.0) {
			scaleNodeLabels(network, nodeLabelSize);
		}
		if (edgeSize != 1.0 || edgeLabelSize != 1.0) {
			scaleEdgeRealizer(network, edgeSize, edgeLabelSize);
		}
	}

	/** Multiplies the font size of the node labels by factor. */
	private static void scaleNodeLabels(Network network, double factor) {
		if (network == null) {
			return;
		}
		bt graph = network.getGraph2D();
		boolean onlySelected = graph.selectedNodes().ok();
		for (q node : graph.getNodeArray()) {
			if (!onlySelected || graph.isSelected(node)) {
				NodeLabel label = graph.getRealizer(node).getLabel();
				label.setFontSize(Math.max(1, (int) Math.round(label.getFontSize() * factor)));
			}
		}
		graph.updateViews();
	}

	/** Multiplies the width of the nodes by sx and their height by sy, keeping their centres. */
	public static void scaleNodeRealizer(Network network, double sx, double sy) {
		if (network == null) {
			return;
		}
		bt graph = network.getGraph2D();
		boolean onlySelected = graph.selectedNodes().ok();
		graph.firePreEvent();
		try {
			for (q node : graph.getNodeArray()) {
				if (!onlySelected || graph.isSelected(node)) {
					eW r = graph.getRealizer(node);
					double cx = r.getCenterX();
					double cy = r.getCenterY();
					r.setSize(r.getWidth() * sx, r.getHeight() * sy);
					r.setCenter(cx, cy);
				}
			}
		} finally {
			graph.firePostEvent();
		}
		graph.updateViews();
	}

	/** Multiplies the line width of the links by sx and the font size of their labels by sy. */
	public static void scaleEdgeRealizer(Network network, double sx, double sy) {
		if (network == null) {
			return;
		}
		bt graph = network.getGraph2D();
		boolean onlySelected = graph.selectedEdges().ok();
		graph.firePreEvent();
		try {
			for (d edge : graph.getEdgeArray()) {
				if (!onlySelected || graph.isSelected(edge)) {
					aB r = graph.getRealizer(edge);
					if (sx != 1.0) {
						LineStroke.setLineWidth(r, r.getLineType().getLineWidth() * sx);
					}
					if (sy != 1.0) {
						aA label = r.getLabel();
						label.setFontSize(Math.max(1, (int) Math.round(label.getFontSize() * sy)));
					}
				}
			}
		} finally {
			graph.firePostEvent();
		}
		graph.updateViews();
	}
}
