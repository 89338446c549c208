package de.caldenia.transformation.network.positionalDominance;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.transformation.network.positionalDominance.AbstractPositionalDominanceAlgorithm.Relations;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * The relations of a node a that are compared with those of a node b.
 */
final class NodeRelations {

	private NodeRelations() {
	}

	/**
	 * The relations of a (outgoing or incoming; undirected links count for both) with their
	 * weights. The relation of a to b is left out if excludeDyad is set; otherwise it is listed as
	 * a relation of a to itself, so that it stands against b's relation to a.
	 */
	static NodeValuePair[] getRelations(Network network, q a, q b, AttributeInterface edgeWeights,
			Relations mode, boolean excludeDyad, Attribute receiverAttribute) {
		List relations = new ArrayList();
		e c = mode == Relations.OUT_RELATIONS ? network.outEdges(a) : network.inEdges(a);
		for (; c.ok(); c.next()) {
			d edge = c.edge();
			q other = network.opposite(edge, a);
			if (other == b) {
				if (excludeDyad) {
					continue;
				}
				other = a;
			}
			relations.add(new NodeValuePair(other, edgeWeights.getDouble(edge),
					receiverAttribute == null ? null : receiverAttribute.get(other)));
		}
		return (NodeValuePair[]) relations.toArray(new NodeValuePair[relations.size()]);
	}
}
