package de.caldenia.analysis;

import de.caldenia.base.Network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Depth-first search over a network with hooks for subclasses. The search starts from the nodes
 * of {@link #startNodeList} in its order (all nodes if it is null), skipping those already
 * reached; each start gives one search tree.
 */
public class DepthFirstSearch {

	/** follow links in both directions. */
	public static final int UNDIRECTED = 0;
	/** follow directed links against their direction (undirected links both ways). */
	public static final int IN = 1;
	/** follow directed links along their direction (undirected links both ways). */
	public static final int OUT = 2;

	protected final Network network;

	private final int direction;

	protected List startNodeList;

	public DepthFirstSearch(Network network, int direction) {
		this.network = network;
		this.direction = direction;
	}

	/** Called when the search starts; subclasses prepare their data and the start nodes. */
	protected void init() {
	}

	/** Called when all nodes reachable from n have been searched. */
	protected void onNodeExit(q n) {
	}

	/** Called when a search tree is complete. */
	protected void onEndSearchTree() {
	}

	private e links(q v) {
		return direction == IN ? network.inEdges(v)
				: direction == OUT ? network.outEdges(v) : network.edges(v);
	}

	public void search() {
		init();
		A_2 reached = network.getGraph2D().createNodeMap();
		Iterable starts = startNodeList;
		if (starts == null) {
			List all = new ArrayList();
			for (x nc = network.getGraph2D().nodes(); nc.ok(); nc.next()) {
				all.add(nc.node());
			}
			starts = all;
		}
		for (Object o : starts) {
			q start = (q) o;
			if (reached.getBool(start)) {
				continue;
			}
			reached.setBool(start, true);
			// each entry: the node and the cursor over its remaining links
			Deque<Object[]> stack = new ArrayDeque<Object[]>();
			stack.push(new Object[] { start, links(start) });
			while (!stack.isEmpty()) {
				q v = (q) stack.peek()[0];
				e cursor = (e) stack.peek()[1];
				if (cursor.ok()) {
					q w = cursor.edge().a(v);
					cursor.next();
					if (!reached.getBool(w)) {
						reached.setBool(w, true);
						stack.push(new Object[] { w, links(w) });
					}
				} else {
					stack.pop();
					onNodeExit(v);
				}
			}
			onEndSearchTree();
		}
		network.getGraph2D().disposeNodeMap(reached);
	}
}
