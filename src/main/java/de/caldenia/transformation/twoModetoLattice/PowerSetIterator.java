package de.caldenia.transformation.twoModetoLattice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Provides an iterator for the power set of a Set.
 */
class PowerSetIterator implements Iterator {
	PowerSet powerSet;
	List canonicalOrder;
	/**
	 * Works as a binary counter: slot i holds canonicalOrder.get(i) when set and null when clear,
	 * and grows only when every slot is set.
	 */
	List mask;
	boolean hasNext = true;
	final PowerSet outer;

	PowerSetIterator(PowerSet outer, PowerSet powerSet) {
		this.outer = outer;
		canonicalOrder = new ArrayList();
		mask = new ArrayList();
		this.powerSet = powerSet;
		canonicalOrder.addAll(powerSet.all);
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Checks whether all entries of the current mask are not null.
	 */
	private boolean allOnes() {
		for (Object o : mask) {
			if (o == null)
				return false;
		}
		return true;
	}

	/**
	 * Advances the mask to the next subset, growing it by one element when all
	 * current entries are set.
	 */
	private void increment() {
		// Clears the low set slots until a null turns up; for example [a, b] becomes [null, null,
		// c].
		int i = 0;
		while (i < mask.size()) {
			if (mask.get(i) == null) {
				mask.set(i, canonicalOrder.get(i));
				return;
			}
			mask.set(i, null);
			i++;
		}
		mask.add(canonicalOrder.get(i));
	}

	public boolean hasNext() {
		return hasNext;
	}

	public Set next() {
		Set result = new HashSet();
		result.addAll(mask);
		result.remove(null);
		// The first call returns the empty set from the empty mask; iteration stops once the mask
		// is full length and all set, so n elements give 2^n subsets.
		hasNext = (mask.size() < powerSet.all.size() || !allOnes());
		if (hasNext)
			increment();
		return result;
	}
}
