/*
 * Lists the value types an Attribute can carry, each pairing its constant name, which Attribute
 * stores as its type string, with a separate encoding string.
 */
package solnedex;

public enum TransportDataType {
	booleanValue("boolean"),
	intValue("integer"),
	stringValue("string"),
	doubleValue("double")
	;

	final private String m_knimeEncoding;
	
	public String getKnimeEncoding() {
		return m_knimeEncoding;
	}

	TransportDataType(final String knimeEncoding){
		this.m_knimeEncoding = knimeEncoding;
	}
	
	@Override
	public String toString() {
		return "TransportDataType: type=\""+name()+"\" knimeEncoding=\""+m_knimeEncoding;
	}
}
