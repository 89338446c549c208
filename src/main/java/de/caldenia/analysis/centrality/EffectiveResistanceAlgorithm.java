package de.caldenia.analysis.centrality;

import de.caldenia.algorithms.connectivity.EffectiveResistance;
import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.planarity.k;

/**
 * The effective resistance between every pair of nodes when each link is a resistor whose
 * resistance is its length (1 without a length attribute), as a dyad attribute; infinite between
 * nodes of different components.
 */
public class EffectiveResistanceAlgorithm extends AnalysisAlgorithm {

	private AttributeInterface edgeLength;

	public void setEdgeLength(AttributeInterface edgeLength) {
		this.edgeLength = edgeLength;
	}

	@Override
	protected void doMainAnalysis() {
		h conductance = null;
		if (edgeLength != null) {
			// the Laplacian is weighted with conductances, the inverse resistances
			conductance = network.getGraph2D().createEdgeMap();
			for (e ec = network.getGraph2D().edges(); ec.ok(); ec.next()) {
				conductance.setDouble(ec.edge(), 1 / edgeLength.getDouble(ec.edge()));
			}
		}
		dyadResult = EffectiveResistance.computePairwiseResistance(network.getGraph2D(), conductance);
		// the pseudoinverse of the Laplacian holds only within a component
		int[] component = new int[dyadResult.length];
		k.a(network.getGraph2D(), component);
		for (int i = 0; i < component.length; i++) {
			for (int j = 0; j < component.length; j++) {
				if (component[i] != component[j]) {
					dyadResult[i][j] = Double.POSITIVE_INFINITY;
				}
			}
		}
		if (conductance != null) {
			network.getGraph2D().disposeEdgeMap(conductance);
		}
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Decimal;
	}
}
