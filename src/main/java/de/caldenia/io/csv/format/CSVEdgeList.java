/*
 * Reads and writes a graph as a CSV edge list, one row per edge. Writing emits a header with the
 * two endpoint columns plus, if enabled, one column per edge attribute, then a row per edge
 * holding endpoint labels and attribute values. Reading is driven by per-column lists of status,
 * type and name: readHeader creates edge attributes for enabled columns and picks the node
 * attribute for the source column, and readLine turns each row into an edge. Endpoint nodes are
 * looked up or created through id maps shared across rows, and finish reports whether a bipartite
 * import had to split nodes.
 */
package de.caldenia.io.csv.format;

import com.opencsv.ICSVWriter;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.io.csv.CSVCommonParameters;
import de.caldenia.io.csv.CSVFormatHandler.ColumnStatus;
import de.caldenia.io.csv.CSVIOHandler.NetworkTyp;
import de.caldenia.util.Lang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

public class CSVEdgeList extends CSVFormat {

	private static final Logger LOGGER = Logger.getLogger(CSVEdgeList.class);
	
	//Some Strings needed for reading edgeLists with a bipartite graph
	private static final String BIPARTITE_ATTRIBUTE_LABEL = Lang.getString("io.adjacencyMatrix.networkTyp.bipartite");
	private static final String BIPARTITE_COLUMN_VALUE = Lang.getString("io.adjacencyMatrix.bipartite.column");
	private static final String BIPARTITE_ROW_VALUE = Lang.getString("io.adjacencyMatrix.bipartite.row");
	
	/**
	 * Maps each id cell string to the node created for it, so a repeated id in a later row reuses
	 * one node; used when the network is not bipartite.
	 */
	private final Map id2Nodes;
	
	//Bipartite, Nodes of set 1 and 2
	private final Map id2NodesSet1;
	/**
	 * Bipartite source ids and target ids use separate maps, so the same string in both columns
	 * yields two distinct nodes.
	 */
	private final Map id2NodesSet2;
	
	/**
	 * Column index (as Integer) to the edge attribute that receives that column's cells.
	 */
	private final Map attributes;
	/**
	 * Node attribute that stores each node's id string; set by readHeader for the source column,
	 * or lazily by getNode.
	 */
	private AttributeInterface nodeAttrib;
	
	private final Set edgeAttributes;
	private final boolean edgeAttributeExportEnabled;
	private final String labelAttrName;
	
	private final NetworkTyp networkTyp;
	/**
	 * These three lists are indexed by CSV column: the status, attribute type and attribute name
	 * of column i.
	 */
	private final List colStatusList;
	private final List attrTypeList;
	private final List attrNameList;
	private boolean bipartiteConsistent;
	
	public CSVEdgeList(Network n, CSVCommonParameters options, boolean edgeAttributeExportEnabled, String labelAttrName, NetworkTyp networkTyp, List colStatusList, List attrTypeList, List attrNameList) {
		super(n, options);
		this.edgeAttributeExportEnabled = edgeAttributeExportEnabled;
		this.labelAttrName = labelAttrName;
		this.networkTyp = networkTyp;
		this.colStatusList = colStatusList;
		this.attrTypeList = attrTypeList;
		this.attrNameList = attrNameList;
		
		this.id2Nodes = new HashMap();
		this.id2NodesSet1 = new HashMap();
		this.id2NodesSet2 = new HashMap();
		this.attributes = new HashMap();
		this.edgeAttributes = n.getEdgeAttributeManager().getAttributes();
		
		//Cleared when a node turns up in both sets of a bipartite graph;
		//finish() then shows a warning
		this.bipartiteConsistent = true;
	}

	@Override
	public void writeHeader(ICSVWriter writer) {
		String[] header = null;
		List line = new ArrayList();
		line.add("nodeID1");
		line.add("nodeID2");
		if (edgeAttributeExportEnabled) {
			AttributeInterface edgeAttr;
			for (Iterator it = edgeAttributes.iterator(); it.hasNext();) {
				edgeAttr = (AttributeInterface) it.next();
				line.add(edgeAttr.getName());
			}
		}
		header = (String[]) line.toArray(new String[line.size()]);
		writer.writeNext(header);
	}

