/*
 * Runs a shortest-path search from each given source and hands every stage to an accumulator,
 * which a subclass must assign before setNetwork, since setNetwork calls its initData. Per source,
 * nodes are queued, path discovery settles them while recording predecessor edges and pushing each
 * settled node on the stack, and accumulation pops that stack. Standardization runs once after all
 * sources.
 */
package de.caldenia.analysis.centrality;

import de.teltadex.algo.utils.Helper4Lists;
import de.caldenia.base.Network;
import de.caldenia.util.Helper4Math;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.calderio.graphml.O.c;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;

public abstract class PathCentralityAlgorithm extends CentralityAlgorithm {
	public static Logger logger = Logger
			.getLogger(PathCentralityAlgorithm.class);

	private c queue;
	private final Stack stack = new Stack();
	private A_2 pred;
	private A_2 distance;
	protected i graph;
	protected AbstractCentralityAccumulator accumulator;

	protected PathCentralityAlgorithm() {
	}

	@Override
	public void setNetwork(Network net) {
		super.setNetwork(net);
		graph = net.getGraph2D();
		pred = graph.createNodeMap();
		distance = graph.createNodeMap();
		queue = new c(graph);
		accumulator.initData();
		stack.clear();
	}

	public void dispose() {
		graph.disposeNodeMap(pred);
		graph.disposeNodeMap(distance);
		queue.e();
		accumulator.dispose();
		graph = null;
	}

	private void cleanUp() {
		queue.d();
		stack.clear();
	}

	/**
	 * Lists are created on first request and hold the edges through which the shortest paths found
	 * so far reach the node.
	 */
	public List getPredecessors(q v) {
		if (pred.get(v) == null)
			pred.set(v, new LinkedList());
		return (List) pred.get(v);
	}

	@Override
	protected void doCentralityAnalysis() {
		doCentralityAnalysis(Helper4Lists.toList(graph.nodes()));
	}

	// nodes - nodes for which doing the centrality analysis
	protected void doCentralityAnalysis(Iterable nodes) {
		Iterator it, it2;
		for (it = nodes.iterator(); it.hasNext();) {
			q s = (q) it.next();
			// Initialization
			for (it2 = nodes.iterator(); it2.hasNext();) {
				q v = (q) it2.next();
				// Only nodes in the given set are queued, so neighbours outside it fail the
				// contains checks below and are never relaxed.
				queue.add(v, Double.MAX_VALUE);
				getPredecessors(v).clear();
			}
			accumulator.initialization(s);
			queue.decreasePriority(s, 0.0);
			// path discovery
			while (!queue.isEmpty()) {
				Double v_dist = queue.b();
				q v = queue.removeMin();
				distance.setDouble(v, v_dist.doubleValue());
				stack.push(v);
				e ecs = network.outEdges(v);
				while (ecs.ok()) {
					d e = ecs.edge();
					q w = e.a(v);
					double d = edgeLength.getDouble(e) + v_dist.doubleValue();
					// A strictly shorter path clears the predecessor list, and the tie check below
					// then adds this edge as its first entry; for example w queued at 5 and d = 3
					// drops w to 3, empties its list and adds e.
					if (queue.contains(w) && queue.a(w) > d) {
						queue.decreasePriority(w, d);
						distance.setDouble(w, d);
						getPredecessors(w).clear();
						accumulator.pathDiscovery(e, v);
					}
					if (queue.contains(w) && Helper4Math.areClose(queue.a(w), d)) {
						getPredecessors(w).add(e);
						accumulator.pathCounting(e, v);
					}
					ecs.next();
				}
			}
			// accumulation
			accumulator.accumulationPrepare();
			// Nodes pop in reverse order of removal, and a predecessor is removed before the node
			// it leads to, so values reach predecessors before those are visited.
			while (!stack.isEmpty()) {
				q v = (q) stack.pop();
				accumulator.accumulationLoop(v);
			}
			accumulator.accumulationFinish();
		}
		if (isStandardize())
			accumulator.standardization();
		cleanUp();
	}

	public double getDistance(q v) {
		return distance.getDouble(v);
	}

	public c getQueue() {
		return queue;
	}

	protected Stack getStack() {
		return stack;
	}
}
