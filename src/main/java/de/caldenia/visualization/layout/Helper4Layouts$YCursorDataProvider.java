package de.caldenia.visualization.layout;

import java.util.HashMap;

import org.calderio.graphml.h.C;
import org.calderio.graphml.h.c;

/**
 * Data provider with 'boolean' data type, returns true if and only if an object
 * returned by the given cursor is asked. 
 * 
 */
class Helper4Layouts$YCursorDataProvider implements c {
	
	/**
	 * Filled in the constructor with the objects from the cursor,
	 * using each object as key and Boolean.TRUE as value.
	 * <code>get</code> returns true if and only if the asked object is a key.
	 */
	private final HashMap map = new HashMap();

	/**
	 * Constructs an instance and fills <code>map</code>
	 * with the objects from <code>yc</code>.
	 * @param yc
	 */
	public Helper4Layouts$YCursorDataProvider(C yc) {
		// Reads the cursor until ok() is false, so it is left exhausted. Repeated objects collapse
		// into one key.
		while(yc.ok()){
			this.map.put(yc.current(), Boolean.TRUE);
			yc.next();
		}
	}
	
	/**
	 * Returns <code>Boolean.TRUE</code> if and only if
	 * <code>source</code> is in <code>map</code>
	 * @param source
	 */
	public Object get(Object source) {
		// Membership uses the equals and hashCode of the objects taken from the cursor.
		return this.map.containsKey(source) ? Boolean.TRUE : Boolean.FALSE;
	}	
	
	
	/**
	 * No valid result is returned here.
	 */
	public int getInt(Object arg0) { return 0; }

	/**
	 * No valid result is returned here.
	 */
	public double getDouble(Object arg0) { return 0.0f; }

	/**
	 * No valid result is returned here.
	 */
	public boolean getBool(Object arg0) { return false; }
	
}
