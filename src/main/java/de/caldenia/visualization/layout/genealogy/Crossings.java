/*
 * Reduces edge crossings in a layered drawing after the superclass run. Edges whose d() end lies
 * more than one layer after the c() end are first split into chains of new nodes, one per skipped
 * layer, so each layer pair can be compared directly. A shared node map holds each node's index in
 * its layer list and has to stay equal to that index, so every reordering step rewrites it. A
 * barycenter sweep then sorts the layers, and a greedy pass swaps adjacent nodes while the total
 * crossing count, found by counting merge-sort inversions, keeps falling.
 */
package de.caldenia.visualization.layout.genealogy;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.calderio.graphml.N.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;

public class Crossings extends Layers {

	protected static final int TARGETORDER = 2;
	protected static final int SOURCEORDER = 1;
	private boolean useBaryCenter = true;
	private boolean useGreedySwitch = true;
	/**
	 * Maps each split original edge to its inserted nodes, in order from the c() end to the d()
	 * end.
	 */
	private h dummyMap;
	/**
	 * Index of each node within its layer list. Every crossing count reads it, so any reordering
	 * of a list must update it too.
	 */
	private A_2 NodePosition;
	private O hiddenEdges;

	protected h getDummyMap() {
		return this.dummyMap;
	}

	public void setUseBaryCenter(boolean flag) {
		this.useBaryCenter = flag;
	}

	public void setUseGreedySwitch(boolean flag) {
		this.useGreedySwitch = flag;
	}

	protected O getHiddenEdges() {
		return this.hiddenEdges;
	}

	@Override
	protected void mainrun() {
		super.mainrun();
		this.insertDummyNodes();
		// Positions are filled only after the dummy nodes are inserted, so the chain nodes get
		// entries as well.
		this.NodePosition = this.net.getGraph2D().createNodeMap();

		ArrayList list = this.getNodeLayers();
		for (int i = 0; i < list.size(); i++) {
			List l = (List) list.get(i);
			for (int j = 0; j < l.size(); j++) {
				q node = (q) l.get(j);
				this.NodePosition.setInt(node, j);
			}
		}

		// The barycenter sweep runs first, so the greedy switching starts from the order it
		// leaves.
		if (this.useBaryCenter)
			this.minimizeCrossingsBaryCenter();

		if (this.useGreedySwitch)
			this.minimizeCrossingsGreedySwitch();
	}

	private void insertDummyNodes() {
		A_2 nodeLayer = this.getNodeLayer();
		bt graph = this.net.getGraph2D();
		ArrayList list = this.getNodeLayers();
		this.dummyMap = this.net.getGraph2D().createEdgeMap();
		this.hiddenEdges = new O(this.net.getGraph2D());

		e ec = graph.edges();
		while (ec.ok()) {
			d e = ec.edge();

			int layerSource = nodeLayer.getInt(e.c());
			int layerTarget = nodeLayer.getInt(e.d());

			// Only forward spans of two or more layers are split. For example, layers 1 and 4 give
			// new nodes in layers 2 and 3, joined as c()→2→3→d(). Edges created here span adjacent
			// layers, so they never pass this test.
			if ((layerTarget - layerSource) > 1) {
				q source = e.c();
				q target = e.d();
				q dummy = source;
				List dummies = new LinkedList();
				for (int i = layerSource + 1; i < layerTarget; i++) {
					dummy = graph.createNode();
					dummies.add(dummy);
					nodeLayer.setInt(dummy, i);
					((List) list.get(i)).add(dummy);
					eW nr = graph.getRealizer(dummy);
					nr.setCenterY(i * Layers.SCALE);
					nr.setFillColor(new Color(255, 0, 0));
					graph.createEdge(source, dummy);
					source = dummy;
				}

				// Closes the chain from its last node. The original edge is recorded and hidden,
				// not removed.
				graph.createEdge(dummy, target);
				this.dummyMap.set(e, dummies);
				this.hiddenEdges.hide(e);
			}
			ec.next();
		}
	}

