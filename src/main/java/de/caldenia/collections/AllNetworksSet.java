package de.caldenia.collections;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkChangeEvent;
import de.caldenia.base.NetworkChangeListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * NetworkSet containing all (open) networks
 */
public final class AllNetworksSet extends NetworkSet implements NetworkChangeListener{

  /**
   * One set per Mediator, created on first request and never dropped from this map.
   */
  private static Map instances=new HashMap();
  public static AllNetworksSet getInstance(Mediator mediator){
    if(!instances.containsKey(mediator)){
      instances.put(mediator, new AllNetworksSet(mediator));
    }
    return (AllNetworksSet)instances.get(mediator); 
  }
  
  /**
   * Don't use this Constructor (use the Get-Method instead)
   */
  private AllNetworksSet(Mediator mediator){
    super("open networks");
    // The listener is registered and then the current networks are copied, so later creations and
    // disposals keep this set in step.
    mediator.addNetworkChangeListener(this);
    List allnets = mediator.getAllNetworks();
    Iterator it = allnets.iterator();
    while(it.hasNext()) addNet((Network)it.next());
  }

  /**
   * adds given net if the ChangeEvent refers to a creation, and deletes it if it refers to a deletion
   */
  @Override
  public void onNetworkChangeEvent(NetworkChangeEvent event) {
    // Other event types leave membership unchanged.
    if(event.getType()==NetworkChangeEvent.EventType.CREATION){
      addNet(event.getNewNetwork());      
    }
    if(event.getType()==NetworkChangeEvent.EventType.DISPOSAL){
      removeNet(event.getOldNetwork());
    }
  }

}
