package de.caldenia.visualization.layout.genealogy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.calderio.graphml.N.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.planarity.C;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.f;
import org.calderio.graphml.h.q;

/**
 * Assigns every node a layer after the superclass run. layers and layerMap stay null until mainrun
 * has run.
 */
public class Layers extends Cycles {

	private ArrayList layers;

	A_2 layerMap;

	protected int layoutWidth = 40;

	protected boolean minimizeHeight;

	protected static int SCALE = 300;

	protected void setScale(int scale) {
		// SCALE is static, so a new value applies to every instance and to the static assignLayers
		// as well.
		this.SCALE = scale;
	}

	/**
	 * minimizeHeight selects longest-path layering. Otherwise layering is bounded to at most
	 * layoutWidth nodes per layer.
	 */
	protected void mainrun() {
		super.mainrun();
		layerMap = net.getGraph2D().createNodeMap();
		if (minimizeHeight) {
			layers = assignLayers(net.getGraph2D(), layerMap);
		} else {
			layers =
				assignLayersCoffmanGraham(net.getGraph2D(), layerMap, layoutWidth);
		}
	}

	public void setMinimizeHeight(boolean minimizeHeight) {
		this.minimizeHeight = minimizeHeight;
	}

	public void setWidth(int width) {
		this.layoutWidth = width;
	}

	/**
	 * Returns the layers in reverse order of construction, so list index i matches inverted layer
	 * number i when the last layer is non-empty.
	 */
	protected ArrayList assignLayersCoffmanGraham(
		bt graph,
		A_2 nodeLayer,
		int width) {
		LinkedList layers = new LinkedList();
		// hide the cycle edges to get an acyclic graph
		f temp = new f();
		C.b(graph, temp);
		O hider = new O(graph);
		// Layering sees only the edges still visible. The hidden ones are restored by unhideAll
		// before returning.
		e tempcur = temp.a();
		while (tempcur.ok()) {
			hider.hide(tempcur.edge());
			tempcur.next();
		}

		// lexicographical topological ordering
		A_2 order = graph.createNodeMap();
		A_2 adjOrder = graph.createNodeMap(); // order of adjacent vertices

		for (q n : graph.getNodeArray()) {
			order.setInt(n, 0);
			adjOrder.set(n, new ArrayList());
		}

		LinkedList Q = new LinkedList();
		int label = 0;

		// Starting nodes get labels 0, 1, ... in node array order.
		for (q n : graph.getNodeArray()) {
			// find vertices of indegree 0 and assign the order
			if (n.b() == 0) {
				order.setInt(n, label);
				Q.add(n);
				label++;
			}
		}


		// Each round labels the nodes reached from the previous round. A node reached again in a
		// later round is relabelled, and its last label wins.
		while (Q.size() > 0) {
			HashSet s = new HashSet();
			q x = null;
			while ((x = (q) Q.poll()) != null) {
				e dyn1 = x.l();
				while (dyn1.ok()) {
					q y = dyn1.edge().a(x);
					s.add(y);
					((ArrayList) adjOrder.get(y)).add(Integer.valueOf(order
						.getInt(x)));
					dyn1.next();
				}
			}
			ArrayList ss = new ArrayList();
			Iterator itor = s.iterator();
			while (itor.hasNext()) {
				q a = (q) itor.next();
				ss.add(a);
				// The lists are sorted ascending so compareList can walk them from the largest
				// label down.
				Collections.sort((ArrayList) adjOrder.get(a));
			}
			Collections.sort(ss, new LayerComparator(this, adjOrder));
			for (Iterator aa = ss.iterator(); aa.hasNext();) {
				q i = (q) aa.next();
				order.setInt(i, label);
				label++;
				Q.add(i);
			}
		}


		// the actual layering algorithm
		for (q n : graph.getNodeArray()) {
			if (n.c() == 0)
				Q.add(n);
		}
		Comparator c = new LayerComparator(this, adjOrder);
		// pollLast takes the greatest node under the comparator first.
		Collections.sort(Q, c);
		int currentLayer = 0;
		int placedNodes = 0; // nodes placed into current layer
		HashSet T = new HashSet();
		List layer = new ArrayList();

		while (Q.size() > 0) {
			q n = null;
			ArrayList todel = new ArrayList();
			while ((n = (q) Q.pollLast()) != null && graph.contains(n)
				&& !T.contains(n)) {

				// allIn becomes true as soon as one neighbour has no layer or one not below
				// currentLayer. Such a node is deferred.
				boolean allIn = false;
				// check if layer no. of all neighbors is smaller than currentLayer
				// it is smaller all neighbors in smaller layers
				// is it is not all of them are below, ignore this vertex for now
				q outty;
				e be = n.l();
				while (be.ok()) {
					outty = be.edge().a(n);
					// if not in a layer
					if (nodeLayer.get(outty) == null
						|| !(nodeLayer.getInt(outty) < currentLayer)) {
						allIn = true;
						break;
					}
					be.next();
				}
				// A layer holding width nodes, or a node that must wait, closes the current layer
				// before n is handled.
				if (placedNodes >= width || allIn) { // next layers
																																// please!
					layers.add(layer);
					layer = new ArrayList();
					currentLayer++;
					placedNodes = 0;
				}
				// put the vertex in the current layer if all its successors
				// are in lower layers
				if (!allIn) {
					placedNodes++;
					layer.add(n);
					T.add(n);
					nodeLayer.setInt(n, currentLayer);
					// queue the predecessors of the placed vertex
					e inCursor = n.k();
					while (inCursor.ok()) {
						outty = inCursor.edge().a(n);
						if (!todel.contains(outty))
							todel.add(outty);
						inCursor.next();
					}
				} else {
					todel.add(n);
				}
			}
			// sort the deferred nodes before queueing them again
			Collections.sort(todel, new LayerComparator(this, adjOrder,
				currentLayer, nodeLayer));
			for (Iterator ad = todel.iterator(); ad.hasNext();) {
				q nn = (q) ad.next();
				Q.add(nn);
			}
		}
		if (layer.size() > 0) {
			layers.add(layer);
		}

		// invert the layer numbers
		hider.unhideAll(); // unhide all hidden cycle edges
		for (q cand : graph.getNodeArray()) {
			// Example: if currentLayer ends at 3, layer 0 becomes 3 and layer 3 becomes 0. Then y
			// = 3 * SCALE = 900 with SCALE 300.
			nodeLayer.setInt(cand, (nodeLayer.getInt(cand) - currentLayer) * (-1));
			graph.setCenter(cand, graph.getCenterX(cand), (nodeLayer.getInt(cand) * this.SCALE));
		}
		ArrayList multip = new ArrayList();
		List temply = null;

		while ((temply = ( List) layers.pollLast()) != null) {
			multip.add(temply);
		}
		graph.disposeNodeMap(order);
		graph.disposeNodeMap(adjOrder);
		return multip;
	}

