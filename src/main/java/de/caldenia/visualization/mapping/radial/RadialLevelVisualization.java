/*
 * Lays out a network whose nodes carry integer "level" and "pos" attributes either as horizontal
 * layers or as concentric rings. doLayout buckets nodes by level and sorts each level by pos. It
 * records, for every edge, which end sits one level up and which one level down, and hands these
 * lists to HorCordAssignment for an x coordinate per node. It then either places nodes at (x,
 * level) with straight edges, or maps x to an angle and level to a radius, drawing spline edges
 * whose bends follow the rings. setNetwork must be called before doLayout; the arrays built there
 * are kept in fields until the next run.
 */
package de.caldenia.visualization.mapping.radial;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.realizer.CaldeniaPolyLineEdgeRealizer;
import de.caldenia.gui.realizer.CaldeniaSplineEdgeRealizer;
import de.caldenia.util.LayoutUtils;
import de.caldenia.visualization.layout.CircleDrawable;
import de.caldenia.visualization.mapping.NodeVisualization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.P.az;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.P.dh;
import org.calderio.graphml.P.y;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.i.t;

/**
 * Baut die Knoten in ein Level-Array ein und ordnet diese nach der Median-Heuristik an.
 */
public class RadialLevelVisualization implements NodeVisualization {

	public enum Orientation {MEDIAN,UPPERLEFT,UPPERRIGHT,LOWERLEFT,LOWERRIGHT};

	/**
	 * Feature identifier.
	 */
	public static final String FEATURE_ID = "layoutAlgo.radial_level";

	protected Network network;
	/**
	 * Index i holds the nodes whose weight is i; a level with no nodes stays null.
	 */
	protected List levels[];
	protected int maxLevel;
	/**
	 * Both neighbour arrays are indexed by each node's d() value and sized by graph2D.N(); "upper"
	 * holds neighbours whose weight is one lower than the node's own.
	 */
	protected List upper_neighbors[]; // a list of all upper neighbours for each node
	protected List lower_neighbors[]; // a list of all lower neighbours for each node
	private Orientation orientation;
	private boolean radialEnabled;
	private boolean backgroundEnabled;
	private boolean updateEnabled = true;
	private AttributeInterface weight;

	public RadialLevelVisualization() {
		this(Orientation.MEDIAN, true, true);
	}

	public RadialLevelVisualization(Orientation orientation, boolean radialEnabled, boolean backgroundEnabled) {
		this.orientation = orientation;
		this.radialEnabled = radialEnabled;
		this.backgroundEnabled = backgroundEnabled;
	}

	/**
	 * Re-arms a run: restores updateEnabled to true and replaces all three layout options at once.
	 */
	public void main(Orientation orientation, boolean radialEnabled, boolean backgroundEnabled) {
		this.updateEnabled = true;
		this.orientation = orientation;
		this.radialEnabled = radialEnabled;
		this.backgroundEnabled = backgroundEnabled;
	}

	public void setNetwork(Network network) {
		this.network = network;
	}

	public void setWeight(AttributeInterface weight) {
		this.weight = weight;
	}

	public String getName() {
		return "Radial Layers";
	}

	public String getLevel() {
		return "Level.Prominence";
	}

	public String getProperty() {
		return "Property.RadialLayers";
	}

