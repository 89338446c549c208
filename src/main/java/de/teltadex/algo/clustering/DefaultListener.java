/*
 * Reduces the ClusteringListener contract to one callback: every event method ends in
 * defaultEvent(), so a subclass implements only defaultEvent(), id() and policyChanged(). Events
 * that carry a pre flag trigger it only when pre is false (POST), after the change has taken
 * place. Edge and node creation, weight change and new weights carry no flag and trigger it on
 * every call.
 */
package de.teltadex.algo.clustering;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public abstract class DefaultListener 
extends ClusteringListener 
{

	protected DefaultListener(Clustering topClustering)
	{
		super(topClustering);
	}
	
	
	protected abstract void defaultEvent();
	
	
	
	protected void newClusterEvent(boolean pre, Cluster newCluster)
	{
		// With pre true (PRE) the notification does nothing, so defaultEvent() runs only after the
		// new cluster exists; the other flagged events below use the same check.
		if(!pre)
			this.defaultEvent();
	}

	
	protected void deleteEvent(boolean pre, Cluster victim)
	{
		if(!pre)
			this.defaultEvent();
	}
	
	
	protected void addEvent(boolean pre, Cluster benefactor, x addedNodes)
	{
		if(!pre)
			this.defaultEvent();
	}
	

	protected void extractEvent(boolean pre, Cluster victim, x extractedNodes)
	{
		if(!pre)
			this.defaultEvent();
	}

	
	protected void resetEvent(boolean pre)
	{
		if(!pre)
			this.defaultEvent();
	}
	

	protected void resetSingletonsEvent(boolean pre)
	{
		if(!pre)
			this.defaultEvent();
	}
	

	protected void resetLargeClusterEvent(boolean pre, Cluster protagonist)
	{
		if(!pre)
			this.defaultEvent();
	}
	
	
	protected void splitEvent(boolean pre, Cluster proband, Cluster newCluster)
	{
		if(!pre)
			this.defaultEvent();
	}
	

	protected void mergeEvent(boolean pre, Cluster proband, Cluster victim)
	{
		if(!pre)
			this.defaultEvent();
	}
	
	
	protected void moveEvent(boolean pre, Cluster emitter, Cluster recipient, x movedNodes)
	{
		if(!pre)
			this.defaultEvent();
	}
	
	
	protected void edgeCreationEvent(d newEdge)
	{
		// No pre flag exists for this event, so defaultEvent() runs on every call; the same holds
		// for node creation and both weight events.
		this.defaultEvent();	
	}
	
	protected void nodeCreationEvent(q newNode)
	{
		this.defaultEvent();	
	}

	
	protected void nodeRemovalEvent(boolean pre, q victim)
	{
		if(!pre)
			this.defaultEvent();	
	}

		
	protected void edgeRemovalEvent(boolean pre, d victim)
	{
		if(!pre)
			this.defaultEvent();
	}
	
	
	
	protected void weightChangedEvent(d anEdge, double oldWeight, double newWeight)
	{
		this.defaultEvent();
	}

	
	protected void newWeightsEvent()
	{
		this.defaultEvent();
	}


}
