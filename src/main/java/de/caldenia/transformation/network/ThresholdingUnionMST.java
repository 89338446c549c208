package de.caldenia.transformation.network;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.transformation.TransformationAlgorithm;
import de.caldenia.visualization.layout.backbone.SpanningTrees;

import java.util.Arrays;

import org.calderio.graphml.base.EdgeMap;
import org.calderio.graphml.h.d;

/**
 * Sparsifies a network by link strength: it keeps the union of all maximum spanning forests (so
 * no component falls apart) and the strongest links up to the given share of all links, and
 * removes the other links.
 */
public class ThresholdingUnionMST extends TransformationAlgorithm {

	private AttributeInterface edgeStrength;

	private double share = 0.2;

	public void setEdgeStrength(AttributeInterface edgeStrength) {
		this.edgeStrength = edgeStrength;
	}

	/** the share (0 to 1) of the links that are kept for their strength alone. */
	public void setShare(double share) {
		this.share = share;
	}

	@Override
	protected void doTransformation() {
		d[] links = network.getGraph2D().getEdgeArray();
		EdgeMap keep = SpanningTrees.MaxMST(network.getGraph2D(), edgeStrength.getDataMap(), true, false);
		d[] byStrength = links.clone();
		Arrays.sort(byStrength, (a, b) -> Double.compare(edgeStrength.getDouble(b), edgeStrength.getDouble(a)));
		int strongest = (int) Math.round(share * links.length);
		for (int k = 0; k < strongest; k++) {
			keep.setBool(byStrength[k], true);
		}
		for (d link : links) {
			if (!keep.getBool(link)) {
				network.getGraph2D().removeEdge(link);
			}
		}
		network.getGraph2D().disposeEdgeMap(keep);
	}
}
