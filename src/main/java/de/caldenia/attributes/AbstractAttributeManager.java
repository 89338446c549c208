/*
 * Batches value changes for the attributes this manager owns and relays them to value listeners. A
 * nesting counter lets pre and post calls be stacked. The first pre call marks every existing
 * attribute, so those attributes record changes instead of firing them. The last post call
 * collects each attribute's pending event and sends them all to every listener inside one pre
 * event and post event pair.
 */
package de.caldenia.attributes;

import de.caldenia.base.Network;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * abstract helper class
 *  
 */
abstract class AbstractAttributeManager extends AbstractAttributeStructureManager implements AttributeValueManager {

	private final Set attrValueListeners;

	private final AttributeValueEvent preEvent= AttributeValueEvent.getPreEvent(this);
	private final AttributeValueEvent postEvent= AttributeValueEvent.getPostEvent(this);
	
	private int attrValuePreEventCount;
	
	protected AbstractAttributeManager(Network net) {
		super(net);
		attrValueListeners = new HashSet();
	}
	
	public Attribute createAttribute(String key, AttributeType type, Object def) {
		Attribute a= (Attribute)super.createAttribute(key, type, def);
		// An attribute created inside an open batch is marked here, because the first pre call
		// only marked the attributes that existed then.
		if (attrValuePreEventCount>0){
			((AbstractAttribute)a).preEvent();
		}
		return a;
	}
	
	/**
	 * be aware that the preEvent is broadcasted upon each
	 * added attribute. the manager allows for consecutive calls
	 * of preEvent while the corresponding listeners get a single pair of 
	 * events.
	 */
	public Attribute createAttribute(String key, AttributeType type, Object def,
			DummyAttribute initData) {
		Attribute a= (Attribute)createAttribute(key, type, def);
		
		if (initData!=null){
			((AbstractAttribute)a).set(initData);
		}
		return a;
	}
	
	public final void addAttributeValueListener(AttributeValueListener l) {
		attrValueListeners.add(l);
	}

	public void removeAttributeValueListener(AttributeValueListener l) {
		attrValueListeners.remove(l);
	}
	
	public void fireAttributeValuePreEvent(){
		if (attrValuePreEventCount==0){
			Collection attrs= getAllAttributesInternal();
			for (Object o : attrs) {
				((AbstractAttribute)o).preEvent();
			}
		}
		attrValuePreEventCount++;
	}
	
	public void fireAttributeValuePostEvent(){
		attrValuePreEventCount--;
		// Events go out only when the outermost batch closes. For example, after pre, pre, post,
		// post the counter first drops to 1 and nothing is sent, then reaches 0 and the events are
		// flushed.
		if (attrValuePreEventCount<=0) fireEvents();
	}

	private void fireEvents(){
		boolean didPre= false;
		try{
			Collection attrs= getAllAttributesInternal();
			for (Object o : attrs) {
				AttributeValueEvent evt= ((AbstractAttribute)o).postEvent();
				if (evt!=null){
					if (!didPre){
						didPre= true;
						fireEvent(preEvent);
					}
					fireEvent(evt);
				}
			}
		}finally{
			// The post event is sent in finally, so listeners that got the pre event still get it
			// if a listener throws. When no attribute changed, neither event is sent.
			if (didPre) fireEvent(postEvent);
		}
	}
	
	private void fireEvent(AttributeValueEvent e){
		for (Object o : attrValueListeners) {
			((AttributeValueListener)o).onAttributeValueEvent(e);
		}
	}

	protected void fireAttributeValueEvent(AttributeValueEvent evt){
		fireEvent(evt);
	}
	
}
