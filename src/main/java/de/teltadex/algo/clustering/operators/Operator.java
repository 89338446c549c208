/*
 * Base for operations that update a target clustering using another clustering.
 */
package de.teltadex.algo.clustering.operators;

import de.teltadex.algo.clustering.Clustering;

public abstract class Operator {

	public abstract void run (Clustering target, Clustering other);
	
}