	private void minimizeCrossingsBaryCenter() {
		A_2 nodeBaryC = this.net.getGraph2D().createNodeMap();
		// Sweeps from the last layer pair toward the first and sorts only the lower layer of each
		// pair, so layer i-1 is sorted against the already updated order of layer i.
		for (int i = this.getNodeLayers().size() - 1; i > 0; i--) {
			int layerA = i - 1;
			int layerB = i;
			this.goThroughLayerBaryCenter(layerA, layerB, layerA, nodeBaryC);
			// sort layerA according to baryC
			List list = (List) this.getNodeLayers().get(layerA);
			Collections.sort(list, new ComparatorBaryCenter(this, nodeBaryC));
			// Rewrites the positions so that the next step and the greedy pass see the new order.
			for (int j = 0; j < list.size(); j++) {
				q node = (q) list.get(j);
				this.NodePosition.setInt(node, j);
			}
		}
		this.net.getGraph2D().disposeNodeMap(nodeBaryC);
	}

	private void goThroughLayerBaryCenter(int layer,
			int layerCross, int layerWithBaryC, A_2 nodeBaryC) {

		List list = (List) this.getNodeLayers().get(layer);
		// Furthest right or left layer, so there is no crossings
		if (layerCross == layerWithBaryC)
			return;

		for (Iterator iter = list.iterator(); iter.hasNext();) {
			q node = (q) iter.next();
			long sum = 0;
			double degree = node.c();
			e c = node.l();
			while (c.ok()) {
				d e = c.edge();
				q opposite = e.a(node);
				// Adding one makes positions count from one, so any node with l() edges scores
				// above the 0.0 given when c() is zero. For example, opposite ends at 0 and 2 give
				// a sum of 4, and with c() equal to 2 the value is 2.0.
				sum += (this.NodePosition.getInt(opposite) + 1);
				c.next();
			}
			// Guards the division. Collections.sort is stable, so nodes with equal values keep
			// their previous relative order.
			if (degree == 0)
				nodeBaryC.setDouble(node,  0.0);
			else
				nodeBaryC.setDouble(node,  sum / degree);
		}

	}

	private void minimizeCrossingsGreedySwitch() {
		boolean isMinimal = false;
		bt graph = this.net.getGraph2D();
		ArrayList list = this.getNodeLayers();
		int newCrossings, oldCrossings;
		// Repeats the forward and backward passes until the total stops falling. The total is a
		// nonnegative integer that must drop every round, so the loop ends.
		while (!isMinimal) {
			isMinimal = true;
			// number of crossings
			oldCrossings = 0;
			for (int layer = 0; layer < list.size() - 1; layer++) {
				int layerA = layer;
				int layerB = layer + 1;
				oldCrossings += this.giveCrossings(layerA,
						layerB, layerB);
			}
				// Layer forward swapping
				for (int fixLayer = 0; fixLayer < list.size() - 1; fixLayer++) {
					// The forward pass reorders layer fixLayer+1 against fixLayer using l() edges,
					// because layer equals layerWithBaryC.
					int layerA_swap = fixLayer;
					int layerB_swap = fixLayer + 1;
					// Only swap between the next and previous layer
					this.goThroughLayer(
							layerB_swap, layerA_swap,
							layerB_swap);
				}
				// Layer backwards swapping
				for (int fixLayer = list.size() - 1; fixLayer > 0; fixLayer--) {
					// The backward pass reorders layer fixLayer-1 against fixLayer using k()
					// edges, because layer differs from layerWithBaryC.
					int layerA_swap = fixLayer;
					// Only swap between the next and previous layer
					this.goThroughLayer(
							layerA_swap - 1, layerA_swap,
							layerA_swap);

				}
				// total number of crossings after swapping
				newCrossings = 0;
				for (int layer = 0; layer < list.size() - 1; layer++) {
					int la = layer;
					int lb = layer + 1;
					newCrossings += this.giveCrossings(la, lb, lb);
				}
				if (newCrossings < oldCrossings) {
					isMinimal = false;
				}
			graph.updateViews();
		}
	}

