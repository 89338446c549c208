/*
 * Reads and writes a node style template as attributes of one XML element, including the node's
 * label settings. loadFromXML builds an fS and fills in shape, transparency, fill, size, border
 * and one new eE label. An absent attribute either gets a fixed default or leaves the object's own
 * value. storeToXML writes the same attribute names from an eW that must be an fS. storeColor and
 * getColor define the rgba text format used for every color attribute here and in
 * EdgeTemplateDeSerializer.
 */
package de.caldenia.gui.tabs.option.xml;

import de.caldenia.gui.util.LineStroke;
import de.caldenia.gui.util.NodeLabelPositions;
import de.caldenia.visualization.mapping.shape.NodeShapes;

import java.awt.Color;

import org.calderio.graphml.P.dh;
import org.calderio.graphml.P.eE;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.fS;
import org.w3c.dom.Element;

public class NodeTemplateDeSerializer extends CaldeniaOptionItemDeSerializer {

	@Override
	public eW loadFromXML(Element elem) {
		fS snr = new fS();

		String shape = elem.getAttribute("shape");
		if(shape.isEmpty()){
			// The default ellipse is looked up in the same NodeShapes table as a stored name.
			snr.setShapeType(NodeShapes.StringToByte.get("ellipse"));
		} else{
			snr.setShapeType(NodeShapes.StringToByte.get(shape));
		}
		
		String transparency = elem.getAttribute("transparency");
		if(transparency.isEmpty()){
			snr.setTransparent(false);
		} else{
			snr.setTransparent(Boolean.parseBoolean(transparency));
		}

		Color nodeColor;
		if(elem.getAttribute("fillColor").isEmpty()){
			// An absent fill defaults to opaque mid gray. storeToXML omits fillColor for
			// transparent nodes, so such a node reads back with this gray.
			nodeColor = new Color(128,128,128);
		} else{
			nodeColor = getColor(elem, "fillColor");
		}
		snr.setFillColor(nodeColor);
		
		String nodeHeight = elem.getAttribute("nodeHeight");
		if(nodeHeight.isEmpty()){
			// Height and width default to 30 each, and stored values are plain double text such as
			// 42.5.
			snr.setHeight(30);
		} else{
			snr.setHeight(Double.parseDouble(nodeHeight));
		}		

		String nodeWidth = elem.getAttribute("nodeWidth");
		if(nodeWidth.isEmpty()){
			snr.setWidth(30);
		} else{
			snr.setWidth(Double.parseDouble(nodeWidth));
		}

		if(!elem.getAttribute("nodeborderColor").isEmpty()){
			snr.setLineColor(getColor(elem, "nodeborderColor"));
		}
		
		// stored as "<style name>,<style byte>"
		String nodeBorderStyle = elem.getAttribute("nodeBorderStyle");
		byte style;
		if(!nodeBorderStyle.isEmpty()){
		// Everything after the first comma is parsed as a byte, so X,3 gives 3. With no comma,
		// indexOf returns -1 and the whole text is parsed, so 3 also gives 3.
		style = Byte.parseByte(nodeBorderStyle.substring(nodeBorderStyle.indexOf(",")+1));
		} else{
			style = 0;
		}
		
		String nodeBorderWidth = elem.getAttribute("nodeBorderWidth");
		int nodeBorderW;
		if(nodeBorderWidth.isEmpty()){
			nodeBorderW = 1;
		} else{
			// storeToXML writes the border width rounded, so 1.6 comes back as 2.
			nodeBorderW = Integer.parseInt(nodeBorderWidth);
		}
		snr.setLineType(dh.a(nodeBorderW,style));

		eE nl = new eE();

		String labelVisibility = elem.getAttribute("labelVisibility");
		if(labelVisibility.isEmpty()){
			nl.setVisible(true);
		} else{
			nl.setVisible(Boolean.parseBoolean(labelVisibility));
		}
		
		if(elem.getAttribute("labelFontColor").isEmpty()){
			nl.setTextColor(Color.BLACK);
		} else{
			nl.setTextColor(getColor(elem, "labelFontColor"));
		}
		
		String labelFontType = elem.getAttribute("labelFontType");
		if(labelFontType.isEmpty()){
			nl.setFontName("Dialog plain");
		} else{
			nl.setFontName(labelFontType);
		}
		
		String labelFontSize= elem.getAttribute("labelFontSize");
		if(labelFontSize.isEmpty()){
			nl.setFontSize(12);
		} else{
			nl.setFontSize(Integer.parseInt(labelFontSize));
		}
		
		if(!elem.getAttribute("labelBackgroundColor").isEmpty()){
			nl.setBackgroundColor(getColor(elem, "labelBackgroundColor"));
		}
		
		String nodeLabelModel= elem.getAttribute("nodeLabelModel");
		if(nodeLabelModel.isEmpty()){
			nl.setModel((byte) 1);
		} else{
			nl.setModel(NodeLabelPositions.StringToModelMap().get(nodeLabelModel));
		}
		
		String nodeLabelPosition = elem.getAttribute("nodeLabelPosition");
		if(nodeLabelPosition.isEmpty()){
			nl.setPosition((byte) 100);
		} else{
			nl.setPosition(NodeLabelPositions.StringToPositionMap().get(nodeLabelPosition));
		}
		
		String rotationAngle = elem.getAttribute("rotationAngle");
		if(rotationAngle.isEmpty()){
			nl.setRotationAngle(0.0);
		} else{
			nl.setRotationAngle(Double.parseDouble(rotationAngle));
		}
		
		snr.setLabel(nl);

		return snr;
	}

