package de.caldenia.ext;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.attributes.IDAttribute;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.DefaultNetwork;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.util.LayoutUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

import solnedex.Attribute;
import solnedex.SolneDex;
import solnedex.TransportDataType;

/**
 * Converts between networks and transport graphs ({@link SolneDex}), the serializable graphs that
 * extensions exchange with other programs. Nodes and links keep their transport id in a text
 * attribute of the given name; all other attributes travel with their types (lists as arrays).
 */
public final class SolneDexConnector {

	private static final String NME_ID = "transport graph";

	private SolneDexConnector() {
	}

	/**
	 * Builds a network from the transport graph, registers it with the mediator, lays it out and
	 * labels the nodes with their ids.
	 * 
	 * @param graph the transport graph
	 * @param idAttribute the node and link attribute that receives the transport ids
	 * @param show whether the new network is activated
	 * @return the new network
	 * @throws IllegalArgumentException if a link names a node the graph does not have
	 */
	public static Network createNetwork(SolneDex graph, String idAttribute, boolean show) {
		Mediator mediator = Mediator.getInstance();
		DefaultNetwork net = mediator.createDummyNetwork();
		net.fireNetworkModificationPreEvent(NME_ID);
		try {
			String[] ids = graph.getNodeIDs() == null ? new String[0] : graph.getNodeIDs();
			AttributeInterface nodeIDs = getAttribute(net.getNodeAttributeManager(), idAttribute, AttributeType.Text);
			Map<String, q> nodeByID = new HashMap<String, q>();
			q[] nodes = new q[ids.length];
			for (int i = 0; i < ids.length; i++) {
				nodes[i] = net.getGraph2D().createNode();
				nodeIDs.set(nodes[i], ids[i]);
				nodeByID.put(ids[i], nodes[i]);
			}
			boolean directed = Boolean.TRUE.equals(getGraphAttribute(graph, SolneDex.DIRECTED_ATTRIBUTE));
			String[][] links = graph.getEdges() == null ? new String[0][] : graph.getEdges();
			AttributeInterface linkIDs = getAttribute(net.getEdgeAttributeManager(), idAttribute, AttributeType.Text);
			d[] edges = new d[links.length];
			for (int i = 0; i < links.length; i++) {
				q source = nodeByID.get(links[i][SolneDex.EDGE_INDEX_SOURCE]);
				q target = nodeByID.get(links[i][SolneDex.EDGE_INDEX_TARGET]);
				if (source == null || target == null) {
					throw new IllegalArgumentException("link " + Arrays.toString(links[i]) + " joins an unknown node");
				}
				edges[i] = net.createEdge(source, target, directed);
				linkIDs.set(edges[i], links[i][SolneDex.EDGE_INDEX_ID]);
			}
			setValues(net.getNodeAttributeManager(), graph.getNodeAttributes(), nodes);
			setValues(net.getNodeAttributeManager(), graph.getProtectedNodeAttributes(), nodes);
			setValues(net.getEdgeAttributeManager(), graph.getEdgeAttributes(), edges);
			setValues(net.getEdgeAttributeManager(), graph.getProtectedEdgeAttributes(), edges);
			Map<Attribute, Object> graphAttributes = new HashMap<Attribute, Object>(graph.getGraphAttributes());
			graphAttributes.putAll(graph.getProtectedGraphAttributes());
			AttributeStructureManager netManager = net.getNetworkAttributeManager();
			for (Map.Entry<Attribute, Object> entry : graphAttributes.entrySet()) {
				String name = entry.getKey().getName();
				if (!name.equals(SolneDex.DIRECTED_ATTRIBUTE) && !name.equals(SolneDex.GRAPH_NAME)) {
					AttributeType type = getAttributeType(entry.getKey());
					NetworkAttribute attribute = (NetworkAttribute) (netManager.isAttribute(name)
							? netManager.getAttribute(name) : netManager.createAttribute(name, type));
					attribute.set(toValue(entry.getValue()));
				}
			}
			net.initializeNetwork();
		} finally {
			net.fireNetworkModificationPostEvent(NME_ID);
		}
		mediator.setNetwork(net, show);
		Object name = getGraphAttribute(graph, SolneDex.GRAPH_NAME);
		if (name != null) {
			mediator.getBundle(net).setTemporaryName(name.toString());
		}
		LayoutUtils.doDefaultLayout(net);
		net.getNodeAttributeManager().setLabelAttribute(idAttribute);
		return net;
	}

