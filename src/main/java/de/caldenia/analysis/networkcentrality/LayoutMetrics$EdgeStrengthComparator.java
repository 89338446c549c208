package de.caldenia.analysis.networkcentrality;

import java.util.Comparator;

import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;

class LayoutMetrics$EdgeStrengthComparator implements Comparator<d> {

	final b edgeStrength;
	final LayoutMetrics outer;

	LayoutMetrics$EdgeStrengthComparator(LayoutMetrics outer2, b edgeStrength) {
		outer = outer2;
		this.edgeStrength = edgeStrength;
	}

	@Override
	public int compare(d e1, d e2) {
		// Sorts ascending by the strength read from the map. Objects sort stably in Arrays.sort,
		// so equal strengths keep their prior order.
		return Double.compare(edgeStrength.getDouble(e1), edgeStrength
				.getDouble(e2));
	}
}
