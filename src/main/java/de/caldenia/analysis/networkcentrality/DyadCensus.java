package de.caldenia.analysis.networkcentrality;

import de.caldenia.analysis.centrality.CentralityAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.Network;

import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.base.Node;

/**
 * (Experimental) Dyad census. Stores the fractions of null, mutual and
 * asymmetric dyads of the network as network attributes.
 */
public class DyadCensus extends CentralityAlgorithm {

	@Override
	protected void doCentralityAnalysis() {
		Graph2D g2d = this.network.getGraph2D();
		getDyadCensus(this.network, g2d);
	}

	public static void getDyadCensus(Network network, Graph2D g2d) {
		// TODO generate graph index to identiy uniquely
		double num_mutual_pairs = 0;
		double num_asym_pairs = 0;
		double num_null_pairs = 0;
		// Computed in double, so N*(N-1) does not overflow; for N below 2 it is 0, there is no
		// pair, and the fractions stay 0.
		double total_pairs = (double) g2d.N() * (g2d.N() - 1) / 2;
		// TODO use an index
		Node[] nodeArr = g2d.getNodeArray();
		for (int v_i = 0; v_i < nodeArr.length; v_i++) {
			// w_i < v_i visits each unordered pair exactly once; 5 nodes give 10 pairs.
			for (int w_i = 0; w_i < v_i; w_i++) {
			
				if (nodeArr[v_i].c(nodeArr[w_i]) == null) {
					num_null_pairs++;
				} else {
					// The non-short-circuit & evaluates both lookups.
					boolean bidirectional_edge = ((nodeArr[v_i].b(nodeArr[w_i]) != null) & (nodeArr[w_i]
							.b(nodeArr[v_i]) != null));
					if (bidirectional_edge) {
						num_mutual_pairs++;
					} else {
						num_asym_pairs++;
					}
				}
			}
		}
		// With at least two nodes, the three fractions sum to 1.
		if (total_pairs > 0) {
			num_mutual_pairs /= total_pairs;
			num_asym_pairs  /= total_pairs;
			num_null_pairs /= total_pairs;
		}
		
		
		NetworkAttribute nAttr = (NetworkAttribute) network
				.getNetworkAttributeManager().createAttribute("mutual",
						AttributeType.Decimal);
		nAttr.setWriteable(true);
		nAttr.set(num_mutual_pairs);
		nAttr = (NetworkAttribute) network
				.getNetworkAttributeManager().createAttribute("asymmetric",
						AttributeType.Decimal);
		nAttr.setWriteable(true);
		nAttr.set(num_asym_pairs);
		nAttr = (NetworkAttribute) network
				.getNetworkAttributeManager().createAttribute("null",
						AttributeType.Decimal);
		nAttr.setWriteable(true);
		nAttr.set(num_null_pairs);
	}

}