	public void storeToXML(Element elem, eW nodeRealizer) {
		// The cast throws ClassCastException for an eW that is not an fS.
		fS snr = (fS) nodeRealizer;
		elem.setAttribute("shape", ""+NodeShapes.ByteToString.get(snr.getShapeType()));
		if(nodeRealizer.isTransparent()){
			elem.setAttribute("transparency", "true");
		} else{
			elem.setAttribute("transparency", "false");
			NodeTemplateDeSerializer.storeColor(elem, "fillColor", nodeRealizer.getFillColor());
		}
		elem.setAttribute("nodeHeight", ""+nodeRealizer.getHeight());
		elem.setAttribute("nodeWidth", ""+nodeRealizer.getWidth());
		if(nodeRealizer.getLineColor() != null){
			NodeTemplateDeSerializer.storeColor(elem, "nodeborderColor", nodeRealizer.getLineColor());
		}
		dh lt = nodeRealizer.getLineType();
		elem.setAttribute("nodeBorderWidth", ""+Math.round(lt.getLineWidth()));
		// Written as the style name, a comma and the style byte, matching the parse in
		// loadFromXML, which reads only the byte.
		elem.setAttribute("nodeBorderStyle", ""+LineStroke.guessStyle(lt)+","+lt.a());
		org.calderio.graphml.view.NodeLabel nl = nodeRealizer.getLabel();
		elem.setAttribute("labelVisibility", "" + nl.isVisible());
		NodeTemplateDeSerializer.storeColor(elem, "labelFontColor", nl.getTextColor());
		elem.setAttribute("labelFontType", nl.getFontName());
		elem.setAttribute("labelFontSize", ""+nl.getFontSize());
		if(nl.getBackgroundColor() != null){
			NodeTemplateDeSerializer.storeColor(elem, "labelBackgroundColor", nl.getBackgroundColor());
		}
		elem.setAttribute("nodeLabelModel", "" + eE.modelToStringMap().get(nl.getModel()));
		elem.setAttribute("nodeLabelPosition","" + eE.positionToStringMap().get(nl.getPosition()));
		elem.setAttribute("rotationAngle", ""+nl.getRotationAngle());
		
	}
	
	/**
	 * Stores a Color to an attribute of the given element. The Color is stored as a String in the form of "rgba(r,g,b,a)".
	 */
	public static void storeColor(Element elem, String attributeName, Color color){
		// For example, Color(255,0,0,128) is written as rgba(255,0,0,128). A null color throws
		// NullPointerException here.
		elem.setAttribute(attributeName, "rgba("+color.getRed()+","+color.getGreen()+","+color.getBlue()+","+color.getAlpha()+")");
	}
	
	/**
	 * expects the color to be stored in the form of "rgba(r,g,b,a)"
	 * @return the color that has been stored in the elements attribute
	 */
	public static Color getColor(Element elem, String attributeName){
		Color color = null;
		String colorAttr = elem.getAttribute(attributeName);
		if(!colorAttr.isEmpty()){
			// Drops the five characters rgba( and the closing parenthesis, so rgba(10,20,30,255)
			// leaves 10,20,30,255 and gives Color(10,20,30,255). Integer.parseInt rejects spaces,
			// so each component must be written without them.
			String colorString = colorAttr.substring(5, colorAttr.length()-1);
			String[] rgba = colorString.split(",");
			int r = Integer.parseInt(rgba[0]);
			int g = Integer.parseInt(rgba[1]);
			int b = Integer.parseInt(rgba[2]);
			int a = Integer.parseInt(rgba[3]);
			color = new Color(r,g,b,a);
		}
		// An absent attribute returns null, which is why callers check for emptiness before
		// calling.
		return color;
	}

	@Override
	public void storeToXML(Element elem, Object value) {
		storeToXML(elem, (eW) value);
	}
}