	// Returns the number of crossings saved by the swaps in the layer
	private int goThroughLayer(int layer,
			int layerCross, int layerWithBaryC) {

		List list = (List) this.getNodeLayers().get(layer);
		int swapOfDifferences = 0;
		// A single left-to-right pass of adjacent trial swaps. A node that is swapped right can be
		// carried further right by the next step, as in bubble sort.
		for (int i = 0; i < list.size() - 1; i++) {
			int left = i;
			int right = i + 1;
			int c = this.givePairCrossing(layer, layerCross,
					layerWithBaryC, left, right);
			// Swaps first and then recounts. Unless the count strictly drops, the second swap
			// restores both the list and the positions, so ties keep the current order.
			this.swapList(list, left, right);
			int s = this.givePairCrossing(layer, layerCross,
					layerWithBaryC, left, right);
			if (s < c)
				swapOfDifferences += c - s;
			else
				this.swapList(list, left, right);
		}
		return swapOfDifferences;
	}

	private int givePairCrossing(int layer,
			int layerCross, int layerWithBaryC, int left, int right) {
		int numberCross = 0;
		List list = (List) this.getNodeLayers().get(layer);
		e eLeft = null;
		e eRight = null;
		// Pairs every edge of the left node with every edge of the right node and counts one
		// crossing when the right node's opposite end lies strictly left of the left node's. For
		// example, positions 3 and 1 count one crossing, and equal positions count none.
		q leftNode = (q) list.get(left);
		q rightNode = (q) list.get(right);
		if (layer == layerWithBaryC) {
			eLeft = leftNode.l();
			eRight = rightNode.l();
		} else {
			eLeft = leftNode.k();
			eRight = rightNode.k();
		}

		while (eLeft.ok()) {
			// The right cursor is fetched again for each left edge because the inner loop uses it
			// up.
			if (layer == layerWithBaryC)
				eRight = rightNode.l();
			else
				eRight = rightNode.k();
			while (eRight.ok()) {
				q lowerNodeLeft = eLeft.edge().a(leftNode);
				q lowerNodeRight = eRight.edge().a(rightNode);
				int leftPosition = this.NodePosition.getInt(lowerNodeLeft);
				int rightPosition = this.NodePosition.getInt(lowerNodeRight);

				if (rightPosition < leftPosition)
					numberCross += 1;
				eRight.next();
			}
			eLeft.next();
		}
		return numberCross;
	}

	private void swapList(List list, int a, int b) {
		// Writes the new indices before exchanging the entries, so each position keeps matching
		// its list index.
		this.NodePosition.setInt(list.get(a), b);
		this.NodePosition.setInt(list.get(b), a);
		q temp = (q) list.get(a);
		list.set(a, list.get(b));
		list.set(b, temp);
	}

	private int giveCrossings(int layerA, int layerB,
			int layerWithBaryC) {
		List lb = (List) this.getNodeLayers().get(layerB);
		List la = (List) this.getNodeLayers().get(layerA);
		bt graph = this.net.getGraph2D();
		// The crossings are the inversions between two edge orders. One order is built by walking
		// layerB's nodes and is sorted by their c() end's index in layerA. The other is an index
		// map built by walking layerA's nodes and is sorted by their d() end's index in layerB.
		h edgesMapPositionInEdgeList = graph.createEdgeMap();
		h mapPosition = graph.createEdgeMap();
		List edges = this.getEdgeOrder(edgesMapPositionInEdgeList, lb,
				la, layerB, layerWithBaryC);
		this.getEdgeOrder(mapPosition, la, lb, layerA, layerWithBaryC);
		int crossings = this.mergeSort((d[]) edges.toArray(new d[edges.size()]),
				mapPosition);
		graph.disposeEdgeMap(edgesMapPositionInEdgeList);
		graph.disposeEdgeMap(mapPosition);
		return crossings;
	}

