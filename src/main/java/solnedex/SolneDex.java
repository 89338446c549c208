/*
 * Holds a graph as an array of node IDs and a two-dimensional array of edges, plus three attribute
 * tables keyed by Attribute. Graph attributes map to one value each, while node and edge
 * attributes map to an array of values. Callers fill it through the constructor or setters and the
 * add methods, then read it back through getters that split each table by the attribute's
 * protected flag. The public getters return only unprotected entries and the protected getters
 * only protected ones, so each pair covers every entry once.
 */
package solnedex;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * contains all informations about a graph object
 * 
 */
public class SolneDex implements Serializable {

	private static final long serialVersionUID = 1L;

	final public static int EDGE_INDEX_SOURCE = 0;
	final public static int EDGE_INDEX_TARGET = 1;
	final public static int EDGE_INDEX_ID = 2;

	final public static String DIRECTED_ATTRIBUTE = "directed_transport_attribute";
	final public static String NODE_PARTITION_ATTRIBUTES = "NODE_PARTITION_ATTRIBUTES";
	final public static String GRAPH_NAME = "GRAPH_NAME";
	final public static String EDGE_PARTITION_ATTRIBUTES = "EDGE_PARTITION_ATTRIBUTES";
	
	
	
	private String[] m_nodeIDs;
	private String[][] m_edges;
	/**
	 * Attribute does not override equals or hashCode, so these tables compare keys by identity: a
	 * second Attribute with the same name and type becomes a separate entry instead of replacing
	 * the first.
	 */
	private final HashMap m_graphAttributes = new HashMap();
	private final HashMap m_nodeAttributes = new HashMap();
	private final HashMap m_edgeAttributes = new HashMap();

	/**
	 * Leaves node IDs and edges null until setNodeIDs and setEdges are called.
	 */
	public SolneDex() {
	}

	/**
	 * Stores the given arrays themselves, not copies, so later changes by the caller show through
	 * getNodeIDs and getEdges.
	 */
	public SolneDex(String[] nodeIDs, String[][] edges) {
		this.m_nodeIDs = nodeIDs;
		this.m_edges = edges;

	}

	/**
	 * Putting the same Attribute instance again replaces its earlier values.
	 */
	public void addNodeAttribute(Attribute nodeAttribute, Object[] values) {
		m_nodeAttributes.put(nodeAttribute, values);
	}

	public void addEdgeAttribute(Attribute edgeAttribute, Object[] values) {
		m_edgeAttributes.put(edgeAttribute, values);
	}

	
	public HashMap getNodeAttributes() {
		final HashMap output_table = new HashMap();
		// Builds a fresh map on each call, so changing the result leaves this table alone, though
		// the value arrays are the ones that were stored.
		for (final Iterator iterator = m_nodeAttributes.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry pair = (Map.Entry) iterator.next();
			if(((Attribute)pair.getKey()).isProtected()){
				continue;
			}
			output_table.put((Attribute)pair.getKey(), (Object[])pair.getValue());
		}
		return output_table;
	}

	public HashMap getEdgeAttributes() {
		final HashMap output_table = new HashMap();
		for (final Iterator iterator = m_edgeAttributes.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry pair = (Map.Entry) iterator.next();
			if(((Attribute)pair.getKey()).isProtected()){
				continue;
			}
			output_table.put((Attribute)pair.getKey(), (Object[])pair.getValue());
			
		}
		return output_table;
	}

	/**
	 * Unlike the node and edge getters, values here are single objects, since addGraphAttribute
	 * stores one value per attribute.
	 */
	public HashMap getGraphAttributes() {
		final HashMap output_table = new HashMap();
		for (final Iterator iterator = m_graphAttributes.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry pair = (Map.Entry) iterator.next();
			if(((Attribute)pair.getKey()).isProtected()){
				continue;
			}
			output_table.put((Attribute)pair.getKey(), (Object)pair.getValue());
			
		}
		return output_table;
	}

	/**
	 * Example: with a protected node attribute A and an unprotected B, this returns only A while
	 * getNodeAttributes returns only B.
	 */
	public HashMap getProtectedNodeAttributes() {
		final HashMap output_table = new HashMap();
		for (final Iterator iterator = m_nodeAttributes.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry pair = (Map.Entry) iterator.next();
			if(((Attribute)pair.getKey()).isProtected()){
				output_table.put((Attribute)pair.getKey(), (Object[])pair.getValue());		
			}
		}
		return output_table;
	}

	public HashMap getProtectedEdgeAttributes() {
		final HashMap output_table = new HashMap();
		for (final Iterator iterator = m_edgeAttributes.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry pair = (Map.Entry) iterator.next();
			if(((Attribute)pair.getKey()).isProtected()){
				output_table.put((Attribute)pair.getKey(), (Object[])pair.getValue());			}
		}
		return output_table;
	}

	public HashMap getProtectedGraphAttributes() {
		final HashMap output_table = new HashMap();
		for (final Iterator iterator = m_graphAttributes.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry pair = (Map.Entry) iterator.next();
			if(((Attribute)pair.getKey()).isProtected()){
				output_table.put((Attribute)pair.getKey(), (Object)pair.getValue());		
			}
		}
		return output_table;
	}	
	
	
	public void setNodeIDs(String[] nodeIDs) {
		this.m_nodeIDs = nodeIDs;
	}

	public void setEdges(String[][] edges) {
		this.m_edges = edges;
	}

	public void addGraphAttribute(Attribute graphAttribute, Object value) {
		m_graphAttributes.put(graphAttribute, value);
	}
	
	public String[] getNodeIDs() {
		return m_nodeIDs;
	}
	
	public String[][] getEdges() {
		return m_edges;
	}
}
