/*
 * Imports a centering-resonance-analysis text file into a Network as an undirected graph with word
 * attributes. read clears the network, then takes node count, density, influence and an optional
 * version from the comma-separated header line. It reads exactly that many node lines before
 * creating any nodes. Each node line supplies frequency, influence and label, followed by (target
 * index, multiplicity) pairs that become edges with a co-occurrence count. CraEdge keys merge a
 * pair listed from both ends into one edge.
 */
package de.caldenia.io;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.Network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Creates an instance of the InputHandler to read the centering-resonance-analysis
 * format.
 */
public class CRAInputHandler implements InputHandler {
	public static final String FREQUENCY = "frequency";
	public static final String INFLUENCE = "influence";
	public static final String INFLUENCE_DESC = "imported from cra file betweeness";
	public static final String CRA_VERSION = "cra version";
	public static final String LABEL = "label";
	public static final String DENSITY = "density";
	public static final String DENSITY_DESC = "imported from cra file density";
	public static final String CO_OCCURENCE = "co-occurence";
	public static final String CO_OCCURENCE_DESC = "imported from cra file edge multiplicity";
	
	public boolean canRead() {
		return true;
	}
	public IOOptions getInputOptions() {
		return null;
	}
	public boolean isInputOptionsEnabled() {
		return false;
	}
	public void read(InputStream is, Network net)throws IOException {
		final BufferedReader buf = Helper4IO.createBufferedStreamReader(is);
		net.clear();
		String line = buf.readLine();
		if (line == null) {
			throw new IOException("unexpected end of file, expected header line");
		}
		// Header fields are used by position: 0 is the node count, 1 the density, 4 the influence
		// and 6 the optional version. A header with fewer than five fields throws
		// ArrayIndexOutOfBoundsException at parts[4], and a non-numeric value throws
		// NumberFormatException.
		String[]parts = line.split(",");		
		net.getNetworkAttributeManager().createAttribute(INFLUENCE, AttributeType.Decimal);			
		((NetworkAttribute)net.getNetworkAttributeManager().getAttribute(INFLUENCE)).set(Double.parseDouble(parts[4]));
		((NetworkAttribute)net.getNetworkAttributeManager().getAttribute(INFLUENCE)).setDescription("imported from cra file");
		net.getNetworkAttributeManager().createAttribute(DENSITY, AttributeType.Decimal);
		((NetworkAttribute)net.getNetworkAttributeManager().getAttribute(DENSITY)).set(Double.parseDouble(parts[1]));
		((NetworkAttribute)net.getNetworkAttributeManager().getAttribute(DENSITY)).setDescription(DENSITY_DESC);		
		net.getNetworkAttributeManager().createAttribute(CRA_VERSION, AttributeType.Text);
		// The version field is optional, so a header of six or fewer fields stores "unknown".
		if (parts.length >= 7) {
			((NetworkAttribute)net.getNetworkAttributeManager().getAttribute(CRA_VERSION)).set(parts[6]);
		} else {
			((NetworkAttribute)net.getNetworkAttributeManager().getAttribute(CRA_VERSION)).set("unknown");
		}
		int nodecount = Integer.parseInt(parts[0]);
		if (nodecount < 0) {
			throw new IOException("invalid node count: " + nodecount);
		}
		// Every node line is collected before any node is created, so a file with too few lines
		// throws IOException while the graph is still empty. Lines after the nodecount-th are
		// never read.
		List<String> nodeLines = new ArrayList<String>();
		while (nodeLines.size() < nodecount) {
			String nodeLine = buf.readLine();
			if (nodeLine == null) {
				throw new IOException("unexpected end of file, expected " + nodecount + " nodes");
			}
			nodeLines.add(nodeLine);
		}
		// Nodes are created in file order, so an index in an edge pair refers to the node line at
		// that position.
		q[]nodes = new q[nodecount];
		for (int i=0; i<nodecount; i++) {
			nodes[i] = net.getGraph2D().createNode();
		}
		net.getNodeAttributeManager().createAttribute(FREQUENCY, AttributeType.Integer);
		net.getNodeAttributeManager().createAttribute(INFLUENCE, AttributeType.Decimal);
		((AttributeInterface)net.getNodeAttributeManager().getAttribute(INFLUENCE)).setDescription(INFLUENCE_DESC);
		net.getNodeAttributeManager().createAttribute(LABEL, AttributeType.Text);
		net.getNodeAttributeManager().setLabelAttribute(LABEL);
		net.getEdgeAttributeManager().createAttribute(CO_OCCURENCE, AttributeType.Integer);
		((AttributeInterface)net.getEdgeAttributeManager().getAttribute(CO_OCCURENCE)).setDescription(CO_OCCURENCE_DESC);
		HashMap<String, CraEdge> edges = new HashMap<String, CraEdge>();
		for (int i=0 ; i<nodecount;i++){
			line = nodeLines.get(i);
			// Field 0 is stored as frequency (the raw string is set on an Integer attribute),
			// field 3 as influence and field 5 as label; fields 1, 2 and 4 are not read. A line
			// with fewer than six fields throws ArrayIndexOutOfBoundsException here.
			String[] sub = line.split(",");
			((AttributeInterface)net.getNodeAttributeManager().getAttribute(FREQUENCY)).set(nodes[i], sub[0]);
			((AttributeInterface)net.getNodeAttributeManager().getAttribute(INFLUENCE)).set(nodes[i], Double.parseDouble(sub[3]));			
			((AttributeInterface)net.getNodeAttributeManager().getAttribute(LABEL)).set(nodes[i], sub[5]);
			// after the six node fields follow pairs of (target index, multiplicity)
			final int cm2 = (sub.length-6)/2;			
			// Example: 10 fields give (10-6)/2 = 2 pairs, at fields 6,7 and 8,9. With 11 fields
			// the integer division still gives 2, so the odd trailing field is dropped.
			for (int j=0;j<cm2;j++) {
				int target = Integer.parseInt(sub[6+j*2]);
				// Only the target needs a range check, because the source i is always a valid node
				// index.
				if (target < 0 || target >= nodecount) {
					throw new IOException("invalid edge target index: " + target);
				}
				int mult = Integer.parseInt(sub[6+j*2+1]);
				CraEdge tmp = new CraEdge(this);
				tmp.source = i;
				tmp.target = target;
				tmp.multiplicity = mult;
				// The first definition wins. If node 2 lists target 5, the edge is created under
				// key "2-5", and a later line for node 5 listing 2 maps to the same key and is
				// only reported. A differing multiplicity is also reported on stderr. A pair
				// pointing at its own node gives a key like "3-3" and a single loop.
				if (edges.containsKey(tmp.hashKey())) {
					System.out.println("doubly def edge, existing: "+edges.get(tmp.hashKey())+"    new: "+tmp+"  IGNORING NEW!");					
					if (edges.get(tmp.hashKey()).multiplicity != tmp.multiplicity) {
						System.err.println("MULTIPLICITY MISSMATCH OF DOUBLY DEF EDGE: "+edges.get(tmp.hashKey())+"   "+tmp);
					}
				} else {
					edges.put(tmp.hashKey(), tmp);
					final d e = net.getGraph2D().createEdge(nodes[i], nodes[target]);
					// The file carries no direction, so every created edge is marked undirected.
					net.setDirected(e, false);
					net.setConfirmation(e, 3);
					((AttributeInterface)net.getEdgeAttributeManager().getAttribute(CO_OCCURENCE)).set(e, mult);
				}
				
			}
		} 		 
		
	}
	public String getFileFormatDescription() {
		return "centering resonance analysis files";
	}
	public String getFileFormatID() {
		return "Filetype.CenteringResonanceAnalysisGraph";
	}
	public String[] getFileNameExtensions() {
		return new String[] { "cra" };
	}
	public boolean isLayoutEnabled() {
		return false;
	}
	/** The file holds no positions, so the words are laid out after reading. */
	public boolean doLayoutAfterLoading() {
		return true;
	}

}
