/*
 * Holds the shared description of one attribute (name, type, default value, description, scope,
 * writeable flag and removed state) and reports each change to its manager as a structure event.
 * The default value is always re-parsed into the current type, and the type's trivial value takes
 * its place whenever parsing yields null. On removal, the attribute disposes its storage, leaves
 * its manager and then answers getManager with null.
 */
package de.caldenia.attributes;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import org.apache.log4j.Logger;

public abstract class AbstractAttributeStructure implements AttributeStructure {

	private static final Logger logger = Logger.getLogger(AbstractAttributeStructure.class);

	/**
	 * constant error message for null type
	 */
	private final static String ATTRIBUTE_TYPE_IS_NULL = "Null is not a legal attribute type.";

	/**
	 * Manager which is responsible for the managing the attribute (e.g. keeping
	 * track of names of existing attributes)
	 */
	private final AbstractAttributeStructureManager manager;

	/**
	 * Name of the attribute
	 */
	private String name;

	/**
	 * Status of the attribute
	 */
	private boolean removed;

	/**
	 * Type of the attribute
	 */
	protected AttributeType type;

	/**
	 * Default Value to specify which graph items lack a verbose value
	 */
	private Object defaultValue;

	/**
	 * description for the attribute. can be <code>null</code>
	 */
	protected String desc;

	/**
	 * Scope of the attribute
	 */
	protected AttributeScope scope;

	/**
	 * whether this attribute is writeable
	 */
	private boolean writeable;

	//-------------------- methods --------------------

	protected AbstractAttributeStructure(AbstractAttributeStructureManager mgr,String key, AttributeType type, Object defaultValue){
		this.writeable = true;  // defaults to true
		this.manager = mgr;
		this.name = key;
		this.removed= false;
		if (type==null){
			throw new IllegalArgumentException(ATTRIBUTE_TYPE_IS_NULL);
		}
		this.type = type;
		this.defaultValue=parse(type, defaultValue);
		if (this.defaultValue==null){
			this.defaultValue=type.getTrivialValue();
		}
		scope = mgr.getScope();
	}


	public boolean isList() {
		return AttributeCategory.belongsToCategory(AttributeCategory.List, getType());
	}

	public boolean isWriteable() {
		return writeable;
	}

	public void setWriteable(boolean writeable) {
		this.writeable = writeable;
	}

	public AttributeStructureManager getManager() {
		if (removed) return null;
		return manager;
	}

	public void remove() {
		if (removed) return;
		// The flag is set before the manager call, so when the manager's removeAttribute calls
		// remove again, it returns at once instead of recursing.
		removed= true;
		disposeMap();
		manager.removeAttribute(this);
	}

	protected abstract void disposeMap();

	protected void checkRemoved(){
		if (this.removed){
			throw new IllegalStateException("attribute "+getName()+" has been removed");
		}
	}

	public AttributeScope getScope() {
		return scope;
	}

	public AttributeType getType() {
		return type;
	}

	public void setType(AttributeType newType){
		if (newType==null){
			throw new NullPointerException(ATTRIBUTE_TYPE_IS_NULL);
		}
		if (newType!=type){
			type= newType;
			// Changing the type converts the old default into the new type, and falls back to the
			// trivial value if the conversion gives null.
			defaultValue= parse(newType, defaultValue);
			if (defaultValue==null){
				defaultValue= newType.getTrivialValue();
			}
			manager.fireAttributeStructureEvent(
					AttributeStructureEvent.getTypeChangeEvent(this));
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String newName){
		// newName must be non-null. Renaming to the current name does nothing, and a name already
		// in use is rejected before any event is sent.
		if (newName.equals(name)){
			return;
		}
		if (manager.isAttribute(newName)){
			throw new IllegalArgumentException("Attribute " + newName + " is already in use.");
		}
		// The rename is published as a removal followed by a creation inside one pre/post bracket,
		// so listeners see a single batch. The finally keeps the manager's nesting count balanced
		// if a listener throws.
		manager.fireAttributeStructurePreEvent();
		try{
			manager.fireAttributeStructureEvent(
					AttributeStructureEvent.getRemovalEvent(this, manager));

			// The manager's map is rekeyed between the two events, so removal listeners still see
			// the old name and creation listeners see the new one.
			manager.nameChanged(name, newName);
			name= newName;
			manager.fireAttributeStructureEvent(
					AttributeStructureEvent.getCreationEvent(this));

		}finally{
			manager.fireAttributeStructurePostEvent();
		}

	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object newVal) {
		newVal= parse(type, newVal);
		// A null parse result skips this comparison: the default is reset to the trivial value and
		// the event fires, even if the trivial value was already the default.
		if (newVal!=null && defaultValue.equals(newVal)){
			return;
		}
		if (newVal!=null ){
			defaultValue= newVal;
		}else{
			defaultValue= this.getType().getTrivialValue();
		}
		manager.fireAttributeStructureEvent(
				AttributeStructureEvent.getDefaultChangeEvent(this));
	}

	public String getDescription() {
		return desc;
	}

	public void setDescription(String newDesc){
		// Null is stored as the empty string, so desc is non-null after any call here, although it
		// may be null before the first one.
		if (newDesc==null){
			newDesc= "";
		}
		if (newDesc.equals(desc)){
			return;
		}
		desc= newDesc;
		manager.fireAttributeStructureEvent(
				AttributeStructureEvent.getDescChangeEvent(this));
	}

	@Override
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(scope.toString());
		buffer.append(" attribute ").append(name);
		buffer.append(" has type ").append(type.toString());
		buffer.append(", default value is ").append(defaultValue.toString());
		if (removed){
			buffer.append(" REMOVED");
		}
		buffer.append(' ');
		// Appends Object's identity text, which tells apart attributes that share a name.
		buffer.append(super.toString());
		return buffer.toString();
	}

	protected static Object parse(final AttributeType type, Object value) {
		return Helper4Attributes.convertTo(type, value);
	}
}