	@Override
	public void writeBody(ICSVWriter writer) {
		// Falls back to the "id" node attribute when the requested label attribute does not exist;
		// a null label value becomes an empty cell.
		String labelName = labelAttrName;
		if (!network.getNodeAttributeManager().isAttribute(labelName)) {
			labelName = "id";
		}
		AttributeInterface nodeLabel = (AttributeInterface) network.getNodeAttributeManager().getAttribute(labelName);

		String[] line;
		e edgeIt;
		for (edgeIt = network.getGraph2D().edges(), edgeIt.toFirst(); edgeIt.ok(); edgeIt.next()) {
			d edge = (d) edgeIt.current();
			List lineList = new ArrayList();
			q source = edge.c();
			q target = edge.d();
			lineList.add(Objects.toString(nodeLabel.get(source), ""));
			lineList.add(Objects.toString(nodeLabel.get(target), ""));
			if (edgeAttributeExportEnabled) {
				AttributeInterface att = null;
				// Walks edgeAttributes with the same loop as writeHeader so each cell sits under
				// its attribute's name; a null value is written as an empty string.
				for (Iterator it = edgeAttributes.iterator(); it.hasNext();) {
					att = (AttributeInterface) it.next();
					Object obj = att.get(edge);
					lineList.add(obj != null ? obj.toString() : "");
				}
			}

			line = (String[]) lineList.toArray(new String[lineList.size()]);
			writer.writeNext(line);
		}
	}

	@Override
	public void readHeader(String[] line) {
		// process header: enabled columns become edge attributes,
		// the source column names the node attribute, others are ignored
		for (int i = 0; i < line.length; ++i) {
			// colStatusList is read by column index, so it needs an entry for every header cell.
			ColumnStatus status = (ColumnStatus) colStatusList.get(i);
			switch (status) {
			case ENABLED: 
				AttributeInterface attr = (AttributeInterface) network.getEdgeAttributeManager().createAttribute((String) attrNameList.get(i), (AttributeType) attrTypeList.get(i));
				attributes.put(Integer.valueOf(i), attr);
				break;
			case SOURCE:
				// Reuses an existing node attribute of that name rather than creating a second
				// one; a new one is Text.
				if(!(network.getNodeAttributeManager().isAttribute((String) attrNameList.get(i)))) {
					network.getNodeAttributeManager().createAttribute((String) attrNameList.get(i), AttributeType.Text);
				} 
				nodeAttrib = (AttributeInterface) network.getNodeAttributeManager().getAttribute((String) attrNameList.get(i));
				break;
			default:
				// nothing to do here
			}
		}
	}

	@Override
	public void readLine(String[] line) {
		// Rows with fewer than two cells cannot hold both endpoints and are skipped without
		// creating anything.
		if (line == null || line.length < 2) {
			return;
		}

		//is the rep a bipartite graph
		boolean isBipartite = false;
		if(networkTyp == NetworkTyp.BIPARTITE){
			isBipartite = true;
		}
		
		// Enabled cells are collected first and applied only after the edge exists, since the edge
		// is created after every column has been scanned.
		Map attrValues = new HashMap();
		q source = null;
		q target = null;
		for (int i = 0; i < line.length; ++i) {
			ColumnStatus status = (ColumnStatus) colStatusList.get(i);
			switch (status) {
			case ENABLED: 
				attrValues.put(Integer.valueOf(i), line[i]);	
				break;
			case SOURCE:
				if(isBipartite) {
					// Source nodes are tagged with the column value and target nodes with the row
					// value. The flag is cleared if the id already appears in the other side's map.
					source = getNode(id2NodesSet1, line[i], i);
					if (id2NodesSet2.containsKey(line[i])) {
						bipartiteConsistent = false;
					}
					getBipartiteAttr().set(source, BIPARTITE_COLUMN_VALUE);
				} else
					source = getNode(id2Nodes, line[i], i);
				break;
			case TARGET:
				if(isBipartite) {
					target = getNode(id2NodesSet2, line[i], i);
					// Example: row "a,b" then row "b,c". In the second row b is a source while
					// id2NodesSet2 already holds b, so the flag is cleared and b now has one node
					// on each side.
					if (id2NodesSet1.containsKey(line[i])) {
						bipartiteConsistent = false;
					}
					getBipartiteAttr().set(target, BIPARTITE_ROW_VALUE);
				} else
					target = getNode(id2Nodes, line[i], i);
				break;
			default:
				// nothing to do here, since the column is not used
			}
		}

		// Directedness comes from the shared import options, not from the row.
		d edge = network.createEdge(source, target, options.directedEdgesEnabled);
		Map.Entry entry2;
		// The loop's update clause does the work: each collected cell is set on the new edge
		// through getAttribute, which returns the attribute made in readHeader or creates one.
		for (Iterator it = attrValues.entrySet().iterator(); it.hasNext(); getAttribute(((Integer) entry2.getKey()).intValue()).set(edge, entry2.getValue())) {
			entry2 = (Map.Entry) it.next();
		}
	}
	
