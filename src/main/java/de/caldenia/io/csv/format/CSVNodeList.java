/*
 * Imports nodes without edges. Each header cell becomes a Text node attribute, and each later row
 * becomes one node whose cells fill those attributes by position. Writing is not supported.
 */
package de.caldenia.io.csv.format;

import com.opencsv.ICSVWriter;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;
import de.caldenia.io.csv.CSVCommonParameters;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.h.q;

public class CSVNodeList extends CSVFormat {

	private final List attributes;
	
	public CSVNodeList(Network n, CSVCommonParameters options) {
		super(n, options);
		this.attributes = new ArrayList();
	}
	
	
	public void writeHeader(ICSVWriter writer) {
		throw new UnsupportedOperationException();
	}

	
	public void writeBody(ICSVWriter writer) {
		throw new UnsupportedOperationException();
	}

	
	public void readHeader(String[] line) {
		for (String nextAttr: line) {
			AttributeInterface attr = (AttributeInterface) this.network.getNodeAttributeManager().createAttribute(nextAttr, AttributeType.Text);
			this.attributes.add(attr);
		}
	}

	
	public void readLine(String[] line) {
		// An empty row creates no node.
		if (line == null || line.length == 0) {
			return;
		}
		q node = this.network.getGraph2D().createNode();
		// Cells beyond the header are dropped, and missing cells leave attributes unset: header
		// "name,age" with row "x,3,z" sets name=x and age=3 and ignores z.
		for(int i = 0; i < line.length && i < attributes.size(); i++) {
			((AttributeInterface) attributes.get(i)).set(node, line[i]);
		}
		
	}

	
	public void finish() {
		//nothing to do after reading
	}

	
	public CSVFormatInfo getFormatInfo() {
		return CSVFormatInfo.NODE_LIST;
	}

}
