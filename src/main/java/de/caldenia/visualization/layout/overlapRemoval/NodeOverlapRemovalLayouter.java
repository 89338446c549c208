/*
 * Removes overlaps between nodes, optionally together with their labels, by turning them into
 * rectangles, handing those to a solver and writing the returned centers back. doLayout picks the
 * nodes and builds one rectangle per node, plus one per label in SEPARATE mode. It flags round
 * shapes when the shape type is automatic, then calls NodeOverlapRemoval or
 * NodeOverlapRemovalByShape with the shared settings. The card fills in those settings and the
 * label mode through getSettings and setLabelHandling.
 */
package de.caldenia.visualization.layout.overlapRemoval;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.view.NodeLabel;
import org.calderio.graphml.P.fS;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

public class NodeOverlapRemovalLayouter implements ag {

	private final NodeOverlapRemovalSettings settings = new NodeOverlapRemovalSettings();
	private LabelHandling labelHandling = LabelHandling.IGNORE;
	
@Override
	public boolean canLayout(Y graph) {
		return graph.nodeCount() > 1;
	}

	@Override
	public void doLayout(Y graph) {
		if (graph.nodeCount() < 2) {
			return;
		}

		// node selection
		q[] nodes = null;
		Object coordorder = null;
		bt graph2D = null;
		if (graph instanceof bt) {
			graph2D = (bt) graph;
		}
		if (graph2D != null) {
			x nc = graph2D.selectedNodes();
			// Only a selection of two or more nodes limits the layout; with zero or one selected
			// node, every node of the graph is used.
			if (nc.size() > 1) {
				nodes = new q[nc.size()];
				int i = 0;
				while (nc.ok()) {
					nodes[i] = nc.node();
					nc.next();
					i++;
				}
			}
		}
		if (nodes == null) {
			nodes = graph.getNodeArray();
		}

		// nodes array for calculation
		double x, y, w, h;
		// In SEPARATE mode the array is twice as long: entry i is node i and entry i + n is its
		// label, so the indices line up in the write-back loop.
		Rectangle2D.Double[] rects = new Rectangle2D.Double[labelHandling == LabelHandling.SEPARATE && graph2D != null ? 2 * nodes.length
				: nodes.length];

		// type of shape
		boolean automaticShape = settings.shapeType.equals("automatic");
		boolean[] shapeTypeArray = new boolean[rects.length];

		// read coordinates & fill rects
		double dx, dy, lw, lh;
		NodeLabel label;
		for (int i = 0; i < nodes.length; i++) {
			q node = nodes[i];

			// node + label coords
			x = graph.getX(node);
			y = graph.getY(node);
			w = graph.getWidth(node);
			h = graph.getHeight(node);
			label = graph2D != null ? graph2D.getRealizer(node).getLabel() : null;
			if (graph2D != null && labelHandling != LabelHandling.IGNORE && label.isVisible()) {
				// label coords
				dx = label.getOffsetX();
				dy = label.getOffsetY();
				lw = label.getWidth();
				lh = label.getHeight();
				if (labelHandling == LabelHandling.MERGE) {
					// The merged box is the union of node and label, with the label offset
					// measured from the node's top-left. Example: node (0,0,10,10), offset (-5,12)
					// and a 20x4 label give (-5,0,20,16).
					rects[i] = new Rectangle2D.Double(Math.min(x, x + dx), Math.min(y, y + dy), Math.max(x + w, x + dx + lw)
							- Math.min(x, x + dx), Math.max(y + h, y + dy + lh) - Math.min(y, y + dy));
				} else {
					rects[i] = new Rectangle2D.Double(x, y, w, h);
					// Each label box is moved at random by up to one unit in x and in y.
					rects[i + nodes.length] = new Rectangle2D.Double(x + dx + 2 * Math.random() - 1, y + dy + 2 * Math.random() - 1, lw,
							lh);
				}
			} else {
				// without label or ignored label
				rects[i] = new Rectangle2D.Double(x, y, w, h);
				if (graph2D != null && labelHandling == LabelHandling.SEPARATE) {
					// A zero-size box at the node center fills the label slot of a hidden label,
					// so entry i + n is never null for the solver.
					rects[i + nodes.length] = new Rectangle2D.Double(x + w / 2, y + h / 2, 0, 0);
				}
			}

			// fill shapeType array
			if (automaticShape && graph2D != null) {
				// detect type of shape
				fS raker = new fS(graph2D.getRealizer(node));
				String type = fS.shapeTypeToStringMap().get(raker.getShapeType()).toString();
				// Ellipse and diamond shapes are flagged true; label entries stay false, and every
				// entry stays false when the shape type is not automatic.
				shapeTypeArray[i] = type.equals("Ellipse") || type.equals("Diamond");
			}
		}// for(i)

		// remove overlap
		Point2D.Double[] RO = null;
		if (!automaticShape) {
			RO = NodeOverlapRemoval.RemoveOverlap(rects, settings);
		} else {
			RO = NodeOverlapRemovalByShape.RemoveOverlap(rects, settings, shapeTypeArray);
		}

		// write centers back to nodes
		for (int i = 0; i < nodes.length; i++) {
			q node = nodes[i];
			if (graph2D != null && labelHandling == LabelHandling.SEPARATE) {
				graph.setCenter(node, RO[i].x, RO[i].y);
				NodeLabel nl = graph2D.getRealizer(node).getLabel();
				if (!nl.isVisible()) {
					continue;
				}
				// The node has already been moved, so getX and getY read its new top-left, and the
				// delta becomes the label's top-left relative to it.
				double deltaX = RO[i + nodes.length].x - graph.getX(node) - (double) nl.getWidth() / 2;
				double deltaY = RO[i + nodes.length].y - graph.getY(node) - (double) nl.getHeight() / 2;
				if (nl.hasFreePositioning()) {
					nl.setFreeOffset(deltaX, deltaY);
				} else {
					nl.setOffset(deltaX, deltaY);
				}
			} else if (graph2D != null && labelHandling == LabelHandling.MERGE) {
				// The node is shifted by the distance the merged box's center moved, which keeps
				// the label's offset from the node unchanged.
				double deltaX = RO[i].x - (rects[i].x + (rects[i].width / 2));
				double deltaY = RO[i].y - (rects[i].y + (rects[i].height / 2));
				graph.setCenter(node, graph.getCenterX(node) + deltaX, graph.getCenterY(node) + deltaY);
			} else {
				graph.setCenter(node, RO[i].x, RO[i].y);
			}
		}
	}// doLayout

	public NodeOverlapRemovalSettings getSettings() {
		return settings;
	}

	public void setLabelHandling(LabelHandling value) {
		labelHandling = value;

	}

	public enum LabelHandling {
		IGNORE("ignore"), SEPARATE("loose"), MERGE("append");

		private final String label;

		private LabelHandling(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

}// class
