package de.caldenia.analysis.centrality;

import de.caldenia.attributes.AttributeInterface;

import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Krackhardt and Stern's E-I index of each node: (E - I) / (E + I), E the number of its links
 * to nodes of another group, I those to nodes of its own group (groups: the values of the group
 * attribute). From -1 (all ties inside) to 1 (all ties outside); nodes without ties to grouped
 * nodes get no value.
 */
public class EIIndex extends CentralityAlgorithm {

	private AttributeInterface groupAttribute;

	public void setGroupAttribute(AttributeInterface groupAttribute) {
		this.groupAttribute = groupAttribute;
	}

	@Override
	protected void doCentralityAnalysis() {
		nodeResult = network.getGraph2D().createNodeMap();
		for (x nc = network.getGraph2D().nodes(); nc.ok(); nc.next()) {
			q v = nc.node();
			Object group = groupAttribute.get(v);
			int external = 0;
			int internal = 0;
			for (e ec = network.edges(v); ec.ok(); ec.next()) {
				Object other = groupAttribute.get(ec.edge().a(v));
				if (ec.edge().e() || other == null || group == null) {
					continue;
				}
				if (group.equals(other)) {
					internal++;
				} else {
					external++;
				}
			}
			if (external + internal > 0) {
				nodeResult.setDouble(v, (external - internal) / (double) (external + internal));
			}
		}
	}

	@Override
	public boolean isAbsoluteValueEnabled() {
		return false;
	}

	@Override
	public boolean isEdgeLengthEnabled() {
		return false;
	}
}