	/**
	 * Builds the transport graph of a network. Nodes and links take their ids from the given
	 * attribute where it holds one, else their internal number; the graph is directed when all its
	 * links are. The node and link templates stay behind.
	 */
	public static SolneDex createSolneDex(Network network, String idAttribute) {
		q[] nodes = network.getGraph2D().getNodeArray();
		d[] edges = network.getGraph2D().getEdgeArray();
		Map<q, String> ids = new HashMap<q, String>();
		String[] nodeIDs = new String[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			nodeIDs[i] = getID(network.getNodeAttributeManager(), idAttribute, nodes[i]);
			ids.put(nodes[i], nodeIDs[i]);
		}
		String[][] links = new String[edges.length][3];
		boolean directed = edges.length > 0;
		for (int i = 0; i < edges.length; i++) {
			links[i][SolneDex.EDGE_INDEX_SOURCE] = ids.get(network.getSource(edges[i]));
			links[i][SolneDex.EDGE_INDEX_TARGET] = ids.get(network.getTarget(edges[i]));
			links[i][SolneDex.EDGE_INDEX_ID] = getID(network.getEdgeAttributeManager(), idAttribute, edges[i]);
			directed &= network.isDirected(edges[i]);
		}
		SolneDex graph = new SolneDex(nodeIDs, links);
		addValues(graph, network.getNodeAttributeManager(), idAttribute, nodes, true);
		addValues(graph, network.getEdgeAttributeManager(), idAttribute, edges, false);
		for (Object o : network.getNetworkAttributeManager().getAttributes()) {
			NetworkAttribute attribute = (NetworkAttribute) o;
			// the templates are caldenia's own drawing settings
			if (attribute.getName().equals(DefaultNetwork.NODE_TEMPLATE_ATTRIBUTE_NAME)
					|| attribute.getName().equals(DefaultNetwork.EDGE_TEMPLATE_ATTRIBUTE_NAME)) {
				continue;
			}
			graph.addGraphAttribute(createAttribute(attribute.getName(), attribute.getType()),
					toTransportValue(attribute.getType(), attribute.get()));
		}
		graph.addGraphAttribute(new Attribute(SolneDex.DIRECTED_ATTRIBUTE, TransportDataType.booleanValue), directed);
		NetworkBundle bundle = Mediator.getInstance().getBundle(network);
		if (bundle != null) {
			graph.addGraphAttribute(new Attribute(SolneDex.GRAPH_NAME, TransportDataType.stringValue),
					bundle.getNetworkName());
		}
		return graph;
	}

	private static Object getGraphAttribute(SolneDex graph, String name) {
		Map<Attribute, Object> all = new HashMap<Attribute, Object>(graph.getGraphAttributes());
		all.putAll(graph.getProtectedGraphAttributes());
		for (Map.Entry<Attribute, Object> entry : all.entrySet()) {
			if (entry.getKey().getName().equals(name)) {
				return entry.getValue();
			}
		}
		return null;
	}

	private static AttributeInterface getAttribute(AttributeManager manager, String name, AttributeType type) {
		if (!manager.isAttribute(name)) {
			manager.createAttribute(name, type);
		}
		return (AttributeInterface) manager.getAttribute(name);
	}

	/** Sets the values of each transport attribute; values[i] belongs to items[i]. */
	private static void setValues(AttributeManager manager, Map<Attribute, Object[]> attributes, Object[] items) {
		for (Map.Entry<Attribute, Object[]> entry : attributes.entrySet()) {
			AttributeInterface attribute = getAttribute(manager, entry.getKey().getName(),
					getAttributeType(entry.getKey()));
			Object[] values = entry.getValue();
			for (int i = 0; i < items.length && i < values.length; i++) {
				if (values[i] != null) {
					attribute.set(items[i], toValue(values[i]));
				}
			}
		}
	}

	/** Adds every attribute but the id attributes to the transport graph. */
	private static void addValues(SolneDex graph, AttributeManager manager, String idAttribute, Object[] items,
			boolean nodes) {
		for (Object o : manager.getAttributes()) {
			AttributeInterface attribute = (AttributeInterface) o;
			if (attribute instanceof IDAttribute || attribute.getName().equals(idAttribute)) {
				continue;
			}
			Object[] values = new Object[items.length];
			for (int i = 0; i < items.length; i++) {
				values[i] = toTransportValue(attribute.getType(), attribute.get(items[i]));
			}
			Attribute key = createAttribute(attribute.getName(), attribute.getType());
			if (nodes) {
				graph.addNodeAttribute(key, values);
			} else {
				graph.addEdgeAttribute(key, values);
			}
		}
	}

	private static String getID(AttributeManager manager, String idAttribute, Object item) {
		if (manager.isAttribute(idAttribute)) {
			Object id = ((AttributeInterface) manager.getAttribute(idAttribute)).get(item);
			if (id != null && !id.toString().isEmpty()) {
				return id.toString();
			}
		}
		return String.valueOf(manager.getIDAttribute().getInt(item));
	}

	private static Attribute createAttribute(String name, AttributeType type) {
		TransportDataType transportType;
		switch (type.getBaseType()) {
		case Binary:
			transportType = TransportDataType.booleanValue;
			break;
		case Integer:
			transportType = TransportDataType.intValue;
			break;
		case Decimal:
			transportType = TransportDataType.doubleValue;
			break;
		default:
			transportType = TransportDataType.stringValue;
		}
		return new Attribute(name, transportType, false, type.getBaseType() != type);
	}

	/**
	 * The type of a transport attribute, given by the name of its TransportDataType or by its
	 * KNIME encoding; unknown types are text.
	 */
	private static AttributeType getAttributeType(Attribute attribute) {
		AttributeType type = AttributeType.Text;
		for (TransportDataType t : TransportDataType.values()) {
			if (t.name().equals(attribute.getType()) || t.getKnimeEncoding().equals(attribute.getType())) {
				type = t == TransportDataType.booleanValue ? AttributeType.Binary
						: t == TransportDataType.intValue ? AttributeType.Integer
								: t == TransportDataType.doubleValue ? AttributeType.Decimal : AttributeType.Text;
			}
		}
		if (!attribute.isList()) {
			return type;
		}
		return type == AttributeType.Integer ? AttributeType.IntegerList
				: type == AttributeType.Decimal ? AttributeType.DecimalList : AttributeType.TextList;
	}

	/** Transport values of list attributes are arrays, the others booleans, numbers or text. */
	private static Object toTransportValue(AttributeType type, Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof List) {
			return ((List) value).toArray();
		}
		return type.getBaseType() == AttributeType.Long ? value.toString() : value;
	}

	private static Object toValue(Object transportValue) {
		return transportValue instanceof Object[] ? Arrays.asList((Object[]) transportValue) : transportValue;
	}
}
