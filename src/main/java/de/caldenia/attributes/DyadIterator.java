/*
 * Walks every ordered node pair, self-pairs included, row by row; next() returns this same object,
 * so a returned Dyad changes on the following call.
 */
package de.caldenia.attributes;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.calderio.graphml.h.q;

class DyadIterator implements Dyad, Iterator {
	private final q[] nodes;
	
	private int source;
	private int target;
	
	public DyadIterator(q[] arrayNodes) {
		nodes = arrayNodes;
		source = 0;
		target = -1;
	}
	
	@Override
	public boolean hasNext() {
		return source + 1 < nodes.length || target + 1 < nodes.length;
	}
	
	@Override
	public Dyad next() {
		// With two nodes the pairs come as (0,0), (0,1), (1,0), (1,1): target wraps to 0 and
		// source advances by one.
		target++;
		if (target >= nodes.length) {
			target = 0;
			source++;
		}
		if (source >= nodes.length) {
			throw new NoSuchElementException();
		}
		return this;
	}
	
	@Override
	public q getSource() {
		return nodes[source];
	}
	
	@Override
	public q getTarget() {
		return nodes[target];
	}
	
	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
