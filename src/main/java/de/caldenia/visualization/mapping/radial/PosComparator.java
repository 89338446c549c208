/*
 * Orders graph nodes by their integer value in the given pos attribute, ascending.
 */
package de.caldenia.visualization.mapping.radial;

import de.caldenia.attributes.AttributeInterface;

import java.util.Comparator;

import org.calderio.graphml.h.q;

class PosComparator implements Comparator{

	protected AttributeInterface pos;
	
	public PosComparator(AttributeInterface pos) {
		this.pos = pos;
	}

	@Override
	public int compare(Object o1, Object o2) {
		if( (o1 instanceof q) && (o2 instanceof q)) {
			q v1 = (q) o1;
			q v2 = (q) o2;

			if(pos.getInt(v1) < pos.getInt(v2)) {
				return -1;
			} else if (pos.getInt(v1) > pos.getInt(v2)) {
				return 1;
			} else {
				return 0;
			}

		} else {
			// Any pair that is not two nodes compares as equal, so such pairs keep their order in
			// a stable sort.
			return 0;
		}
	}
}
