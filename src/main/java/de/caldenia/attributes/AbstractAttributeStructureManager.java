/*
 * Keeps a network's attributes in a one-to-one name/attribute map and notifies listeners,
 * registered per event type, of creations, removals and other structure changes. Each event is
 * wrapped in a pre event and a post event. Outside a batch, every event gets its own pair. Between
 * fireAttributeStructurePreEvent and the matching post call, the pre event goes out once before
 * the first event, and the post event goes out once when the outermost batch closes.
 */
package de.caldenia.attributes;

import de.caldenia.base.Network;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructureEvent.Type;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections4.bidimap.DualHashBidiMap;
import org.apache.log4j.Logger;

/**
 * abstract base class for <code>AttributeStructureManager</code>s.
 *
 *  
 */
public abstract class AbstractAttributeStructureManager implements AttributeStructureManager {

	private static final Logger logger = Logger.getLogger(AbstractAttributeStructureManager.class);
	
	
	protected final Network net;
	
	private final DualHashBidiMap attributes;

	private final HashMap listeners = new HashMap();
	
	private final AttributeStructureEvent preEvent= AttributeStructureEvent.getPreEvent(this);
	private final AttributeStructureEvent postEvent= AttributeStructureEvent.getPostEvent(this);

	private boolean hasPreEvent;

	protected int attrStructurePreEventCount;
	
	/**
	 * Creates an attribute structure manager for the specified <code>Network</code>.
	 * 
	 * @param net
	 *          some <code>Network</code>.
	 */
	protected AbstractAttributeStructureManager(Network net) {
		this.net=net;
		this.attributes= new DualHashBidiMap();
		
		// Every event type gets its own listener set up front, so the listener methods and
		// fireEvent can look up any type without a null check.
		for (Type type : AttributeStructureEvent.Type.values()) {
			listeners.put(type, new HashSet());
		}
		this.attrStructurePreEventCount=0;
	}
	
	// ------------------------ methods ---------------------------
    	public void clear (){
		// The names are copied into an array first, because removeAttribute changes the map while
		// it is being walked.
		String[] strings = (String[])attributes.keySet().toArray(new String[0]);
		for (String name : strings) {
			removeAttribute(name);
		}
    	}
	
	public Network getNetwork() {
		return net;
	}

	public Set getAttributes() {
		return attributes.values();
	}

	public Set getAttributes(AttributeType type) {
		Set set = new HashSet();
		for (Object o : getAttributes()) {
			AttributeStructure a = (AttributeStructure) o;
			if (a.getType() == type) {
				set.add(a);
			}
		}
		return set;
	}


	public Set getAttributes(AttributeCategory category) {
		Set set = new HashSet();
		for (Object o : getAttributes()) {
			AttributeStructure a = (AttributeStructure) o;
			if (AttributeCategory.belongsToCategory(category,a.getType())) {
				set.add(a);
			}
		}
		return set;
	}


	public boolean isAttribute(String key) {
		return attributes.containsKey(key);
	}


	public boolean isAttribute(final AttributeStructure helper) {
		return attributes.containsValue(helper);
	}


	public AttributeStructure getAttribute(String key) {
		return (AttributeStructure)attributes.get(key);
	}


	public void removeAttribute(final String key) {
		removeAttribute(getAttribute(key));
	}


	public void removeAttribute(final AttributeStructure h) {
		// Unknown or null attributes are ignored. The removal event is sent once whether removal
		// starts here or in the attribute's remove, because the second call finds the entry gone
		// or the removed flag set.
		if (!isAttribute(h)) {
			return;
		}
		attributes.remove(h.getName());
		h.remove();
		fireAttributeStructureEvent(AttributeStructureEvent.getRemovalEvent(h, this));
	}

	public AttributeStructure createAttribute(String key, AttributeType type){
		return createAttribute(key, type, null);
	}
	
