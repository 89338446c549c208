/*
 * Pairs two ints: the first argument goes into l, the second into a, printed as ( l, a ).
 */
package de.caldenia.analysis.role;

class Pair {
	public Pair(int p, int v) {
		l = p;
		a = v;
	}

	public int a, l;

	public String toString() {
		return "( " + l + ", " + a + " )";
	}
}