	/*
	 * assigning layers by distance from root node (longest distance rule)
	 * rank(u) = 1 + max(rank(w) | w in pre(u))
	 * for sources, w in pre(u) is empty, max(empty) = 0
	 */
	static ArrayList assignLayers(bt graph, A_2 nodeLayer) {
		ArrayList layers = new ArrayList();
		A_2 distances = graph.createNodeMap();
		ArrayList todo = new ArrayList();
		for (q n : graph.getNodeArray()) {
			distances.setInt(n, n.b());
			if (n.b() == 0)
				todo.add(n);
		}
		int index = 0;
		while (!todo.isEmpty()) {
			ArrayList newtodos = new ArrayList();
			layers.add(todo);
			for (q n : (ArrayList<q>) todo) { // nodes with no remaining predecessors
				graph.getRealizer(n).setCenterY(index * SCALE);
				nodeLayer.setInt(n, index);
				e out = n.l();
				while (out.ok()) {
					q t = out.edge().d();
					int old = distances.getInt(t) - 1;
					distances.setInt(t, old);
					if (old == 0)
						newtodos.add(t);
					out.next();
				}
			}
			todo = newtodos;
			index++;
		}
		graph.disposeNodeMap(distances);
		return layers;
	}

	/**
	 * @return the nodes grouped by layer
	 */
	public ArrayList getNodeLayers() {
		return layers;
	}

	public A_2 getNodeLayer() {
		return layerMap;
	}


}
