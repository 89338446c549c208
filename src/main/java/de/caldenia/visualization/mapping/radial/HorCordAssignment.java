/*
 * Computes a horizontal coordinate for every node of a layered graph. The constructor first marks
 * edges that conflict with inner segments, then, for each of the four non-median orientations,
 * builds vertical blocks by aligning nodes with their median neighbours and compacts those blocks
 * horizontally. The narrowest of the four results is chosen as a reference, the other three are
 * moved to line up with it, and the median layout is the average of the two middle candidates per
 * node. The fields root, align, sink, shift and x are scratch state that each orientation
 * overwrites, so vertical_alignment must run before horizontal_compaction.
 */
package de.caldenia.visualization.mapping.radial;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.visualization.mapping.radial.RadialLevelVisualization.Orientation;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * This class assigns a layer independent horizontal position to each node 
 * with minimal edge crossing and nodes in the same level maintaining their 
 * (original) ordering.
 */
public class HorCordAssignment {

	private static final int ORIENT_COUNT = Orientation.values().length;
	protected bt viewGraph;
	protected List[] levels;
	protected int maxLevel;
	protected AttributeInterface level;
	protected AttributeInterface pos;
	protected AttributeInterface inner_segment_map;
	protected List[] upper_neighbors;
	protected List[] lower_neighbors;
	/**
	 * Indexed by each edge's b(); true means the edge must not be used to align two nodes into one
	 * block.
	 */
	protected boolean[] edge_is_marked;
	protected double[][] xPositions;
	protected double[] xMedian;
	protected q[] root;
	protected q[] align;
	q[] sink;
	double[] shift;
	/**
	 * Replaced by a fresh array on each horizontal_compaction call, so each orientation in
	 * xPositions keeps its own array.
	 */
	double[] x; // utility for horizontal_compaction

	public HorCordAssignment(Network network, List[] levels,
			AttributeInterface level, AttributeInterface pos,
			List[] upper_neighbors, List[] lower_neighbors) {

		this.viewGraph = network.getGraph2D();
		this.level = level;
		this.pos = pos;
		this.levels = levels;
		this.maxLevel = this.levels.length - 1;
		this.upper_neighbors = upper_neighbors;
		this.lower_neighbors = lower_neighbors;

		// Without the "inner_seg" edge attribute the constructor stops here, leaving xPositions
		// null, so getXPositions would then throw.
		if (!network.getEdgeAttributeManager().isAttribute("inner_seg")) {
			return;
		}

		this.inner_segment_map = (AttributeInterface) network.getEdgeAttributeManager()
				.getAttribute("inner_seg");
		this.edge_is_marked = new boolean[viewGraph.E()];

		for (int i = 0; i < viewGraph.E(); i++) {
			this.edge_is_marked[i] = false;
		}

		// Marking has to happen before any alignment, because vertical_alignment skips marked
		// edges.
		this.preprocess();

		xPositions = new double[ORIENT_COUNT][];
		xPositions[Orientation.MEDIAN.ordinal()] = new double[viewGraph.N()];

		for (Orientation o : Orientation.values()) {
			if (!o.equals(Orientation.MEDIAN)) {
				boolean up = o.equals(Orientation.UPPERLEFT) || o.equals(Orientation.UPPERRIGHT);
				boolean left = o.equals(Orientation.UPPERLEFT) || o.equals(Orientation.LOWERLEFT);

				vertical_alignment(up, left);
				horizontal_compaction(up, left);

				xPositions[o.ordinal()] = x;
			}
		}
		
		// Index 0 is never filled by the loops below; only indices 1 up to ORIENT_COUNT-1 hold
		// candidate layouts.
		double[] mins = new double[ORIENT_COUNT];
		double[] maxs = new double[ORIENT_COUNT];		
		double[] widths = new double[ORIENT_COUNT];
				
		for(int i=1; i<ORIENT_COUNT; i++){
			mins[i] = Double.MAX_VALUE;
			maxs[i] = -Double.MAX_VALUE;
		}		

		for (x nc = viewGraph.nodes(); nc.ok(); nc.next()) {
			int index = nc.node().d();
			for(int i=1; i<ORIENT_COUNT; i++){
				if (xPositions[i][index] < mins[i]) {
					mins[i] = xPositions[i][index];
				}
				if (xPositions[i][index] > maxs[i]) {
					maxs[i] = xPositions[i][index];
				}
			}
		}

		double smallestWidth = Double.MAX_VALUE; 
		int smallest = -1;
		
		// The narrowest layout keeps its coordinates and serves as the reference for the shift
		// below.
		for(int i=1; i<ORIENT_COUNT; i++){
			widths[i] = maxs[i] - mins[i];		
			if ( widths[i] < smallestWidth ){
				smallest = i;
				smallestWidth = widths[i];
			}
		}
		
		// Reached only if no width compares below Double.MAX_VALUE; the median array is then left
		// all zero.
		if ( smallest == -1 ){
			System.out.println("couldn't find smallest layout. exiting.");
			return;
		}
		
		// Each other layout is shifted by the difference between its extreme and the narrowest
		// layout's extreme: the maximum for the right layouts, the minimum for the left ones.
		for (x nc = viewGraph.nodes(); nc.ok(); nc.next()) {
			int index = nc.node().d();
			if ( smallest != Orientation.UPPERLEFT.ordinal()){
				xPositions[Orientation.UPPERLEFT.ordinal()][index] -= (mins[Orientation.UPPERLEFT.ordinal()]-mins[smallest]);						
			}
			if ( smallest != Orientation.UPPERRIGHT.ordinal()){
				xPositions[Orientation.UPPERRIGHT.ordinal()][index] -= (maxs[Orientation.UPPERRIGHT.ordinal()]-maxs[smallest]);						
			}
			if ( smallest != Orientation.LOWERLEFT.ordinal()){
				xPositions[Orientation.LOWERLEFT.ordinal()][index] -= (mins[Orientation.LOWERLEFT.ordinal()]-mins[smallest]);						
			}
			if ( smallest != Orientation.LOWERRIGHT.ordinal()){
				xPositions[Orientation.LOWERRIGHT.ordinal()][index] -= (maxs[Orientation.LOWERRIGHT.ordinal()]-maxs[smallest]);						
			}
			xPositions[Orientation.MEDIAN.ordinal()][index] = averageMedian(index);
		}
	}

	
	/**
	 * Takes the mean of the two middle candidate positions after sorting; with four candidates 0,
	 * 2, 3, 9 the result is (2+3)/2 = 2.5.
	 */
	private double averageMedian(int index) {
		double[] arr = new double[ORIENT_COUNT-1];
		
		for(int i=1; i<ORIENT_COUNT; i++){
			arr[i-1] = xPositions[i][index];
		}
		
		Arrays.sort(arr);
		
		return (arr[1]+arr[2])/2;
	}