	public void doLayout() {
		final bt graph2D = network.getGraph2D();
		final ce graphView = (ce) graph2D.getCurrentView();

		// Without both attributes the whole layout is skipped and nothing changes.
		if (network.getNodeAttributeManager().isAttribute("level")
				&& network.getNodeAttributeManager().isAttribute("pos")) {
			final AttributeInterface pos = (AttributeInterface) network.getNodeAttributeManager().getAttribute(
					"pos");

			for (az drawable : (Collection<az>) graphView.J()) {
				graphView.d(drawable);
			}

			// The fallback is stored in the field, so later runs keep using "level" until
			// setWeight replaces it.
			if (weight == null)
				weight = (AttributeInterface) network.getNodeAttributeManager().getAttribute("level");

			// Starting at -1 means an empty graph yields maxLevel -1 and a zero-length levels
			// array.
			maxLevel = -1;
			x nc = graph2D.nodes();
			while (nc.ok()) {
				if (weight.getInt(nc.node()) > maxLevel)
					maxLevel = weight.getInt(nc.node());
				nc.next();
			}

			levels = new ArrayList[maxLevel + 1];
			upper_neighbors = new ArrayList[graph2D.N()];
			lower_neighbors = new ArrayList[graph2D.N()];

			/** Initialisierung */
			nc = graph2D.nodes();
			while (nc.ok()) {
				upper_neighbors[nc.node().d()] = new ArrayList();
				lower_neighbors[nc.node().d()] = new ArrayList();

				int i = weight.getInt(nc.node());
				if (levels[i] == null)
					levels[i] = new ArrayList();
				levels[i].add(nc.node());

				nc.next();
			}

			// sortiere alle ebenen nach dem pos-attribut
			PosComparator dblcmp = new PosComparator(pos);
			for (int i = 1; i <= maxLevel; ++i) {
				Collections.sort(levels[i], dblcmp);
			}

			/** Nachbarn bestimmen */
			e ec = graph2D.edges();
			while (ec.ok()) {
				q u = network.getSource(ec.edge());
				q v = network.getTarget(ec.edge());

				// An edge must join adjacent levels; e.g. u at level 3 and v at level 2 makes v an
				// upper neighbour of u and u a lower neighbour of v.
				if (weight.getInt(u) == weight.getInt(v) + 1) {
					upper_neighbors[u.d()].add(v);
					lower_neighbors[v.d()].add(u);
				} else if ((weight.getInt(u) + 1) == weight.getInt(v)) {
					upper_neighbors[v.d()].add(u);
					lower_neighbors[u.d()].add(v);
				} else {
					// Any edge spanning zero or several levels stops the run here, before any node
					// is moved.
					System.out.println(" ERROR: given graph is no proper layered graph");
					return;
				}

				ec.next();
			}

			nc = graph2D.nodes();
			while (nc.ok()) {
				Collections.sort(upper_neighbors[nc.node().d()], dblcmp);
				Collections.sort(lower_neighbors[nc.node().d()], dblcmp);
				nc.next();
			}

			HorCordAssignment algo = new HorCordAssignment(network, levels, weight, pos, upper_neighbors, lower_neighbors);

			// The level number itself becomes the y value in the flat layout and the radius in the
			// radial one.
			final double[] xcoord = algo.getXPositions(orientation);
			/** radius festlegen */
			{
				double dist = 1.0;
				final double[] ycoord = new double[graph2D.N()];
				nc = graph2D.nodes();
				while (nc.ok()) {
					ycoord[nc.node().d()] = weight.getInt(nc.node());
					nc.next();
				}

				// Flat mode: nodes go to (x, level) and every edge gets a straight polyline before
				// the graph is fitted to the view width.
				if (!radialEnabled) {
					final q[] nodes = graph2D.getNodeArray();
					int i = 0;
					nc = graph2D.nodes();
					while (nc.ok()) {
						int index = nc.node().d();
						graph2D.setCenter(nodes[index], xcoord[index], ycoord[index]);
						nc.next();
					}

					e edgeCursor = graph2D.edges();
					while (edgeCursor.ok()) {
						edgeCursor.edge().d().d();
						CaldeniaPolyLineEdgeRealizer polyLine = new CaldeniaPolyLineEdgeRealizer();
						polyLine.clearBends();
						polyLine.setLineType(dh.b);

						graph2D.setRealizer(edgeCursor.edge(), polyLine);
						edgeCursor.next();
					}
					LayoutUtils.fitGraph(graph2D, graphView.getSize().width, new t(0.0, 0.0));
					Mediator.getInstance().getWindow().doFitContent();
				} else {
					double max = 0.0;
					boolean center_exists = false;
					q mn = null;

					// consider center node
					if (levels[1].size() == 1) { // means center node exists (only one node on level 1)
						center_exists = true;
						mn = (q) levels[1].get(0);

						// reduce all levels
						nc = graph2D.nodes();
						while (nc.ok()) {
							ycoord[nc.node().d()] -= 1;
							nc.next();
						}

						xcoord[mn.d()] = 0.0;
						ycoord[mn.d()] = 0.0;

						for (int i = 1; i < maxLevel; ++i) {
							levels[i] = levels[i + 1];
						}
						levels[maxLevel] = null;
						maxLevel -= 1;

					}

					// findMax
					for (int i = 1; i <= maxLevel; ++i) {
						double minimum = Double.MAX_VALUE;
						double maximum = -Double.MAX_VALUE;
						for (Iterator it = levels[i].iterator(); it.hasNext();) {
							q curNode = (q) it.next();
							if (xcoord[curNode.d()] < minimum) {
								minimum = xcoord[curNode.d()];
							}

							if (xcoord[curNode.d()] > maximum) {
								maximum = xcoord[curNode.d()];
							}
						}

						double cur = maximum - minimum + dist / i;
						if (cur > max) {
							max = maximum - minimum + (dist / i);
						}
					}

					double[] new_x = new double[graph2D.N()];
					double[] new_y = new double[graph2D.N()];
					int i = 0;

					q[] nodes = graph2D.getNodeArray();
					nc = graph2D.nodes();
					while (nc.ok()) {
						int index = nc.node().d();
						// Polar mapping: angle = 2π·x/max and radius = level, e.g. max 4, x 1,
						// level 2 gives angle π/2 and centre (0, 2).
						new_x[index] = ycoord[index] * Math.cos(Math.PI * 2.0 / max * xcoord[index]);
						new_y[index] = ycoord[index] * Math.sin(Math.PI * 2.0 / max * xcoord[index]);
						graph2D.setCenter(nodes[index], new_x[index], new_y[index]);
						nc.next();
					}

					e edgeCursor = graph2D.edges();
					while (edgeCursor.ok()) {
						int source_index = edgeCursor.edge().c().d();
						int target_index = edgeCursor.edge().d().d();

						// Edges touching the hub stay straight, since a radius-0 end has no ring
						// to follow.
						if (center_exists && (edgeCursor.edge().c() == mn || edgeCursor.edge().d() == mn)) {
							CaldeniaPolyLineEdgeRealizer polyLine = new CaldeniaPolyLineEdgeRealizer();
							polyLine.clearBends();
							polyLine.setLineType(dh.b);

							graph2D.setRealizer(edgeCursor.edge(), polyLine);
						} else {
							CaldeniaSplineEdgeRealizer spline = new CaldeniaSplineEdgeRealizer();

							spline.clearBends();
							spline.setLineType(dh.b);

							// Bends are placed at t = 0.2, 0.4, … below 1 by interpolating x and
							// radius linearly and then mapping to polar form, so the spline curves
							// along the rings instead of cutting across them.
							for (double t = 0.2; t < 1; t += 0.2) {

								double coord_x = (1 - t) * xcoord[source_index] + t * xcoord[target_index];
								double coord_r = (1 - t) * ycoord[source_index] + t * ycoord[target_index];

								spline.appendBend(coord_r * Math.cos(Math.PI * 2.0 / max * coord_x), coord_r
										* Math.sin(Math.PI * 2.0 / max * coord_x));
							}

							graph2D.setRealizer(edgeCursor.edge(), spline);
						}

						edgeCursor.next();
					}

					if (backgroundEnabled) {
						double midX = 0.0;
						double midY = 0.0;

						double[] bounds = LayoutUtils.getBoundingBox(graph2D);
						double width = graphView.getSize().width;
						// The view height keeps the bounding box's aspect ratio; bounds are used
						// as [minX, maxX, minY, maxY].
						double height = (width * (bounds[3] - bounds[2])) / (bounds[1] - bounds[0]);
						double deltaX = bounds[1] - bounds[0];
						double deltaY = bounds[3] - bounds[2];
						double newX = width * (midX - bounds[0]) / deltaX;
						double newY = height * (midY - bounds[2]) / deltaY;
						// The origin and the point at distance 1 from it are mapped into view
						// space; their difference doubled gives the diameter of one ring unit for
						// the background drawable.
						double newDiameter = (height * (1 - bounds[2]) / deltaY - newY) * 2;
						graphView.c(new CircleDrawable(Mediator.getInstance(), newX, newY, newDiameter, maxLevel));
					}
					// The bounds are taken before fitGraph runs because fitGraphBends maps every
					// bend from these pre-fit bounds.
					double[] origBounds = LayoutUtils.getBoundingBox(graph2D);
					LayoutUtils.fitGraph(graph2D, graphView.getSize().width, new t(0.0, 0.0));
					fitGraphBends(graph2D, graphView.getSize().width, new t(0.0, 0.0), origBounds);
				}
			}
		}
	}

