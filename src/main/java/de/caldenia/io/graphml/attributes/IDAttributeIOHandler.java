/*
 * Writes and reads node or edge IDs as a GraphML attribute, and each subclass picks the scope, the
 * attribute manager and the graph map type. On writing, getValue turns an element's int ID into a
 * decimal string. On reading, createAttribute parses values into a graph map, and setIDAttribute
 * then copies that map into the manager's ID attribute. setNetwork must come before either step,
 * and calling it again disposes the old map.
 */
package de.caldenia.io.graphml.attributes;

import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.IDAttribute;
import de.caldenia.base.Network;
import de.caldenia.io.graphml.CustomIOHandler;
import de.caldenia.io.graphml.Helper4GraphMLIO;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.h;
import org.calderio.graphml.a.a;
import org.calderio.graphml.a.b;
import org.calderio.graphml.a.d;
import org.calderio.graphml.e.l;

public abstract class IDAttributeIOHandler extends b 
	implements CustomIOHandler, CustomIOHandler.CustomInputHandler, a, d {
	
	/**
	 * NodeAttributeFactory denies NODE_ID_LABEL, so this key is never also read as an ordinary
	 * node attribute.
	 */
	public static final String NODE_ID_LABEL = "caldenia.nodeID";
	public static final String EDGE_ID_LABEL = "caldenia.edgeID";
	
	public static class NodeIDAttributeIOHandler extends IDAttributeIOHandler {
		public NodeIDAttributeIOHandler() {
			super(NODE_ID_LABEL, 1);
		}
		
		protected AttributeManager getManager() {
			return network.getNodeAttributeManager();
		}
		
		protected A_2 createMap(final bt graph) {
			return graph.createNodeMap();
		}	
		
		protected void disposeMap(final bt graph) {
			graph.disposeNodeMap((A_2) map);
		}
	}
	
	public static class EdgeIDAttributeIOHandler extends IDAttributeIOHandler {
		public EdgeIDAttributeIOHandler() {
			super(EDGE_ID_LABEL, 2);
		}
		
		protected AttributeManager getManager() {
			return network.getEdgeAttributeManager();
		}
		
		protected h createMap(final bt graph) {
			return graph.createEdgeMap();
		}
		
		protected void disposeMap(final bt graph) {
			graph.disposeEdgeMap((h) map);
		}
	}
	
	
	/**
	 * Created per network by createMap; it holds parsed IDs until setIDAttribute copies them.
	 */
	protected org.calderio.graphml.h.b map;
	protected Network network;
	
	private IDAttribute idAttribute;
	
	IDAttributeIOHandler(final String attName, final int scopeType) {	
		super(attName, null, scopeType);
		// The handler registers itself as its own factory, so attribute callbacks come back to
		// this object.
		setAttributeFactory(this);		
	}
	
	/**
	 * The old map is disposed on the old network's graph before the network field is replaced,
	 * since disposeMap reads that field; a null network leaves map and idAttribute null.
	 */
	public void setNetwork(final Network nw) {
		if (map != null) {
			disposeMap(network.getGraph2D());
			map = null;
		}
		idAttribute = null;
		network = nw;
		if (network != null) {
			idAttribute = getManager().getIDAttribute();
			map = createMap(network.getGraph2D());
		}
	}
	
	public void setIDAttribute() {
		getManager().getIDAttribute().setFrom(map);
	}
	
	protected abstract AttributeManager getManager();
	
	protected abstract org.calderio.graphml.h.b createMap(bt graph);
	
	protected abstract void disposeMap(bt graph);
	
	public int getContentType() {
		return 1;
	}

	public String getName() {
		return name;
	}

	public Object getValue(final l ctx) {
		final Object node = Helper4GraphMLIO.getGraphElement(ctx);
		// For example, an element with ID 42 is written as "42".
		return Integer.toString(idAttribute.getInt(node));
	}

	public void createAttribute(final org.calderio.graphml.b.b node, final String attName, final String attValue) {
		final Object elem = Helper4GraphMLIO.getGraphElement(node);
		// Integer.parseInt throws NumberFormatException when the value is not a decimal integer.
		map.setInt(elem, Integer.parseInt(attValue));
	}	

	/**
	 * Nothing is defined, because the ID attribute already exists in the manager.
	 */
	public void defineAttribute(final String name, final int contentType, final int scopeType) {
		// ignore
	}

}
