package de.caldenia.analysis;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.O.c;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * The distance of each node from the nearest start node, along the links (directed ones in their
 * direction) with the given link length (1 without one). Nodes that no start node reaches get
 * no value.
 */
public class NodeDistanceAlgorithm extends AnalysisAlgorithm {

	private AttributeInterface edgeLength;

	private List<q> startNodes = new ArrayList<q>();

	public void setEdgeLength(AttributeInterface edgeLength) {
		this.edgeLength = edgeLength;
	}

	/** the nodes the distances are measured from, e.g. the selected ones. */
	public void setStartNodes(x nodes) {
		startNodes = new ArrayList<q>();
		for (nodes.toFirst(); nodes.ok(); nodes.next()) {
			startNodes.add(nodes.node());
		}
	}

	@Override
	protected void doMainAnalysis() {
		nodeResult = network.getGraph2D().createNodeMap();
		c queue = new c(network.getGraph2D());
		for (q s : startNodes) {
			queue.add(s, 0);
		}
		while (!queue.isEmpty()) {
			double dist = queue.b();
			q v = queue.removeMin();
			if (nodeResult.get(v) != null) {
				continue;
			}
			nodeResult.setDouble(v, dist);
			for (e ec = network.outEdges(v); ec.ok(); ec.next()) {
				d link = ec.edge();
				q w = link.a(v);
				double length = dist + (edgeLength == null ? 1 : edgeLength.getDouble(link));
				if (nodeResult.get(w) == null && (!queue.contains(w) || queue.a(w) > length)) {
					queue.add(w, length);
				}
			}
		}
		queue.e();
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Decimal;
	}
}
