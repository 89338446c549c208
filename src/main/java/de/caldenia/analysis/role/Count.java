/*
 * Wraps a mutable int; the constructor value overrides the field's zero initializer.
 */
package de.caldenia.analysis.role;

class Count {

	public Count(int i) {
		count = i;
	}

	public int count = 0;
}
