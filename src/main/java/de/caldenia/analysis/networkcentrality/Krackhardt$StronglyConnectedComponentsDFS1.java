package de.caldenia.analysis.networkcentrality;

import de.caldenia.analysis.DepthFirstSearch;
import de.caldenia.base.Network;

import java.util.LinkedList;
import java.util.List;

import org.calderio.graphml.h.q;

/*
 * ############################## DFS1 ########################################
 */
class Krackhardt$StronglyConnectedComponentsDFS1 extends DepthFirstSearch {

	private LinkedList finishOrder;

	final Krackhardt outer;

	public Krackhardt$StronglyConnectedComponentsDFS1(Krackhardt outer, Network network) {
		super(network, 2);
		this.outer = outer;
	}

	@Override
	protected void init() {
		super.init();
		finishOrder = new LinkedList();
	}

	@Override
	protected void onNodeExit(q n) {
		// node exit order needed for
		// next dfs
		finishOrder.addFirst(n);
	}

	// fuer folgende dfs wird stackmaessig gelesen (index 0= top)
	public List getFinishOrder() {
		return finishOrder;
	}
}
