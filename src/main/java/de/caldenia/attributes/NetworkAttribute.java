/*
 * Declares the value access of an attribute holding one value for a whole network: a setter taking
 * any object, a plain getter, typed getters for int, boolean, double and several list forms, and
 * deprecated non-null variants.
 */
package de.caldenia.attributes;

import java.util.List;

/**
 * A NetworkAttribute stores data assotiated with a {@link de.caldenia.base.Network}.
 * 
 * @see NetworkAttributeManager
 * @see AttributeStructure
 */
public interface NetworkAttribute extends de.caldenia.attributes.AttributeStructure {

	public void set(Object value);

	public Object get();

	public int getInt();

	public boolean getBool();

	public double getDouble();

	public List getList();

	public List getIntList();

	public List getDoubleList();
	
	public List getStringList();

	@Deprecated
	public Object getNonNull();

	@Deprecated
	public boolean getBoolNonNull();

	@Deprecated
	public int getIntNonNull();
	
	@Deprecated
	public double getDoubleNonNull();

	@Deprecated
	public String getStringNonNull();
	
}