	private List getEdgeOrder(h edgePosition,
			List layerA, List layerB, int layer, int layerWithBaryC) {
		ArrayList edges = new ArrayList();
		int method = Crossings.TARGETORDER;
		if (layer == layerWithBaryC)
			method = Crossings.SOURCEORDER;
		for (Iterator it = layerA.iterator(); it.hasNext();) {
			q n = (q) it.next();
			e c = null;
			if (layer == layerWithBaryC)
				c = n.k();
			else
				c = n.l();
			int i = 0;
			// Copies the cursor's entries into an array sized by size() so they can be sorted
			// against the other layer.
			d[] p = new d[c.size()];
			while (c.ok()) {
				d e = (d) c.current();
				p[i++] = e;
				c.next();
			}
			d[] t = this.sortNeighbours(p, method, layerB);
			for (int j = 0; j < t.length; j++) {
				// Each edge gets its place in the concatenated list, so the edges of earlier nodes
				// always come before those of later ones.
				edgePosition.setInt(t[j], edges.size());
				edges.add(t[j]);
			}
		}
		return edges;
	}

	protected d[] sortNeighbours(d[] p, int method, List layerB) {
		// Exchange sort by the index in layerB of each entry's c() or d() end, chosen by method.
		// An end that is not in layerB gives -1 and moves to the front, and any other method value
		// throws.
		for (int i = 0; i < p.length - 1; i++) {
			for (int j = i + 1; j < p.length; j++) {
				if (method == Crossings.SOURCEORDER) {
					if (layerB.indexOf(p[i].c()) > layerB.indexOf(p[j]
							.c())) {
						d l = p[i];
						p[i] = p[j];
						p[j] = l;
					}
				} else if (method == Crossings.TARGETORDER) {
					if (layerB.indexOf(p[i].d()) > layerB.indexOf(p[j]
							.d())) {
						d l = p[i];
						p[i] = p[j];
						p[j] = l;
					}
				} else
					throw (new RuntimeException("Wrong Arguments."));
			}
		}
		return p;
	}

	/**
	 * Counts inversions by edgePosition while sorting the array in place. An empty array gives 0
	 * because the upper bound is -1.
	 */
	public int mergeSort(d[] isequence, h edgePosition) {
		return this.mergeSort(isequence, new d[isequence.length], 0,
				isequence.length - 1, edgePosition);
	}

	private int mergeSort(d[] isequence, d[] merge,
			int position, int size, h edgePosition) {
		if (position < size) {
			int centre = (position + size) / 2;
			int left = this.mergeSort(isequence, merge, position, centre,
					edgePosition);
			int right = this.mergeSort(isequence, merge, centre + 1, size,
					edgePosition);
			int cross = this.merge(isequence, merge, position, centre + 1,
					size, edgePosition);
			return left + right + cross;
		} else
			return 0; // at most one element, nothing to count
	}

	private int merge(d[] isequence, d[] merge, int l, int m,
			int r, h edgePosition) {

		int swapping = 0;
		int l_end = m - 1;
		int mergePos = l;
		int n = r - l + 1;

		while ((l <= l_end) && (m <= r)) {
			// Equal values take the left element first, so ties are never counted.
			if (edgePosition.getInt(isequence[l]) <= edgePosition
					.getInt(isequence[m]))
				merge[mergePos++] = isequence[l++];
			else {
				merge[mergePos++] = isequence[m++];
				// The right element is smaller than every remaining left element, so it adds
				// l_end-l+1 inversions. For example, with a left run of 2,5, l at 5 and a right
				// element of 3, it adds one.
				swapping += (l_end - l) + 1;
			}

		}
		while (l <= l_end)
			merge[mergePos++] = isequence[l++];
		while (m <= r)
			merge[mergePos++] = isequence[m++];
		// Copies the range back from r downward. Since n was fixed before l moved, exactly the
		// merged range is copied.
		for (int i = 0; i < n; i++) {
			isequence[r] = merge[r];
			r--;
		}
		return swapping;
	}
}
