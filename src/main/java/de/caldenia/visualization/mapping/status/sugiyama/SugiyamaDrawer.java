/*
 * Places the nodes of a layered graph copy. Each layer is centred horizontally with fixed spacing
 * and set at a height derived from its representative's distance value. Real nodes are moved in
 * the network's graph, while dummy nodes become bend points of the original edges they replace.
 * setLayers, setLayerRepresentatives and setStatusGraph must all be called before assignPositions,
 * and the layer and representative arrays are read by the same index.
 */
package de.caldenia.visualization.mapping.status.sugiyama;

import de.caldenia.visualization.mapping.status.StatusCoordinatesDrawer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.calderio.graphml.base.Edge;
import org.calderio.graphml.base.Node2;
import org.calderio.graphml.base.NodeCursor;
import org.calderio.graphml.base.NodeList;
import org.calderio.graphml.geom.DoublePoint;
import org.calderio.graphml.view.Graph2D;

public class SugiyamaDrawer extends StatusCoordinatesDrawer {
	private static final Logger logger = Logger.getLogger(SugiyamaDrawer.class);

	private static final double INTRA_LAYER_SEPERATOR = 40; // distance between neighbouring nodes of a layer
	
	private SugiyamaGraphCopy extendedGraph;
	
	private NodeList[] layerLists;
	
	private Node2[] layerRepresentatives;

	public SugiyamaDrawer() {
		super();
	}

	protected void assignPositions() {
		int j = 0;
		HashMap bendpointMappingToOriginalOrientation = new HashMap();
		for (Iterator iter = Arrays.asList(layerLists).iterator(); iter
				.hasNext(); j++) {
			double startX;
			NodeList curList = (NodeList) iter.next();
			// Centres the layer on nodesArea. Four nodes give startX = cx + 20 - 80 = cx - 60, so
			// the x values are cx-60, cx-20, cx+20 and cx+60; three nodes give startX = cx - 40,
			// so cx-40, cx and cx+40.
			if (curList.size() % 2 == 0) {
				startX = nodesArea.getCenterX() + INTRA_LAYER_SEPERATOR / 2
						- (curList.size()) / 2 * INTRA_LAYER_SEPERATOR;
			} else {
				startX = nodesArea.getCenterX() - ((curList.size()) / 2)
						* INTRA_LAYER_SEPERATOR;
			}

			int i = 0;

			// The height is the area's top plus the representative's distance times the area
			// height, so every node of the layer, real or dummy, shares it.
			double curY = (nodesArea.getMinY() + model.getDistance()
					.getDouble(layerRepresentatives[j])
					* nodesArea.getHeight());
			NodeCursor nc = curList.cursor();
			while (nc.ok()) {
				if (extendedGraph.isDummy(nc.node())) {
					Edge e = extendedGraph.getOriginalEdge(nc.node());

					if (e != null) {
						extendedGraph.getOriginalGraph().getEdgeLayout(e)
								.addPoint(startX + i * INTRA_LAYER_SEPERATOR,
										curY);
						// Besides being added as a bend point, each coordinate is recorded per
						// edge in the order layers are visited, for the reordering pass below.
						if (!bendpointMappingToOriginalOrientation
								.containsKey(e))
							bendpointMappingToOriginalOrientation.put(e,
									new ArrayList());

						((List) bendpointMappingToOriginalOrientation.get(e))
								.add(new DoublePoint(
										startX + i * INTRA_LAYER_SEPERATOR,
										curY));
					}
				} else {
					Node2 curNode = (Node2) extendedGraph.getOriginal(nc.node());
					model.getNetwork().getGraph2D().getRealizer(curNode)
							.setCenterX(
									startX + i * INTRA_LAYER_SEPERATOR);
					// After the realizer's x is set, the inherited setCenter receives the node's
					// distance scaled by getSize(nodesArea).
					setCenter(
							curNode,
							model.getDistance()
									.getDouble(curNode)
									* getSize(nodesArea));
				}
				nc.next();
				i++;
			}
		}
		for (Iterator iter = bendpointMappingToOriginalOrientation.keySet()
				.iterator(); iter.hasNext();) {
			Edge curEdge = (Edge) iter.next();

			// When compare ranks the source after the target, the recorded points are written back
			// in reverse order, starting at bend index 0, so the sequence runs the other way along
			// the edge.
			if (compare(curEdge.source(), curEdge.target()) > 0) {
				List curList = (List) bendpointMappingToOriginalOrientation
						.get(curEdge);
				int i = 0;
				for (int k = curList.size() - 1; k >= 0; k--) {
					extendedGraph.getOriginalGraph().getEdgeLayout(curEdge).setPoint(i, ((DoublePoint) curList.get(k)).x, ((DoublePoint) curList.get(k)).y);
					i++;
				}
			}
		}
	}
	
	public void setLayers(NodeList[] nl) {
		layerLists = nl;
	}
	
	public void setLayerRepresentatives(Node2[] nds) {
		layerRepresentatives = nds;
	}	
	
	public void setStatusGraph(SugiyamaGraphCopy graph) {
		extendedGraph = graph;
	}		
	
	/**
	 * Only BOTTOM_TOP and LEFT_RIGHT compare coordinates, and equal coordinates give -1. Any other
	 * orientation gives 0, so assignPositions never reverses those edges.
	 */
	private int compare(Node2 n1, Node2 n2) {
		Graph2D g = model.getNetwork().getGraph2D();
		switch (orientation) {
		case BOTTOM_TOP:
			if (g.getCenterY(n1) > g.getCenterY(n2)) {
				return 1;
			} else {
				return -1;
			}
		case LEFT_RIGHT:
			if (g.getCenterX(n1) > g.getCenterX(n2)) {
				return 1;
			} else {
				return -1;
			}
		default:
			return 0;
		}
	}
}
