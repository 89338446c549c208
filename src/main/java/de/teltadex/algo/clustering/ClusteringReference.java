/*
 * Base class that keeps the clustering given at construction and exposes it to subclasses and
 * callers.
 */
package de.teltadex.algo.clustering;

public abstract class ClusteringReference 
{
	protected Clustering clustering;
	
	protected ClusteringReference(Clustering topClustering) 
	{
		this.clustering = topClustering;
	}
	
	public Clustering getClustering()
	{
		return this.clustering;
	}

}
