package de.caldenia.visualization.layout.genealogy;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.ag;

/**
 * The last stage of the genealogy layout: after the layers are ordered, each node gets its x
 * coordinate, long edges bend at the places of their dummy nodes, and the edges turned to break
 * cycles get their direction back.
 */
public abstract class Coordinates extends Crossings implements ag {

	/** the rounds of moving nodes toward their neighbours, down and up */
	private static final int SWEEPS = 4;

	protected boolean reverseEdges;

	@Override
	protected void mainrun() {
		super.mainrun();
		final bt graph = this.net.getGraph2D();
		final ArrayList layers = this.getNodeLayers();
		double spacing = 0;
		for (q n : graph.getNodeArray()) {
			spacing = Math.max(spacing, graph.getRealizer(n).getWidth());
		}
		spacing += 30;

		// in each layer the nodes stand in the order the crossing reduction found
		for (Object l : layers) {
			final List layer = (List) l;
			for (int j = 0; j < layer.size(); j++) {
				graph.getRealizer((q) layer.get(j)).setCenterX((j - (layer.size() - 1) / 2.0) * spacing);
			}
		}
		for (int s = 0; s < SWEEPS; s++) {
			for (int i = 1; i < layers.size(); i++) {
				placeLayer(graph, (List) layers.get(i), true, spacing);
			}
			for (int i = layers.size() - 2; i >= 0; i--) {
				placeLayer(graph, (List) layers.get(i), false, spacing);
			}
		}
		replaceDummyNodes(graph);
		for (Object edge : this.getEdgesToReverse()) {
			graph.reverseEdge((d) edge);
		}
		graph.updateViews();
	}

	/**
	 * Moves each node of the layer to the mean x of its neighbours in the layer above (down) or
	 * below, keeps the order and at least spacing between neighbours, and shifts the layer so that
	 * its nodes move on average as far as they wanted.
	 */
	private void placeLayer(bt graph, List layer, boolean down, double spacing) {
		final double[] wanted = new double[layer.size()];
		final double[] x = new double[layer.size()];
		for (int j = 0; j < layer.size(); j++) {
			final q n = (q) layer.get(j);
			double sum = 0;
			int count = 0;
			for (e c = down ? n.k() : n.l(); c.ok(); c.next()) {
				sum += graph.getCenterX(c.edge().a(n));
				count++;
			}
			wanted[j] = count > 0 ? sum / count : graph.getCenterX(n);
			x[j] = j == 0 ? wanted[j] : Math.max(wanted[j], x[j - 1] + spacing);
		}
		double shift = 0;
		for (int j = 0; j < x.length; j++) {
			shift += (wanted[j] - x[j]) / x.length;
		}
		for (int j = 0; j < x.length; j++) {
			graph.getRealizer((q) layer.get(j)).setCenterX(x[j] + shift);
		}
	}

	/**
	 * Gives every long edge its dummy nodes' places as bends and removes the dummies.
	 */
	private void replaceDummyNodes(bt graph) {
		final A_2 nodeLayer = this.getNodeLayer();
		this.getHiddenEdges().unhideAll();
		for (d edge : graph.getEdgeArray()) {
			final List dummies = (List) this.getDummyMap().get(edge);
			if (dummies == null) {
				continue;
			}
			for (Object dummy : dummies) {
				graph.getRealizer(edge).appendBend(graph.getCenterX((q) dummy), graph.getCenterY((q) dummy));
			}
			for (Object dummy : dummies) {
				((List) this.getNodeLayers().get(nodeLayer.getInt(dummy))).remove(dummy);
				graph.removeNode((q) dummy);
			}
		}
	}
}
