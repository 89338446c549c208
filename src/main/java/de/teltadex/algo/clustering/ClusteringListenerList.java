/*
 * Fans every clustering event out to a set of registered listeners while holding only weak
 * references to them, so a listener that nothing else holds can still be garbage collected.
 * Because the class is itself a ClusteringListener, one call on it reaches every registered
 * listener with the same arguments. Each dispatch method walks the list, drops entries whose
 * referent has been cleared, and forwards the event to the rest. disposeEvent passes disposal on
 * to the listeners, and disposeAllListeners also empties the list.
 */
package de.teltadex.algo.clustering;

import de.teltadex.algo.util.GYList;

import java.lang.ref.WeakReference;

import org.calderio.graphml.h.C;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

final class ClusteringListenerList 
extends ClusteringListener 
{

	/**
	 * Holds the Reference objects returned by each listener's getReference(), not the listeners
	 * themselves; get() on an entry yields null once its listener has been collected.
	 */
	private GYList listenerList;
	
	
	ClusteringListenerList(Clustering topClustering) 
	{
		super(topClustering);
		this.listenerList = new GYList();
	}

	/**
	 * Appends the listener's own WeakReference, which is created once in its constructor;
	 * registering the same listener twice stores that reference twice, so it then receives each
	 * event twice.
	 */
	void addClusteringListener(ClusteringListener cl)
	{
		listenerList.addLast(cl.getReference());
	}
	
	/**
	 * Removal finds the entry because getReference() returns the same Reference object that
	 * addClusteringListener stored.
	 */
	void removeClusteringListener(ClusteringListener cl)
	{
		listenerList.remove(cl.getReference());
	}

	
	/**
	 * Linear search that returns the first live listener whose id() equals the given id, or null
	 * if none matches; a null id never matches, because equals(null) is false.
	 */
	ClusteringListener getClusteringListener(String id)
	{
		C listeners = listenerList.cursor();
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			// Cleared entries are only skipped here; the event methods are the ones that remove
			// them.
			if(listener!=null)
			{
				if(listener.id().equals(id))
					return listener;
			}
			listeners.next();
		}
		
		return null;
		
	}

	
	protected void newClusterEvent(boolean pre, Cluster newCluster)
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			// A null referent means the listener has been garbage collected, so its entry is
			// dropped instead of notified; the other dispatch methods below follow the same
			// pattern.
			if(listener==null)
				listenerList.remove(listeners.current());
			else
				listener.newClusterEvent(pre, newCluster);
			listeners.next();
		}
	}

	
	protected void deleteEvent(boolean pre, Cluster victim)
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener==null)
				listenerList.remove(listeners.current());
			else
				listener.deleteEvent(pre, victim);
			listeners.next();
		}
		
	}
	
	
	protected void addEvent(boolean pre, Cluster recipient, x addedNodes)
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener==null)
				listenerList.remove(listeners.current());
			else
			{
				// The same x instance is handed to every listener, so toFirst() is called again
				// before each one; otherwise the state one listener leaves it in would carry over
				// to the next.
				addedNodes.toFirst();
				listener.addEvent(pre, recipient, addedNodes);
			}
			listeners.next();
		}
		

	}
	

	protected void extractEvent(boolean pre, Cluster victim, x extractedNodes)
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener==null)
				listenerList.remove(listeners.current());
			else
			{
				// Called again for each listener, for the same reason as in addEvent.
				extractedNodes.toFirst();
				listener.extractEvent(pre, victim, extractedNodes);
			}
			listeners.next();
		}
		
	}

	
	protected void resetEvent(boolean pre)
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener==null)
				listenerList.remove(listeners.current());
			else
				listener.resetEvent(pre);
			listeners.next();
		}
		
	}
	

	protected void resetSingletonsEvent(boolean pre)
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener==null)
				listenerList.remove(listeners.current());
			else
				listener.resetSingletonsEvent(pre);
			listeners.next();
		}
		
	}
	

	protected void resetLargeClusterEvent(boolean pre, Cluster protagonist)
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener==null)
				listenerList.remove(listeners.current());
			else
				listener.resetLargeClusterEvent(pre, protagonist);
			listeners.next();
		}
		
	}
	
	
	protected void splitEvent(boolean pre, Cluster proband, Cluster newCluster)
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener==null)
				listenerList.remove(listeners.current());
			else
				listener.splitEvent(pre, proband, newCluster);
			listeners.next();
		}
		
	}
	

	protected void mergeEvent(boolean pre, Cluster proband, Cluster victim)
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener==null)
				listenerList.remove(listeners.current());
			else
				listener.mergeEvent(pre, proband, victim);
			listeners.next();
		}
		
	}
	
	
	protected void moveEvent(boolean pre, Cluster emitter, Cluster recipient, x movedNodes)
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener==null)
				listenerList.remove(listeners.current());
			else
			{
				// Called again for each listener, as in addEvent, since every listener shares one
				// movedNodes instance.
				movedNodes.toFirst();
				listener.moveEvent(pre, emitter, recipient, movedNodes);
			}
			listeners.next();
		}
		
	}
	

	/**
	 * Live listeners are disposed first, and only then does super.disposeEvent() set this list's
	 * own disposed flag.
	 */
	protected void disposeEvent()
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener==null)
				listenerList.remove(listeners.current());
			else
				listener.disposeEvent();
			listeners.next();
		}
		super.disposeEvent();
	}

	
	protected void policyChanged(boolean newPolicy)
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener==null)
				listenerList.remove(listeners.current());
			else
				listener.policyChanged(newPolicy);
			listeners.next();
		}
	}


	/**
	 * Disposes every live listener and removes every entry, cleared or not, so afterwards no event
	 * reaches any listener until new ones are added.
	 */
	public void disposeAllListeners()
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener!=null)
				listener.disposeEvent();
			// Runs whether or not the referent was still alive, unlike the event methods, which
			// keep entries whose listener is live.
			listenerList.remove(listeners.current());
			listeners.next();
		}
		
	}

	
	protected void edgeCreationEvent(d edge)
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener==null)
				listenerList.remove(listeners.current());
			else
				listener.edgeCreationEvent(edge);
			listeners.next();
		}
	}

	
	protected void nodeCreationEvent(q node)
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener==null)
				listenerList.remove(listeners.current());
			else
				listener.nodeCreationEvent(node);
			listeners.next();
		}
	}

	
	protected void nodeRemovalEvent(boolean pre, q victim)
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener==null)
				listenerList.remove(listeners.current());
			else
				listener.nodeRemovalEvent(pre, victim);
			listeners.next();
		}
	}

	
	protected void edgeRemovalEvent(boolean pre, d victim)
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener==null)
				listenerList.remove(listeners.current());
			else
				listener.edgeRemovalEvent(pre, victim);
			listeners.next();
		}
	}


	protected void newWeightsEvent()
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener==null)
				listenerList.remove(listeners.current());
			else
				listener.newWeightsEvent();
			listeners.next();
		}
	}
	
	
	protected void weightChangedEvent(d edge, double oldWeight, double newWeight)
	{
		C listeners = listenerList.cursor();
		
		while(listeners.ok())
		{
			ClusteringListener listener = (ClusteringListener)(((WeakReference)listeners.current()).get());
			if(listener==null)
				listenerList.remove(listeners.current());
			else
				listener.weightChangedEvent(edge, oldWeight, newWeight);
			listeners.next();
		}
	}
	
	

	/**
	 * Fixed id that identifies the list itself as a ClusteringListener.
	 */
	protected String id()
	{
		return "ListenerList";
	}


}