	public AttributeStructure createAttribute(String key, AttributeType type, Object defaultValue) {	
		if (key==null || type==null)throw new NullPointerException("attributes require a name and a type");
		// An existing attribute with the same key is removed first, along with its removal event.
		// A missing key does nothing here.
		removeAttribute(key);//perform housekeeping first
		AttributeStructure helper = createAttributeSpecific(key, type, defaultValue);
		registerAttribute(helper);
		return helper;
	}
		
	protected void registerAttribute(AttributeStructure helper) {
		attributes.put(helper.getName(), helper);
		fireAttributeStructureEvent(AttributeStructureEvent.getCreationEvent(helper));
	}
	
	protected abstract AttributeStructure createAttributeSpecific(String key, AttributeType type, Object defaultValue);

	public void renameAttribute(final AttributeStructure helper, final String newName) {
		if (!isAttribute(helper)) {
			return;
		}
		// Only the map is rekeyed: no event is sent and the attribute's own name is left
		// unchanged.
		AttributeStructure tmp = (AttributeStructure)attributes.remove(helper.getName());
		attributes.put(newName, tmp);
	}

	
	
	
	/**
	 * Registers the specified <code>AttributeStructureListener</code>.
	 * 
	 * @param l
	 *          some <code>AttributeStructureListener</code>.
	 * @param type
	 *          type of the events the listener is registered for (all types if null).
	 */
	public final void addAttributeStructureListener(
          AttributeStructureListener l, Type type) {
		// A null type adds the listener to every per-type set, so the listener receives all
		// events.
		if (type==null){
			for (Object o : this.listeners.values()) {
				((Set)o).add(l);
			}
		}else{
			((Set)this.listeners.get(type)).add(l);
		}
	}

	/**
	 * Unregisters the specified <code>AttributeStructureListener</code>.
	 * 
	 * @param l
	 *          some <code>AttributeStructureListener</code>.
	 *  @param type
	 *          type of the events the listener is unregistered from (all types if null).
	 */
	public void removeAttributeStructureListener(
          AttributeStructureListener l, Type type){
		if (type==null){
			Collection sets = listeners.values();
			for (Object o : sets) {
				((Set)o).remove(l);
			}
		}else{
			((Set)this.listeners.get(type)).remove(l);
		}
	}

	
	protected void fireAttributeStructureEvent(AttributeStructureEvent evt){
		// Inside a batch the pre event is sent lazily with the first real event, so an empty batch
		// sends neither the pre nor the post event.
		if (attrStructurePreEventCount>0){
			if (!hasPreEvent){
				hasPreEvent= true;
				fireEvent(preEvent);
			}
			fireEvent(evt);
		}else{
			// The finally still sends the post event if a listener throws.
			fireEvent(preEvent);
			try{
				fireEvent(evt);
			}finally{
				fireEvent(postEvent);
			}
		}				
	}

	public void fireAttributeStructurePreEvent(){
		attrStructurePreEventCount++;
	}

	public void fireAttributeStructurePostEvent(){
		attrStructurePreEventCount--;
		// For example, two nested pre calls raise the count to 2. The first post leaves 1 and
		// sends nothing, while the second reaches 0 and sends the post event if a pre event was
		// sent. A count below zero is reset to 0.
		if (attrStructurePreEventCount<=0){
			attrStructurePreEventCount=0;
			if (hasPreEvent){
				fireEvent(postEvent);
			}
			hasPreEvent= false;
		}
	}
	
	private void fireEvent(AttributeStructureEvent evt){
		// Only listeners registered for this event's type are called, including the pre and post
		// types.
		for (Object o : (Set)listeners.get(evt.getType())) {
			AttributeStructureListener listener = (AttributeStructureListener) o;
			listener.onAttributeStructureEvent(evt);
			logger.trace("listener: "+ listener.toString());
		}
	}
	
	//name change, updated by the structure
	void nameChanged(String oldName, String newName){
		// setName calls this before it updates its own name, so the entry under the old name is
		// still present here.
		AttributeStructure a= (AttributeStructure)(attributes).remove(oldName);
		attributes.put(newName, a);
	}
	
	protected Collection getAllAttributesInternal(){
		return attributes.values();
	}
	
}
