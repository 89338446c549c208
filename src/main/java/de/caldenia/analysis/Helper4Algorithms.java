package de.caldenia.analysis;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.util.ScopedGraphHider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.N.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Helpers shared by the analysis algorithms.
 */
public final class Helper4Algorithms {

	private Helper4Algorithms() {
	}

	/**
	 * Numbers the distinct values of the attribute 0, 1, ... in their natural order (texts
	 * alphabetically) and stores each item's block number in the map. Items whose value is
	 * undefined (null) get no entry.
	 */
	public static void getPartitionMap(AttributeInterface attribute, b partitionMap) {
		List values = new ArrayList();
		for (Object item : attribute.getAllItems()) {
			Object value = attribute.get(item);
			if (value != null && !values.contains(value)) {
				values.add(value);
			}
		}
		values.sort((v1, v2) -> (v1 instanceof Comparable && v1.getClass() == v2.getClass())
				? ((Comparable) v1).compareTo(v2) : v1.toString().compareTo(v2.toString()));
		Map blocks = new HashMap();
		for (int i = 0; i < values.size(); i++) {
			blocks.put(values.get(i), i);
		}
		for (Object item : attribute.getAllItems()) {
			Object value = attribute.get(item);
			if (value != null) {
				partitionMap.setInt(item, (Integer) blocks.get(value));
			}
		}
	}

	/**
	 * Hides the unconfirmed links of the network until the hider is closed.
	 */
	public static ScopedGraphHider getUnconfirmedEdgesGraphHider(Network network) {
		ScopedGraphHider hider = new ScopedGraphHider(network.getGraph2D());
		for (d edge : network.getGraph2D().getEdgeArray()) {
			if (!network.isConfirmed(edge)) {
				hider.hide(edge);
			}
		}
		return hider;
	}

	/**
	 * Hides the links (or nodes) whose value of the attribute is undefined, until the hider
	 * unhides them.
	 */
	public static O getUndefinedValueElementHider(AttributeInterface attribute) {
		O hider = new O(attribute.getManager().getNetwork().getGraph2D());
		for (Object item : attribute.getAllItems()) {
			if (attribute.get(item) == null) {
				if (item instanceof d) {
					hider.hide((d) item);
				} else {
					hider.hide((q) item);
				}
			}
		}
		return hider;
	}

	/**
	 * Hides the self-loops of the graph until the hider unhides them.
	 */
	public static O getSelfLoopHider(bt graph) {
		O hider = new O(graph);
		for (d edge : graph.getEdgeArray()) {
			if (edge.c() == edge.d()) {
				hider.hide(edge);
			}
		}
		return hider;
	}
}
