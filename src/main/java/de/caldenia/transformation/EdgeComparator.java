package de.caldenia.transformation;

import de.caldenia.attributes.AttributeInterface;

import java.util.Comparator;

import org.calderio.graphml.h.d;

/**
 * Ultra thin wrapper to make an {@link AttributeInterface} comparable.
 */
class EdgeComparator implements Comparator<d> {

	private final AttributeInterface values;

	private final boolean ascending;

	/**
	 * 
	 * @param values the edge values to compare
	 * @param ascending whether edges are sorted by increasing values
	 */
	public EdgeComparator(AttributeInterface values,
			boolean ascending) {
		this.values = values;
		this.ascending = ascending;
	}

	@Override
	public int compare(d e1, d e2) {
		// Descending order swaps the arguments instead of negating the result. This keeps the
		// order Double.compare gives NaN and -0.0.
		if (ascending) {
			return Double.compare(values.getDouble(e1), values.getDouble(e2));
		} else {
			return Double.compare(values.getDouble(e2), values.getDouble(e1));
		}

	}
}
