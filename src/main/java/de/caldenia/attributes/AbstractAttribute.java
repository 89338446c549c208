package de.caldenia.attributes;

import de.caldenia.base.Network;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.List;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.h;

/**
 * convenience localHelper class that stores and removes the atribute data upon a
 * removal call from the graph. the changes flag check is used to permit 
 * multiple value changes before the owner notified of all updates 
 */
abstract class AbstractAttribute extends AbstractAttributeStructure 
	implements Attribute{

	private static final Logger logger = Logger.getLogger(AbstractAttribute.class);

	private final AbstractAttributeManager manager;
	protected final Network network;
	private boolean changes;

	private boolean hasPreEvent;

	private final AttributeValueEvent valueEvent;
	
	
	protected AbstractAttribute(AbstractAttributeManager manager, String name, AttributeType type, 
			Object defaultValue, AttributeScope scope){
		super(manager, name, type, defaultValue);
		this.manager = manager;
		this.scope = scope;
		this.network = manager.getNetwork();
		this.valueEvent = AttributeValueEvent.getValueEvent(this);
	}
	
	public AttributeValueManager getManager(){
		if (super.getManager()==null) return null;
		return manager;
	}

	public Iterable getItemsIterator(){
		return manager.getItemsIterator();
	}
	
	public int getItemsCount(){
		return manager.getItemsCount();
	}
	
	public void setType(AttributeType newType){
		checkRemoved();
		AttributeType oldType= type;
		super.setType(newType);
		
		// Every item with its own value is written again so it is converted to the new type. The pre
		// and post pair groups all resulting value events into one batch, and finally keeps the
		// manager's nesting count balanced if a conversion throws.
		if (!newType.equals(oldType)) {
			manager.fireAttributeValuePreEvent();
			try{
				for (Object o : getItemsIterator()) {
					Object value= getInternal(o);
					if (value!=null) set(o, value);
				}
			} finally {
				manager.fireAttributeValuePostEvent();	
			}
		}
	}

	public boolean isDefault(Object key){
		checkRemoved();
		checkKey(key);
		// A null internal value means the item has no value of its own, so get returns the default
		// value.
		return getInternal(key)==null;
	}
	
	protected abstract Object getInternal(Object key);
	
	protected abstract void setInternal(Object key, Object value);
	
	/**
	 * checks whether the data structure has been destroyed already
	 * 
	 */
	public void set(Object key, Object value){
		checkRemoved();
		checkKey(key);
		// The value is converted to the attribute's current type before it is stored.
		setInternal(key, Helper4Attributes.convertTo(type, value));
		fireValueEvent();
	}

	/**
	 * checks whether the data structure has been destroyed already
	 * 
	 */
	public Object get(Object key){
		checkRemoved();
		checkKey(key);
		Object o= getInternal(key);
		return o == null ? getDefaultValue() : o;
	}
	
	protected final void checkKey(Object key){
		if (key==null){
			throw new NullPointerException("graph item is null");
		}
	}
	
	/**
	 * checks whether the data structure has been destroyed already
	 * 
	 */
	public Object get(Object key, AttributeType wantedType){
		checkRemoved();
		checkKey(key);
		Object o= getInternal(key);
		if (o==null) o= getDefaultValue();
		return Helper4Attributes.convertNonNull(wantedType, o);
	}

	/**
	 * Copies src's value for every item, with all changes reported as one batched event group.
	 */
	public void set(DummyAttribute src){
		manager.fireAttributeValuePreEvent();
		try{
			for (Object o : getItemsIterator()) {
				set(o, src.get(o));
			}
		} finally {
			manager.fireAttributeValuePostEvent();	
		}
	}
		
	@SuppressWarnings("rawtypes")
	public List getList(Object key){
		return (List)get(key);
	}
	
	public String getString(Object key){
		return (String)get(key, AttributeType.Text);
	}

	public void setBool(Object key , boolean v){
		set(key, Boolean.valueOf(v));
	}

	public boolean getBool(Object key ){
		return (Boolean)get(key, AttributeType.Binary);
	}

	public void setDouble(Object key , double v){
		// NaN is stored as null, which resets the item to the default value.
		if (Double.isNaN(v)) set(key, null);
		else set(key, Double.valueOf(v));
	}
	
	public double getDouble(Object key ){
		Double d=(Double)get(key, AttributeType.Decimal);
		// NaN is returned only when the converted value is null.
		if (d==null) return Double.NaN;
		return d;
	}

	public void setInt(Object key , int v){
		set(key, Integer.valueOf(v));
	}
	
	public int getInt(Object key ){
		return (Integer)get(key, AttributeType.Integer);
	}

	@SuppressWarnings("rawtypes")
	public List getIntList(Object key ){
		return (List)get(key, AttributeType.IntegerList);
	}

	@SuppressWarnings("rawtypes")
	public List getDoubleList(Object key ){
		return (List)get(key, AttributeType.DecimalList);
	}

	@SuppressWarnings("rawtypes")
	public List getStringList(Object key ){
		return (List)get(key, AttributeType.TextList);
	}
	
	
	protected static A_2 createNodeMap(NodeAttributeManager m){
		return m.getNetwork().getGraph2D().createNodeMap();
	}
	
	protected void disposeNodeMap(b m){
		network.getGraph2D().disposeNodeMap((A_2)m);
	}
	
	protected static h createEdgeMap(EdgeAttributeManager m){
		return m.getNetwork().getGraph2D().createEdgeMap();
	}
	
	protected void disposeEdgeMap(b m){
		network.getGraph2D().disposeEdgeMap((h)m);
	}
	
	/**
	 * Outside a pre/post bracket, each set fires its own event at once and logs a debug trace.
	 * Inside one, the change is only flagged for postEvent.
	 */
	protected final void fireValueEvent(){
		if (!hasPreEvent){
			logger.debug("attribute "+getName()+" set without pre-event", new IllegalStateException());
			manager.fireAttributeValueEvent(valueEvent);
		}else{
			changes= true;
		}
	}

	protected void preEvent(){
		hasPreEvent= true;
	}
	
	/**
	 * Clears both flags. The event is returned only if a set happened since preEvent, otherwise
	 * null, so the manager skips this attribute.
	 */
	protected AttributeValueEvent postEvent(){
		boolean c= changes;
		changes= false;
		hasPreEvent= false;
		if (c){
			return valueEvent;
		}else{
			return null;
		}
	}
}
