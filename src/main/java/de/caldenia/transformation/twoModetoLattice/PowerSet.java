/*
 * Iterable over all subsets of the wrapped collection; each iterator() call starts a fresh pass
 * beginning with the empty set.
 */
package de.caldenia.transformation.twoModetoLattice;

import java.util.Collection;
import java.util.Iterator;

@SuppressWarnings("unchecked")
public class PowerSet implements Iterable {
	Collection all;

	public PowerSet(Collection all) {
		super();
		this.all = all;
	}

	@Override
	public Iterator iterator() {
		return new PowerSetIterator(this, this);
	}

}
