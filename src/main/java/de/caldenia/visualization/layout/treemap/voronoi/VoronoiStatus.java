package de.caldenia.visualization.layout.treemap.voronoi;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.realizer.CaldeniaGroupNodeRealizer;

import kn.uni.voronoitreemap.interfaces.StatusObject;
import kn.uni.voronoitreemap.j2d.PolygonSimple;

import org.apache.log4j.Logger;
import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.view.NodeRealizer;
import org.calderio.graphml.base.Node;

/**
 * This class applies the computed polygons and polygon areas during the
 * algorithms execution to the corresponding nodes.
 * 
 */
public class VoronoiStatus implements StatusObject {

	/** Array of node items storing full parent-children-polygon tree information. */
	private final TreeItem[] parents;

	/** Array of nodes containing all grouped nodes with valid polygons. */
	private final Node[] mNodeInt;

	/** The Voronoi network. */
	private final Network net;

	/** The root polygon. */
	private final PolygonSimple root;

	/** The logger. */
	private static final Logger logger = Logger.getLogger(StatusObject.class);

	/**
	 * Instantiates a new Voronoi status.
	 * 
	 * @param mNodeInt
	 *            the indexed nodes, root is 0
	 * @param root
	 *            the root
	 */
	public VoronoiStatus(Node[] mNodeInt, PolygonSimple root) {
		this.mNodeInt = mNodeInt;
		this.root = root;
		// Polygons are written to the network active at construction time, not to one passed in by
		// the caller.
		net = Mediator.getInstance().getActiveNetwork();
		// Filled by finishedNode; slot i holds the item of i's parent, slot 0 a sentinel for the
		// root.
		parents = new TreeItem[mNodeInt.length];
	}

	@Override
	public void finished() {

		de.caldenia.gui.realizer.PolygonSimple polygon;
		NodeRealizer nr;

		// set the root node's polygon
		Graph2D g = net.getGraph2D();
		nr = g.getRealizer(mNodeInt[0]);
		CaldeniaGroupNodeRealizer vgnr = null;
		if (nr instanceof CaldeniaGroupNodeRealizer) {
			vgnr = (CaldeniaGroupNodeRealizer) nr;
			vgnr.setAutoBoundsEnabled(false);
			vgnr.setPolygon(new de.caldenia.gui.realizer.PolygonSimple(root),
					false);
		} else {
			// A non-group realizer is wrapped into a new group realizer carrying the polygon and
			// installed in its place.
			vgnr = new CaldeniaGroupNodeRealizer(g.getRealizer(mNodeInt[0]),
					new de.caldenia.gui.realizer.PolygonSimple(root), false);
			g.setRealizer(mNodeInt[0],vgnr);
		}

		// set all other nodes' polygons
		for (int i = 1; i < mNodeInt.length; i++) {
			// Looks up node i among its parent's children; a null result is only logged and the
			// node keeps its previous shape.
			polygon = parents[i].getPolygon(i);
			if (polygon != null) {
				vgnr = null;
				nr = g.getRealizer(mNodeInt[i]);
				if (nr instanceof CaldeniaGroupNodeRealizer) {
					vgnr = (CaldeniaGroupNodeRealizer) nr;
					vgnr.setAutoBoundsEnabled(false);
					vgnr.setPolygon(polygon, false);
				} else {
					vgnr = new CaldeniaGroupNodeRealizer(g
							.getRealizer(mNodeInt[i]), polygon, false);
					g.setRealizer(mNodeInt[i],vgnr);
				}

			} else {
				logger
						.error("something went wrong during the computation of the voronoi treemap");
			}

		}
	}

	@Override
	public void finishedNode(int node, int layer, int[] children,
			PolygonSimple[] polygon) {
		TreeItem t;
		if (polygon != null) {
			de.caldenia.gui.realizer.PolygonSimple[] polygons = new de.caldenia.gui.realizer.PolygonSimple[polygon.length];
			for (int i = 0; i < polygon.length; i++) {
				polygons[i] = new de.caldenia.gui.realizer.PolygonSimple(
						polygon[i]);
			}
			// Parent is set to node itself, so for each child c, parents[c].getParent() yields c's
			// parent index.
			t = new TreeItem(node, node, layer, children, polygons);
		} else
			t = new TreeItem(node, node, layer, children, null);

		// For the root, an extra item with parent -1 and single child 0 holds the root polygon, so
		// parents[0].getPolygon(0) returns it like for any other node.
		if (node == 0) {
			de.caldenia.gui.realizer.PolygonSimple[] polygons = { new de.caldenia.gui.realizer.PolygonSimple(
					root) };
			int[] c = { 0 };
			parents[0] = new TreeItem(-1, 0, 0, c, polygons);
			t.setParent(0);
		}

		// Leaves report no children and change nothing; all siblings share one item.
		if (children != null) {
			for (int child : children) {
				parents[child] = t;
			}
		}
	}

	/**
	 * Gets the computed areas.
	 * 
	 * @return the tree items, indexed by child node
	 */
	public TreeItem[] getAreas() {
		// Returns the internal array, not a copy.
		return parents;
	}

}
