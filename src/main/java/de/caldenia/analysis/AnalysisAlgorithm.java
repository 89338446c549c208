package de.caldenia.analysis;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.attributes.AttributeValueManager;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.base.Network;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;

/**
 * An analysis that computes one value per node, edge or dyad of a network. Subclasses fill
 * {@link #nodeResult}, {@link #edgeResult} or {@link #dyadResult} in {@link #doMainAnalysis()};
 * {@link #setToAttribute(String)} writes them into an attribute of {@link #getResultType()}.
 */
public abstract class AnalysisAlgorithm {

	protected Network network;

	/** the value of each node, or null (public: the accumulators of path centralities fill it). */
	public A_2 nodeResult;

	/** the value of each edge, or null. */
	protected h edgeResult;

	/** the value of each pair of nodes (by node index), or null. */
	protected double[][] dyadResult;

	public void setNetwork(Network network) {
		this.network = network;
	}

	/**
	 * Runs the analysis on the network set before.
	 */
	public void doAnalysis() {
		doMainAnalysis();
	}

	protected abstract void doMainAnalysis();

	/**
	 * @return the type of the attribute the results are written to
	 */
	public abstract AttributeType getResultType();

	public A_2 getNodeResult() {
		return nodeResult;
	}

	public h getEdgeResult() {
		return edgeResult;
	}

	/**
	 * Writes the results into the node, edge or dyad attribute of that name (created, or
	 * replaced if it has another type). A null name keeps the results in the algorithm only.
	 */
	public void setToAttribute(String name) {
		if (name == null || network == null) {
			return;
		}
		AttributeType type = getResultType();
		if (nodeResult != null) {
			Attribute a = getAttribute(network.getNodeAttributeManager(), name, type);
			for (Object node : itemsOf(network.getNodeAttributeManager())) {
				a.set(node, Helper4Attributes.convertTo(type, nodeResult.get(node)));
			}
		}
		if (edgeResult != null) {
			Attribute a = getAttribute(network.getEdgeAttributeManager(), name, type);
			for (Object edge : itemsOf(network.getEdgeAttributeManager())) {
				a.set(edge, Helper4Attributes.convertTo(type, edgeResult.get(edge)));
			}
		}
		if (dyadResult != null) {
			DyadAttribute a = (DyadAttribute) getAttribute(network.getDyadAttributeManager(), name,
					type);
			List nodes = itemsOf(network.getNodeAttributeManager());
			for (Object o1 : nodes) {
				for (Object o2 : nodes) {
					q n1 = (q) o1;
					q n2 = (q) o2;
					if (n1.d() < dyadResult.length && n2.d() < dyadResult[n1.d()].length) {
						a.set(n1, n2, Helper4Attributes.convertTo(type,
								Double.valueOf(dyadResult[n1.d()][n2.d()])));
					}
				}
			}
		}
	}

	private static List itemsOf(AttributeValueManager manager) {
		List items = new ArrayList();
		for (Object o : manager.getItemsIterator()) {
			items.add(o);
		}
		return items;
	}

	private static Attribute getAttribute(AttributeStructureManager manager, String name,
			AttributeType type) {
		AttributeStructure existing = manager.getAttribute(name);
		if (existing != null && existing.getType() != type) {
			manager.removeAttribute(existing);
			existing = null;
		}
		if (existing == null) {
			existing = manager.createAttribute(name, type);
		}
		return (Attribute) existing;
	}

	/**
	 * Releases the result maps.
	 */
	public void disposeMaps() {
		if (network != null) {
			if (nodeResult != null) {
				network.getGraph2D().disposeNodeMap(nodeResult);
			}
			if (edgeResult != null) {
				network.getGraph2D().disposeEdgeMap(edgeResult);
			}
		}
		nodeResult = null;
		edgeResult = null;
		dyadResult = null;
	}
}
