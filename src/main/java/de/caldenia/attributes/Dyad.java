package de.caldenia.attributes;

import org.calderio.graphml.h.q;

/**
 * Provides access to the source and target of a dyad.
 *
 */
public interface Dyad {
	
	/**
	 * Returns the source node.
	 * @return source node
	 */
	public q getSource();
	
	/**
	 * Returns the target node.
	 * @return target node
	 */
	public q getTarget();
}
