/*
 * Keeps the items in an ArrayList whose last element is the top, so push, pop and peek work at the
 * end of the list; pop and peek throw NoSuchElementException on an empty stack.
 */
package de.caldenia.algorithms.geometry.convexHull2d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A last-in-first-out stack; iteration starts at the top.
 */
public class Stack implements Iterable {

	private final List items = new ArrayList();

	public void push(Object item) {
		items.add(item);
	}

	public Object pop() {
		if (items.isEmpty()) {
			throw new NoSuchElementException("stack underflow");
		}
		return items.remove(items.size() - 1);
	}

	public Object peek() {
		if (items.isEmpty()) {
			throw new NoSuchElementException("stack underflow");
		}
		return items.get(items.size() - 1);
	}

	public int size() {
		return items.size();
	}

	public Iterator iterator() {
		return new Iterator() {
			// Starts at the top index; on an empty stack this is -1, so hasNext is false at once.
			private int next = items.size() - 1;

			public boolean hasNext() {
				return next >= 0;
			}

			public Object next() {
				if (next < 0) {
					throw new NoSuchElementException();
				}
				return items.get(next--);
			}
		};
	}
}