	/**
	 * Sets entries of marked indicating whether edges are marked as inner
	 * segments
	 */
	public void preprocess() {

		int P_leftbound = 1;
		int P_rightbound = 1;
		boolean markedEdgeFound;
		q node_i1j;
		q node_ij;
		d edge_ij;
		int P_ij;

		// Only levels 2 through maxLevel-2 are scanned as upper levels, paired with the level
		// below them at i+1; pos values are 1-based.
		for (int i = 2; i < (maxLevel - 1); i++) {
			
			P_leftbound = 0;
			markedEdgeFound = false;
			P_rightbound = 1;

			for (int j = 1; j <= levels[i + 1].size(); j++) {
				
				markedEdgeFound = false;
				node_i1j = (q) levels[i + 1].get(j - 1);
				node_ij = null;

				for (e ec = node_i1j.j(); ec.ok(); ec.next()) {
					d edge = ec.edge();
					if (this.inner_segment_map.getBool(edge)
							&& this.level.getInt(edge.a(node_i1j)) == i) {
						markedEdgeFound = true;
						node_ij = edge.a(node_i1j);
					}
				}

				// A segment ends at a node with an inner-segment edge, or at the last node of the
				// level, where the right bound becomes the size of level i.
				if (j == levels[i + 1].size() || markedEdgeFound) {
					if (markedEdgeFound) {
						P_ij = this.pos.getInt(node_ij);
					} else {
						P_ij = levels[i].size();
					}

					for (; P_rightbound <= j; P_rightbound++) {
						node_i1j = (q) levels[i + 1].get(P_rightbound - 1);

						for (Iterator it = this.upper_neighbors[node_i1j.d()]
								.iterator(); it.hasNext();) {

							q node_uk = (q) it.next();
							edge_ij = node_i1j.c(node_uk);
							int P_uk = this.pos.getInt(node_uk);

							// Marks every edge from the nodes of the current segment whose upper
							// end lies outside [P_leftbound, P_ij], so that it would cross an
							// inner segment.
							if ((P_uk < P_leftbound || P_uk > P_ij)
									&& edge_ij != null) {
								edge_is_marked[edge_ij.b()] = true;
							}
						}
					}
					P_leftbound = P_ij;
				}
			}
		}
	}

	
	void vertical_alignment(boolean up, boolean left) {
		this.root = new q[this.viewGraph.N()];
		this.align = new q[this.viewGraph.N()];

		for (x nc = viewGraph.nodes(); nc.ok(); nc.next()) {
			root[nc.node().d()] = nc.node();
			align[nc.node().d()] = nc.node();
		}

		if (maxLevel < 2)
			return;

		int startL = up ? 1 : maxLevel;
		int r;

		for (int i = startL; (up && i <= maxLevel) || (!up && i > 0); i = up ? i + 1
				: i - 1) {
			// r := INT_MIN (left) or INT_MAX (right)
			r = left ? Integer.MIN_VALUE : Integer.MAX_VALUE;

			for (int k_ = left ? 1 : levels[i].size(); (left && k_ <= levels[i]
					.size()) || (!left && k_ > 0); k_ = left ? k_ + 1 : k_ - 1) {

				q node_ik = (q) levels[i].get(k_ - 1);
				q[] nodes_j;

				if (up) {
					nodes_j = (q[]) upper_neighbors[node_ik.d()]
							.toArray(new q[0]);
				} else {
					nodes_j = (q[]) lower_neighbors[node_ik.d()]
							.toArray(new q[0]);
				}

				if (nodes_j.length > 0) {
					// Picks the one or two median neighbours, 0-based: with 4 neighbours 2.5 gives
					// indices 1 and 2, with 3 neighbours both are 1.
					double median_double = (nodes_j.length + 1) / 2.0;
					int median_low = (int) Math.floor(median_double) - 1;
					int median_high = (int) Math.ceil(median_double) - 1;
					int m;

					if (left) {
						m = median_low;
					} else {
						m = median_high;
					}

					for (; (left && m <= median_high)
							|| (!left && m >= median_low); m = left ? m + 1
							: m - 1) {

						// A node joins at most one block, so once it is aligned the remaining
						// median candidate is skipped.
						if (align[node_ik.d()] == node_ik) {
							q node_um = nodes_j[m];
							d edge = node_um.c(node_ik);
							// Requiring the neighbour's position to be beyond r keeps alignments
							// in one level from crossing each other.
							if (edge != null && !edge_is_marked[edge.b()]
									&& ((left && r < pos.getInt(node_um)) || (!left && r > pos
											.getInt(node_um)))) {
								align[node_um.d()] = node_ik;
								root[node_ik.d()] = root[node_um.d()];
								// The last node of a block points back to the root, closing the
								// cycle that place_block walks.
								align[node_ik.d()] = root[node_ik.d()];
								r = pos.getInt(node_um);
							}
						}
					}
				}
			}
		}
	}

	
	void horizontal_compaction(boolean up, boolean left) {
		int layoutSize = viewGraph.N();
		this.sink = new q[layoutSize];
		this.shift = new double[layoutSize];
		this.x = new double[layoutSize];

		// Init
		for (x nc = viewGraph.nodes(); nc.ok(); nc.next()) {
			this.sink[nc.node().d()] = nc.node();
			this.shift[nc.node().d()] = Double.POSITIVE_INFINITY;
			this.x[nc.node().d()] = Double.NaN;
		}

		for (x nc = viewGraph.nodes(); nc.ok(); nc.next()) {

			if (root[nc.node().d()] == nc.node()) {
				place_block(nc.node());
			}
		}

		// Roots are read from this copy because the loop below overwrites x for roots as well as
		// for their members.
		double[] xCoords_root = new double[x.length];
		System.arraycopy(x, 0, xCoords_root, 0, xCoords_root.length);

		for (x nc = viewGraph.nodes(); nc.ok(); nc.next()) {
			q node_v = nc.node();
			q node_root_v = root[node_v.d()];

			x[node_v.d()] = xCoords_root[node_root_v.d()];

			double shift_root_v = shift[sink[node_root_v.d()].d()];

			// An infinite shift means the class of this sink was never constrained against another
			// class.
			if (shift_root_v < Double.POSITIVE_INFINITY) {
				x[node_v.d()] += shift_root_v;
			}
		}
	}

	
	void place_block(q v) {
		int j = v.d();
		
		// NaN marks an unplaced block; Double.compare treats NaN as equal to NaN, whereas == would
		// never match.
		if ( Double.compare(x[j], Double.NaN) == 0){
			x[j] = 0.0;
			q w = v;
			do {
				// if pos[w]>0 then
				if (this.pos.getInt(w) > 1) {
					q u = (q) levels[level.getInt(w)].get(pos.getInt(w) - 2);
					// u:=root[pred[w]]
					q u_root = root[u.d()];
					int i = u_root.d();
					place_block(u_root);
					if (sink[j] == v) {
						sink[j] = sink[i];
					}
					if (sink[j] != sink[i]) {
						// The minimum gap is 1 divided by the level number, so level 4 requires
						// 0.25 while level 1 requires 1.0.
						shift[sink[i].d()] = Math.min(shift[sink[i].d()],
								x[j] - x[i] - (1.0 / level.getInt(w)));
					} else {
						x[j] = Math.max(x[j], x[i]
								+ (1.0 / level.getInt(w)));
					}
				}
				w = align[w.d()];
			} while (w != v);
		}
	}

	/**
	 * Returns the stored array itself, so any change by a caller alters the layout kept here.
	 */
	double[] getXPositions(Orientation o) {
		return xPositions[o.ordinal()];
	}
}
