package de.caldenia.visualization.layout;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;
import org.calderio.graphml.util.GraphHider;

/**
 * Keeps the clusters of a node attribute apart: each cluster (the nodes of one value) is laid out
 * alone by MDS, the clusters are placed by MDS of the cluster graph (one node per cluster, linked
 * if any of their nodes are), and the cluster positions are spread until no two clusters' circles
 * overlap.
 */
public class ClusterLayouter implements ag {

	/** space between the circles of two clusters, in link lengths */
	private static final double GAP = 0.5;

	private Network network;
	private AttributeInterface clusterAttribute;
	private double edgeLength = 200;

	public void setNetwork(Network network) {
		this.network = network;
	}

	public void setClusterAttribute(AttributeInterface clusterAttribute) {
		this.clusterAttribute = clusterAttribute;
	}

	public void setEdgeLength(double edgeLength) {
		this.edgeLength = edgeLength;
	}

	@Override
	public boolean canLayout(Y graph) {
		return network != null && clusterAttribute != null;
	}

	@Override
	public void doLayout(Y ignored) {
		final bt graph = network.getGraph2D();
		final Map<Object, List<q>> clusters = new LinkedHashMap<Object, List<q>>();
		for (q v : graph.getNodeArray()) {
			final Object value = clusterAttribute.get(v);
			if (!clusters.containsKey(value)) {
				clusters.put(value, new ArrayList<q>());
			}
			clusters.get(value).add(v);
		}
		final List<List<q>> members = new ArrayList<List<q>>(clusters.values());
		final Map<q, Integer> clusterOf = new java.util.HashMap<q, Integer>();
		for (int c = 0; c < members.size(); c++) {
			for (q v : members.get(c)) {
				clusterOf.put(v, c);
			}
		}

		// each cluster alone, centred on the origin; its radius encloses its nodes
		final MDSLayouter mds = new MDSLayouter();
		mds.setEdgeLength(edgeLength);
		final double[] radius = new double[members.size()];
		for (int c = 0; c < members.size(); c++) {
			final Set<q> inside = new HashSet<q>(members.get(c));
			final GraphHider hider = new GraphHider(graph);
			for (q v : graph.getNodeArray()) {
				if (!inside.contains(v)) {
					hider.hide(v);
				}
			}
			try {
				mds.doLayout(graph);
			} finally {
				hider.unhideAll();
			}
			double cx = 0;
			double cy = 0;
			for (q v : members.get(c)) {
				cx += graph.getCenterX(v) / inside.size();
				cy += graph.getCenterY(v) / inside.size();
			}
			for (q v : members.get(c)) {
				graph.setCenter(v, graph.getCenterX(v) - cx, graph.getCenterY(v) - cy);
				final double r = Math.hypot(graph.getCenterX(v), graph.getCenterY(v))
						+ Math.max(graph.getRealizer(v).getWidth(), graph.getRealizer(v).getHeight()) / 2;
				radius[c] = Math.max(radius[c], r);
			}
		}

		// the cluster graph
		final bt clusterGraph = new bt();
		final q[] clusterNode = new q[members.size()];
		for (int c = 0; c < members.size(); c++) {
			clusterNode[c] = clusterGraph.createNode();
		}
		final Set<Long> linked = new HashSet<Long>();
		for (d e : graph.getEdgeArray()) {
			final int a = clusterOf.get(e.c());
			final int b = clusterOf.get(e.d());
			if (a != b && linked.add((long) Math.min(a, b) * members.size() + Math.max(a, b))) {
				clusterGraph.createEdge(clusterNode[a], clusterNode[b]);
			}
		}
		mds.doLayout(clusterGraph);

		// spread the cluster graph until the circles keep their gap
		double scale = 1;
		for (int a = 0; a < members.size(); a++) {
			for (int b = a + 1; b < members.size(); b++) {
				final double apart = clusterGraph.getCenter(clusterNode[a]).a(clusterGraph.getCenter(clusterNode[b]));
				final double needed = radius[a] + radius[b] + GAP * edgeLength;
				if (apart > 0) {
					scale = Math.max(scale, needed / apart);
				}
			}
		}
		for (int c = 0; c < members.size(); c++) {
			final double x = scale * clusterGraph.getCenterX(clusterNode[c]);
			final double y = scale * clusterGraph.getCenterY(clusterNode[c]);
			for (q v : members.get(c)) {
				graph.setCenter(v, graph.getCenterX(v) + x, graph.getCenterY(v) + y);
			}
		}
	}
}
