package solnedex;

import java.io.Serializable;

/**
 * class to hold an "attribute" of a transport graph (its name, type and boolean flags indicating
 *  whether it is protected and whether it is a list or single item).
 *
 */
public class Attribute implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private final String m_name;
	private final String m_type;
	private boolean m_isList = false;
	private boolean m_isProtected = false; 

	public Attribute(final String name, final String type){
		this(name, type, false, false);
	}

	public Attribute(final String name, final TransportDataType type){
		this(name, type, false, false);
	}
	
	public Attribute(final String name, final String type, final boolean isProtected, final boolean isList){
		this.m_name = name;
		this.m_type = type;
		this.m_isList = isList;
		this.m_isProtected = isProtected;
	}
	
	public Attribute(final String name, final TransportDataType type, final boolean isProtected, final boolean isList){
		// Stores the enum constant name, such as "intValue", not its KNIME encoding "integer".
		this(name, type.name(), isProtected, isList);
	}
		

	/**
	 * Returns the name.
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * Returns the type.
	 */
	public String getType() {
		return m_type;
	}

	/**
	 * Returns if the attribute is a list.
	 * 
	 * @return boolean
	 */
	public boolean isList() {
		return m_isList;
	}

	/**
	 * Returns if the attribute is protected.
	 * 
	 * @return boolean
	 */
	public boolean isProtected() {
		return m_isProtected;
	}

	@Override
	public String toString() {
		return "attribute: name=\""+m_name+"\" type=\""+m_type+"\" "+(m_isProtected?"protected ":"")+(m_isList?"list":"");
	}
}
