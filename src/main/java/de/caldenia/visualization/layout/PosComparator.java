/*
 * Orders nodes of type q ascending by the integer the pos attribute gives each, and treats any
 * pair with a non-q argument as equal.
 */
package de.caldenia.visualization.layout;

import de.caldenia.attributes.AttributeInterface;

import java.util.Comparator;

import org.calderio.graphml.h.q;

class PosComparator implements Comparator {

  protected AttributeInterface pos;
			
	public PosComparator(AttributeInterface pos) {
		this.pos = pos;
	}
		
	public int compare(Object arg0, Object arg1) {
		if (!(arg0 instanceof q) || !(arg1 instanceof q))
			return 0;
			
		q a = (q) arg0;
		q b = (q) arg1;
		
		if (pos.getInt(a) < pos.getInt(b))
			return -1;
		else if (pos.getInt(a) > pos.getInt(b))
				return 1;
			else
				return 0;
		}
}
