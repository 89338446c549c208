package de.caldenia.analysis.clustering;

import de.caldenia.base.Network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * Label propagation: every node starts with a label (its value in the initial clustering, or a
 * label of its own) and then, node after node, takes the label of largest total link weight among
 * its neighbours (keeping its own label on a tie, else the first best label met) until no label
 * changes. Nodes go in the order of decreasing degree or in random order. Nodes with one label
 * form a cluster; clusters are numbered 0, 1, ... in the order of their first node. Link
 * directions are ignored.
 */
public class LabelPropagation extends GroupClusteringAlgorithm {

	private static final int MAX_ROUNDS = 1000;

	private boolean degreeOrdered = true;
	private b initialClustering;
	private b edgeWeights;

	/**
	 * @param degreeOrdered whether the nodes go in the order of decreasing degree (else random)
	 */
	public void isDegreeOrdered(boolean degreeOrdered) {
		this.degreeOrdered = degreeOrdered;
	}

	/**
	 * @param clustering the initial label of each node, or null for a label of its own
	 */
	public void setClustering(b clustering) {
		this.initialClustering = clustering;
	}

	/**
	 * @param weights the weight of each link, or null for weight 1
	 */
	public void setEdgeWeights(b weights) {
		this.edgeWeights = weights;
	}

	@Override
	public A_2 doCluster(Network n) {
		setNetwork(n);
		bt graph = network.getGraph2D();
		List<q> order = new ArrayList<q>();
		Map<q, Object> label = new HashMap<q, Object>();
		for (q v : graph.getNodeArray()) {
			order.add(v);
			Object initial = initialClustering == null ? null : initialClustering.get(v);
			label.put(v, initial != null ? initial : v);
		}
		if (degreeOrdered) {
			order.sort((v, w) -> w.a() - v.a());
		} else {
			Collections.shuffle(order, new Random());
		}
		boolean changed = true;
		for (int round = 0; changed && round < MAX_ROUNDS; round++) {
			changed = false;
			for (q v : order) {
				Map<Object, Double> weight = new HashMap<Object, Double>();
				Object best = label.get(v);
				double bestWeight = 0;
				for (e c = v.j(); c.ok(); c.next()) {
					d edge = c.edge();
					if (edge.e()) {
						continue;
					}
					Object l = label.get(edge.a(v));
					double w = weight.getOrDefault(l, 0.0)
							+ (edgeWeights == null ? 1.0 : edgeWeights.getDouble(edge));
					weight.put(l, w);
					if (w > bestWeight) {
						bestWeight = w;
						best = l;
					}
				}
				Object own = label.get(v);
				if (!best.equals(own) && weight.getOrDefault(own, 0.0) < bestWeight) {
					label.put(v, best);
					changed = true;
				}
			}
		}
		Map<Object, Integer> number = new HashMap<Object, Integer>();
		nodeResult = graph.createNodeMap();
		for (q v : graph.getNodeArray()) {
			Object l = label.get(v);
			if (!number.containsKey(l)) {
				number.put(l, number.size());
			}
			nodeResult.setInt(v, number.get(l));
		}
		return nodeResult;
	}
}
