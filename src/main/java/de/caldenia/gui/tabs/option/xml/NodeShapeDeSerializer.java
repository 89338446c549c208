/*
 * Stores only a node's shape type. storeToXML writes the name NodeShapes.ByteToString gives for
 * the shape byte, and loadFromXML creates a fresh fS and sets just that byte from
 * NodeShapes.StringToByte.
 */
package de.caldenia.gui.tabs.option.xml;

import de.caldenia.visualization.mapping.shape.NodeShapes;

import org.calderio.graphml.P.fS;
import org.w3c.dom.Element;

public class NodeShapeDeSerializer extends CaldeniaOptionItemDeSerializer {
	
	@Override
	public fS loadFromXML(Element elem) {
		fS snr = new fS();		
		snr.setShapeType(NodeShapes.StringToByte.get(elem.getAttribute("shape")));		
		return snr;
	}

	public void storeToXML(Element elem, fS snr) {
		elem.setAttribute("shape", ""+NodeShapes.ByteToString.get(snr.getShapeType()));
	}
	
	@Override
	public void storeToXML(Element elem, Object value) {
		storeToXML(elem, (fS) value);
	}
}