	/**
	 * Creates the Text node attribute holding the bipartite side on first use and returns the
	 * existing one afterwards.
	 */
	private AttributeInterface getBipartiteAttr() {
		if (!network.getNodeAttributeManager().isAttribute(BIPARTITE_ATTRIBUTE_LABEL)) {
			network.getNodeAttributeManager().createAttribute(BIPARTITE_ATTRIBUTE_LABEL, AttributeType.Text);
		}
		return (AttributeInterface) network.getNodeAttributeManager().getAttribute(BIPARTITE_ATTRIBUTE_LABEL);
	}

	/**
	 * Returns the node for id s in the given map, creating it and storing s in nodeAttrib the
	 * first time s is seen. If readHeader set no node attribute, column i's name (or "id" when the
	 * name is empty) picks or creates one here, once.
	 */
	private q getNode(Map id2ThisNode, String s, int i) {
		if (nodeAttrib == null) {
			String label = (String) attrNameList.get(i);
			//fall back to "id" when the column has no attribute name
			if(label == null || label.isEmpty()) {
				label = "id";
			}
			if(!network.getNodeAttributeManager().isAttribute(label)) {
				network.getNodeAttributeManager().createAttribute(label, AttributeType.Text);
			}
			nodeAttrib = (AttributeInterface) network.getNodeAttributeManager().getAttribute(label);
		}
		
		q result;
		if (!id2ThisNode.containsKey(s)) {
			result = network.getGraph2D().createNode();
			nodeAttrib.set(result,s);
			id2ThisNode.put(s, result);
		} else {
			result = (q) id2ThisNode.get(s);
		}
		return result;
	}

	/**
	 * Returns the edge attribute for column i, creating one when readHeader did not. An empty name
	 * becomes "attribute" plus i, and i is appended until the name is free: for column 3 named
	 * "weight" with "weight" taken, it tries "weight3", then "weight33". The result is cached so
	 * later rows reuse it.
	 */
	private AttributeInterface getAttribute(int i) {
		AttributeInterface result;
		if (attributes.containsKey(Integer.valueOf(i))) {
			result = (AttributeInterface) attributes.get(Integer.valueOf(i));
		} else {
			String name = (String) attrNameList.get(i);
			if (name == null || name.isEmpty()) {
				name = "attribute" + i;
			}
			while (network.getEdgeAttributeManager().isAttribute(name)) {
				name = name + i;
			}
			result = (AttributeInterface) network.getEdgeAttributeManager().createAttribute(name, (AttributeType) attrTypeList.get(i));
			attributes.put(Integer.valueOf(i), result);
		}
		return result;
	}

	@Override
	public void finish() {
		// check if bipartite graph was consistent and show warning if necessary
		if (!bipartiteConsistent) {
			// Shown as a dialog when a main window exists and logged otherwise, so imports without
			// a window still report it.
			String warningName = "the imported graph was not bipartite, some nodes have been split";
			if(Mediator.getInstance().getWindow() != null) {
			JOptionPane.showMessageDialog(Mediator.getInstance().getWindow(), warningName,
					"graph not bipartite", JOptionPane.WARNING_MESSAGE);
			} else {
				LOGGER.error(warningName);
			}
		}
		// Reset so the next import through this instance starts out consistent.
		bipartiteConsistent = true;
	}

	@Override
	public CSVFormatInfo getFormatInfo() {
		return CSVFormatInfo.LINK_LIST;
	}

}
