/*
 * Imports an extended CSV edge list in which each row holds two endpoint ids, four node attribute
 * values and any number of edge attribute values. readHeader must run first, because it creates
 * the attributes that readLine fills. Node ids are kept in the "id" attribute and in an id map, so
 * a repeated id reuses one node. Writing is not supported.
 */
package de.caldenia.io.csv.format;

import com.opencsv.ICSVWriter;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;
import de.caldenia.io.csv.CSVCommonParameters;

import java.util.HashMap;
import java.util.Map;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

public class CSVExtendedEdgeList extends CSVFormat {

	private final AttributeInterface nodeIdAttr;
	
	private String sourceLabel;
	private String targetLabel;
	
	private final Map edgeAttributes;
	private final Map nodeAttributes;
	
	private final Map id2Nodes;
	
	public CSVExtendedEdgeList(Network n, CSVCommonParameters options) {
		super(n, options);
		AttributeManager am = this.network.getNodeAttributeManager();
		// Reuses an existing "id" node attribute or creates a Text one.
		this.nodeIdAttr = am.isAttribute("id") ? (AttributeInterface) am.getAttribute("id") : (AttributeInterface) am.createAttribute("id", AttributeType.Text);
		this.edgeAttributes = new HashMap();
		this.nodeAttributes = new HashMap();
		this.id2Nodes = new HashMap();
	}
	
	
	public void writeHeader(ICSVWriter writer) {
		throw new UnsupportedOperationException();
	}

	
	public void writeBody(ICSVWriter writer) {
		throw new UnsupportedOperationException();
	}

	
	public void readHeader(String[] line) {
		// The header layout is fixed: cells 0 and 1 name the endpoints, cells 2 to 5 become Text
		// node attributes and every later cell becomes a Text edge attribute, each keyed by column
		// index.
		sourceLabel = line[0];
		targetLabel = line[1];
		for(int i = 2; i < 6; i++) {
			nodeAttributes.put(Integer.valueOf(i), this.network.getNodeAttributeManager().createAttribute(line[i], AttributeType.Text));
		}
		for(int i = 6; i < line.length; i++) {
			edgeAttributes.put(Integer.valueOf(i), this.network.getEdgeAttributeManager().createAttribute(line[i], AttributeType.Text));
		}
	}

	
	public void readLine(String[] line) {
		// Rows shorter than six cells lack the node attribute block and are skipped.
		if (line == null || line.length < 6) {
			return;
		}
		
		q source = getNode(id2Nodes, this.network, this.nodeIdAttr, line[0], sourceLabel);
		q target = getNode(id2Nodes, this.network, this.nodeIdAttr, line[1], targetLabel);

		d edge = this.network.createEdge(source, target, options.directedEdgesEnabled);
		
		// The same four values are written to both endpoints, so a later row that mentions a node
		// overwrites that node's earlier values.
		for(int i = 2; i < 6; i++) {
			((AttributeInterface) nodeAttributes.get(Integer.valueOf(i))).set(source, line[i]); 
			((AttributeInterface) nodeAttributes.get(Integer.valueOf(i))).set(target, line[i]);
		}
		// Cells beyond the header have no attribute and are skipped.
		for(int i = 6; i < line.length && edgeAttributes.containsKey(Integer.valueOf(i)); i++) {
			((AttributeInterface) edgeAttributes.get(Integer.valueOf(i))).set(edge, line[i]);
		}
	}
	
	/**
	 * Looks up id in the map or creates a node, stores id in attr and records the node in the map;
	 * nodeLabel is not used.
	 */
	private q getNode(Map id2ThisNode, Network network, AttributeInterface attr, String id, String nodeLabel) {
		q result;
		if (!id2ThisNode.containsKey(id)) {
			result = network.getGraph2D().createNode();
			attr.set(result, id);
			id2ThisNode.put(id, result);
		} else {
			result = (q) id2ThisNode.get(id);
		}
		return result;
	}

	
	public void finish() {
		//nothing to do after reading
	}

	
	public CSVFormatInfo getFormatInfo() {
		return CSVFormatInfo.EXTENDED_EDGE_LIST;
	}

}
