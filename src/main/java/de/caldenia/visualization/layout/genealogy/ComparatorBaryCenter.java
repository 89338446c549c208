/*
 * Sorts entries in ascending order of the double each one holds in the given map, so that
 * Collections.sort can arrange a layer by barycenter value.
 */
package de.caldenia.visualization.layout.genealogy;

import java.util.Comparator;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;

class ComparatorBaryCenter implements Comparator {

	private final A_2 m;

	final Crossings outer;

	public ComparatorBaryCenter(final Crossings outer, A_2 m) {
		this.outer = outer;
		this.m = m;
	}

	public int compare(q n1, q n2) {
		return Double.compare(this.m.getDouble(n1), this.m.getDouble(n2));
	}

	@Override
	public int compare(Object o1, Object o2) {
		return this.compare((q) o1, (q) o2);
	}

}
