/*
 * Bundles the terms of one block type under a stability factor that scales their weights. Type is
 * fixed at construction, while stability can be updated later and terms appended. The constructors
 * differ only in the initial list capacity and in the terms they start with.
 */
package de.caldenia.visualization.layout.stress;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Terms of one kind with a common stability (a factor on their weights).
 */
public class TermBlock {

	public enum BLOCK_TYPE {
		QUALITY, ANCHORED, RADIAL, DYADS, LINKS
	}

	private final BLOCK_TYPE type;
	private double stability;
	private final List<Term> terms;

	public TermBlock(BLOCK_TYPE type, double stability) {
		// Ten is only the starting capacity; the list still grows past it.
		this(type, stability, 10);
	}

	public TermBlock(BLOCK_TYPE type, double stability, int capacity) {
		this.type = type;
		this.stability = stability;
		this.terms = new ArrayList<Term>(capacity);
	}

	public TermBlock(BLOCK_TYPE type, double stability, Term term) {
		this(type, stability, 1);
		terms.add(term);
	}

	/**
	 * Copies the elements into its own list, so later changes to the passed collection are not
	 * seen.
	 */
	public TermBlock(BLOCK_TYPE type, double stability, Collection<Term> terms) {
		this(type, stability, terms.size());
		this.terms.addAll(terms);
	}

	public void addTerm(Term term) {
		terms.add(term);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Term> getTerms() {
		return terms;
	}

	public BLOCK_TYPE getBlockType() {
		return type;
	}

	public double getStability() {
		return stability;
	}

	public void updateStability(double stability) {
		this.stability = stability;
	}
}