	public boolean isUpdateEnabled() {
		return updateEnabled;
	}

	public void setUpdateEnabled(boolean updateEnabled) {
		this.updateEnabled = updateEnabled;

	}

	/**
	 * Linearly maps each bend from the given bounds into a box width wide whose height keeps the
	 * aspect ratio, shifted by offset. For example, bounds [-2, 2, -1, 1] with width 400 give
	 * height 200, and a bend at (0, 0) moves to (200, 100). A zero extent on either axis collapses
	 * that axis to the offset instead of dividing by zero.
	 */
	private void fitGraphBends(bt graph, double width, t offset, double[] bounds) {
		if (bounds == null) {
			return;
		}
		double width2 = bounds[1] - bounds[0];
		double height = width2 == 0 ? width : (width * (bounds[3] - bounds[2])) / width2;
		double xs = 0;
		double ys = 0;
		if (offset != null) {
			xs = offset.a();
			ys = offset.b();
		}

		double denomX = width2;
		double denomY = bounds[3] - bounds[2];
		if (denomX == 0) {
			denomX = 1;
			width = 0;
		}
		if (denomY == 0) {
			denomY = 1;
			height = 0;
		}

		for (y bc = graph.bends(); bc.ok(); bc.next()) {
			org.calderio.graphml.P.x b = bc.a();
			double oldX = b.b();
			double oldY = b.c();
			b.a(xs + (width * (oldX - bounds[0]) / denomX), ys + (height * (oldY - bounds[2]) / denomY));
		}
	}
}
