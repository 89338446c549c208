package de.caldenia.analysis.networkcentrality;

import de.caldenia.analysis.DepthFirstSearch;
import de.caldenia.base.Network;

import java.util.List;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;

/*
 * ############################## DFS2 ########################################
 */
class Krackhardt$StronglyConnectedComponentsDFS2 extends DepthFirstSearch {

	private A_2 components;

	private int componentIndex;

	private final List finishOrder;

	final Krackhardt outer;

	public Krackhardt$StronglyConnectedComponentsDFS2(Krackhardt outer, Network network, int direction,
			List finishOrder) {
		super(network, direction);
		this.outer = outer;
		this.finishOrder = finishOrder;
	}

	@Override
	protected void init() {
		super.init();
		componentIndex = 0;
		components = network.getGraph2D().createNodeMap();
		// The start nodes are taken in the first search's finish order, with the last finished
		// node first.
		startNodeList = finishOrder;
	}

	@Override
	protected void onNodeExit(q n) {
		// Every node exited within one search tree gets the same index.
		components.setInt(n, componentIndex);
	}

	@Override
	protected void onEndSearchTree() {
		// The index is raised once per finished tree, so indices start at 0 and number the trees.
		componentIndex++;
	}

	public A_2 getComponents() {
		return components;
	}
}
