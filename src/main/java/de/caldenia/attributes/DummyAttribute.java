/*
 * Abstract key-value store that leaves get, set and dispose to subclasses. The deprecated typed
 * helpers box values on write. On read they cast the stored object and return 0, 0.0 or false for
 * null, and a stored value of another class raises ClassCastException.
 */
package de.caldenia.attributes;

public abstract class DummyAttribute {
	abstract public Object get(Object key);

	abstract public void set(Object key, Object value);

	abstract public void dispose();

	@Deprecated
	public int getInt(Object node) {
		Object value = get(node);
		if (value == null) {
			return 0;
		} else {
			return ((Integer) value).intValue();
		}
	}

	@Deprecated
	public double getDouble(Object node) {
		Object value = get(node);
		if (value == null) {
			return 0.0;
		} else {
			return ((Double) value).doubleValue();
		}
	}

	@Deprecated
	public boolean getBool(Object node) {
		Object value = get(node);
		if (value == null) {
			return false;
		} else {
			return ((Boolean) value).booleanValue();
		}
	}

	@Deprecated
	public void setInt(Object node, int value) {
		set(node, Integer.valueOf(value));
	}

	@Deprecated
	public void setDouble(Object node, double value) {
		set(node, Double.valueOf(value));
	}

	@Deprecated
	public void setBool(Object node, boolean value) {
		set(node, Boolean.valueOf(value));
	}
}
