package de.caldenia.attributes;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.util.WeightMap;

import org.calderio.graphml.h.b;

/**
 * The DataWeightMap wraps a graph data map into a {@link WeightMap}.
 * 
 * 
 */
public class DataWeightMap extends WeightMap {
	/**
	 * All reads go straight to this map. A key mapped to null counts as default.
	 */
	private final b source;
	
	/**
	 * Creates a new DataWeightMap that handles the wrapped data map as if it had the specified type.
	 * @param mgr the AttributeValueManager that handles the wrapped data map
	 * @param type the internal AttributeType of the wrapped data map
	 * @param data the data map you want to wrap
	 */
	public DataWeightMap(AttributeValueManager mgr, AttributeType type, b data) {
		super(mgr, type);
		source = data;
	}
	
	@Override
	public Object get(Object key) {
		return source.get(key);
	}
	
	@Override
	public Object get(Object key, AttributeType t) {
		// A key with no stored value gets the type's trivial value, converted to t. The data map
		// is not read for such keys.
		if (this.isDefault(key)) {
			return Helper4Attributes.convertTo(t, this.getDefaultValue());
		} else {
			Object o;
			// Integer, Decimal and Binary are read with the data map's typed getters. Every other
			// type is read raw and converted by Helper4Attributes.
			switch(t) {
				case Integer: 
					o = source.getInt(key);
					break;
				case Decimal: 
					o = source.getDouble(key);
					break;
				case Binary: 
					o = source.getBool(key);
					break;
				default:
					Object x = source.get(key);
					o = Helper4Attributes.convertNonNull(t, x);					
			}
			return o;
		}
	}
	
	@Override
	public boolean isDefault(Object key) {
		return source.get(key) == null;
	}
	
	@Override
	public Object getDefaultValue() {
		return type.getTrivialValue();
	}

	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public String getDescription() {
		return "wraps a DataMap into a WeightMap";
	}
}
