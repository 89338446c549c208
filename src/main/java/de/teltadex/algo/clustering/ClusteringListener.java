package de.teltadex.algo.clustering;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Receives every change to a clustering. Events with a pre flag are sent twice: once with PRE
 * before the change and once with POST after it.
 */
public abstract class ClusteringListener extends ClusteringReference
{
	
	/**
	 * Policy parameter. ClusteringListener is notified before action takes place.
	 */
	public static final boolean PRE = true;
	
	/**
	 * Policy parameter. ClusteringListener is notified after action took place.
	 */
	public static final boolean POST = false;
	
	/**
	 * Policy parameter.
	 */
	public static final boolean CONSTANTHANDLING = true;
	
	/**
	 * Policy parameter.
	 */
	public static final boolean UNRESTRICTED = false;
	
	/**
	 * This is created once, so adding and removing the listener use the same Reference object. The
	 * listener list finds entries by that object.
	 */
	private Reference myReference;

	protected boolean disposed = false;
	
	protected ClusteringListener(Clustering clustering) 
	{
		super(clustering);
		// list holds Refences so that the ClusteringListener can collected
		// by the garbage collector, if only the clustering and clusterings listenerlist
		// holds references to it
		this.myReference = new WeakReference(this);
	}
	
	/**
	 * The policy is read from the clustering on every call; the listener keeps no copy.
	 */
	public boolean getPolicy()
	{
		return this.clustering.getPolicy();
	}
	

	protected Reference getReference()
	{
		return this.myReference;
	}

	/**
	 * Overrides must still mark the listener disposed, or finalize() will run disposeEvent() a
	 * second time.
	 */
	protected void disposeEvent()
	{
		this.disposed = true;
	}
	/**
	 * just to make sure, disposeEvent() was called prior to finalization
	 */
	protected void finalize() throws Throwable
	{
		if(!this.disposed)
			disposeEvent();
		super.finalize();
	}
	
	protected abstract String id();
	
	protected abstract void policyChanged(boolean pre);
	

	protected abstract void newClusterEvent(boolean pre, Cluster cluster);
	

	protected abstract void deleteEvent(boolean pre, Cluster cluster);
	
	/**
	 * The nodes cursor is shared with other listeners and rewound before each call. A listener may
	 * advance it but should not keep it.
	 */
	protected abstract void addEvent(boolean pre, Cluster cluster, x nodes);
	
	protected abstract void extractEvent(boolean pre, Cluster cluster, x nodes);
	
	protected abstract void resetEvent(boolean pre);
	
	protected abstract void resetSingletonsEvent(boolean pre);
	
	protected abstract void resetLargeClusterEvent(boolean pre, Cluster cluster);
	
	protected abstract void splitEvent(boolean pre, Cluster cluster, Cluster newCluster);
	
	protected abstract void mergeEvent(boolean pre, Cluster cluster, Cluster absorbedCluster);

	protected abstract void moveEvent(boolean pre, Cluster sourceCluster, Cluster targetCluster, x movedNodes);
	
	
	/**
	 * Creation and weight events carry no pre flag and are sent only once.
	 */
	protected abstract void edgeCreationEvent(d edge);
	
	protected abstract void nodeCreationEvent(q node);

	protected abstract void nodeRemovalEvent(boolean pre, q node);

	protected abstract void edgeRemovalEvent(boolean pre, d edge);
	
	protected abstract void weightChangedEvent(d edge, double oldWeight, double newWeight);
	
	protected abstract void newWeightsEvent();
}
