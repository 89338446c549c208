package de.caldenia.analysis.centrality;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * The accumulating half of a single-source shortest-path scheme (Brandes). For each source s
 * the {@link PathCentralityAlgorithm} calls {@link #initialization(q)}, then, while it
 * discovers the shortest paths, {@link #pathDiscovery(d, q)} when a strictly shorter path to
 * the end of e is found and {@link #pathCounting(d, q)} for each edge on a shortest path, and
 * finally passes the nodes in order of non-increasing distance to
 * {@link #accumulationLoop(q)}. {@link #sigma} holds the number of shortest paths from s,
 * {@link #delta} the dependency the subclass accumulates.
 */
public abstract class AbstractCentralityAccumulator {

	protected final PathCentralityAlgorithm algorithm;

	/** the current source. */
	protected q s;

	protected A_2 sigma;

	protected A_2 delta;

	public AbstractCentralityAccumulator(PathCentralityAlgorithm algorithm) {
		this.algorithm = algorithm;
	}

	/** Creates the maps on the graph of the algorithm's network. */
	public void initData() {
		sigma = algorithm.graph.createNodeMap();
		delta = algorithm.graph.createNodeMap();
	}

	public void dispose() {
		algorithm.graph.disposeNodeMap(sigma);
		algorithm.graph.disposeNodeMap(delta);
	}

	public void initialization(q source) {
		s = source;
		for (x nc = algorithm.graph.nodes(); nc.ok(); nc.next()) {
			sigma.setDouble(nc.node(), 0);
			delta.setDouble(nc.node(), 0);
		}
		sigma.setDouble(s, 1);
	}

	/**
	 * A strictly shorter path to the opposite end of e (from v) is found; the paths counted so far
	 * are dropped. {@link #pathCounting(d, q)} follows for the same edge.
	 */
	public void pathDiscovery(d e, q v) {
		sigma.setDouble(e.a(v), 0);
	}

	/** e from v lies on a shortest path: its end gets the paths of v. */
	public void pathCounting(d e, q v) {
		q w = e.a(v);
		sigma.setDouble(w, sigma.getDouble(w) + sigma.getDouble(v));
	}

	public void accumulationPrepare() {
	}

	/**
	 * Called for every node in order of non-increasing distance from s (s last).
	 */
	public abstract void accumulationLoop(q v);

	public void accumulationFinish() {
	}

	/** Standardizes the node results after all sources (called only if standardize is set). */
	public void standardization() {
	}

	/** Multiplies every node result by f. */
	protected void nodeStandardization(double f) {
		for (x nc = algorithm.graph.nodes(); nc.ok(); nc.next()) {
			algorithm.nodeResult.setDouble(nc.node(), algorithm.nodeResult.getDouble(nc.node()) * f);
		}
	}
}
