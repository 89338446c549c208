/*
 * Reads and writes an edge style template as attributes of one XML element. loadFromXML builds an
 * aB from the shape attribute through getRealizerForString, then applies line style, width and
 * color, and attaches one new aA label filled from the label attributes. An absent attribute
 * either gets a fixed default or leaves the object's own value in place. storeToXML writes the
 * same attribute names back, with the shape turned into Lang text by getStringForRealizerInt, so
 * reading a file back depends on Lang giving the same text it gave when writing. The Object
 * overload casts and forwards to the typed one.
 */
package de.caldenia.gui.tabs.option.xml;

import de.caldenia.gui.realizer.Helper4Realizers;
import de.caldenia.gui.util.EdgeLabelPositions;
import de.caldenia.gui.util.LineStroke;
import de.caldenia.gui.util.LineStroke.LineStyle;
import de.caldenia.util.Lang;

import java.awt.Color;

import org.calderio.graphml.P.B;
import org.calderio.graphml.P.aA;
import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.aG;
import org.calderio.graphml.P.dh;
import org.calderio.graphml.P.fw;
import org.calderio.graphml.P.g;
import org.calderio.graphml.P.gi;
import org.w3c.dom.Element;

public class EdgeTemplateDeSerializer extends CaldeniaOptionItemDeSerializer {

	@Override
	public aB loadFromXML(Element elem) {
		aB result = null;
		String shape = elem.getAttribute("shape");
		// getAttribute yields an empty string for an absent attribute, and every check in this
		// method treats empty as missing. The literal polyline goes through the same Lang
		// comparisons and, matched or not, ends in an fw.
		if("".equals(shape)){
			result = getRealizerForString("polyline");
		} else{
			result = getRealizerForString(shape);
		}
		
		dh lt;
		String lineStyle = elem.getAttribute("lineStyle");
		if(!"".equals(lineStyle)){
			// Both branches pass the same first argument 5 and differ only in the style, and the
			// attribute text must be a name that LineStyle.valueOf accepts.
			lt = LineStroke.getLineType(5, LineStyle.valueOf(lineStyle));
		} else{
			lt = LineStroke.getLineType(5, LineStyle.CONTINUOUS);
		}
		result.setLineType(lt);
		
		String width = elem.getAttribute("width");
		// Without a width attribute, the width set by the line type above stays. storeToXML writes
		// the width rounded, so 2.6 is read back as 3.0.
		if(!"".equals(width)){
			LineStroke.setLineWidth(result, Double.parseDouble(width));
		}

		if(!"".equals(elem.getAttribute("edgeColor"))){
			result.setLineColor(NodeTemplateDeSerializer.getColor(elem, "edgeColor"));
		}	
		
		aA el = new aA();
		String labelVisibility = elem.getAttribute("labelVisibility");
		if("".equals(labelVisibility)){
			el.setVisible(true);
		} else{
			// Boolean.parseBoolean gives true only for true in any letter case, so a value such as
			// yes hides the label.
			el.setVisible(Boolean.parseBoolean(labelVisibility));
		}
		
		if("".equals(elem.getAttribute("labelFontColor"))){
			el.setTextColor(Color.BLACK);
		} else{
			el.setTextColor(NodeTemplateDeSerializer.getColor(elem, "labelFontColor"));
		}
		
		String labelFontType = elem.getAttribute("labelFontType");
		if("".equals(labelFontType)){
			el.setFontName("Dialog plain");
		} else{
			el.setFontName(labelFontType);
		}
		
		String labelFontSize= elem.getAttribute("labelFontSize");
		if("".equals(labelFontSize)){
			el.setFontSize(12);
		} else{
			// A non-integer size throws NumberFormatException out of this method, and nothing here
			// catches it.
			el.setFontSize(Integer.parseInt(labelFontSize));
		}
		
		if(!"".equals(elem.getAttribute("labelBackgroundColor"))){
			el.setBackgroundColor(NodeTemplateDeSerializer.getColor(elem, "labelBackgroundColor"));
		}
		
		String edgeLabelModel= elem.getAttribute("edgeLabelModel");
		if("".equals(edgeLabelModel)){
			el.setModel((byte) 2);
		} else{
			el.setModel(EdgeLabelPositions.StringToModelMap().get(edgeLabelModel));
		}
		
		String edgeLabelPosition = elem.getAttribute("edgeLabelPosition");
		if("".equals(edgeLabelPosition)){
			el.setPosition((byte) 12);
		} else{
			el.setPosition(EdgeLabelPositions.StringToPositionMap().get(edgeLabelPosition));
		}
		
		String rotationAngle = elem.getAttribute("rotationAngle");
		if("".equals(rotationAngle)){
			el.setRotationAngle(0.0);
		} else{
			el.setRotationAngle(Double.parseDouble(rotationAngle));
		}
		
		result.addLabel(el);
		
		return result;
	}

	public void storeToXML(Element elem, aB er) {
		elem.setAttribute("shape", "" + getStringForRealizerInt(Helper4Realizers.getRealizerTypeIndex(er)));
		dh lt = er.getLineType();
		elem.setAttribute("lineStyle", ""+LineStroke.guessStyle(lt));
		elem.setAttribute("width", ""+Math.round(lt.getLineWidth()));
		if(er.getLineColor() != null){
			NodeTemplateDeSerializer.storeColor(elem, "edgeColor", er.getLineColor());
		}
		aA el = er.getLabel();
		elem.setAttribute("labelVisibility", "" + el.isVisible());
		NodeTemplateDeSerializer.storeColor(elem, "labelFontColor", el.getTextColor());
		elem.setAttribute("labelFontType", ""+el.getFontName());
		elem.setAttribute("labelFontSize", ""+el.getFontSize());
		if(el.getBackgroundColor() != null){
			NodeTemplateDeSerializer.storeColor(elem, "labelBackgroundColor", el.getBackgroundColor());
		}
		// Names are written through aA's maps but read through the EdgeLabelPositions maps, so a
		// round trip needs both to use the same names.
		elem.setAttribute("edgeLabelModel", "" + aA.modelToStringMap().get(el.getModel()));
		elem.setAttribute("edgeLabelPosition","" + aA.positionToStringMap().get(el.getPosition()));
		elem.setAttribute("rotationAngle", ""+el.getRotationAngle());
	}

	public static aB getRealizerForString(String s){
		aB er = null;

		if (s.equals(Lang.getString("property.edgeShape.polyLine"))) {
			er = new fw();
		} else if ( s.equals(Lang.getString("property.edgeShape.arc")) ) {
			er = new g();
		}else if ( s.equals(Lang.getString("property.edgeShape.bezier")) ) {
			er = new B();
		} else if ( s.equals(Lang.getString("property.edgeShape.spline")) ) {
			er = new gi();
		}else if ( s.equals(Lang.getString("property.edgeShape.circle")) ) {
			er = new aG();
		}else{
			er = new fw();
		}

		// The final object comes from Helper4Realizers, which is given the type index of the
		// freshly created instance and the instance itself.
		er = Helper4Realizers.getRealizerForIndex(Helper4Realizers.getRealizerTypeIndex(er), er);
		
		return er;
	}

	/**
	 * Inverse of the Lang lookups in getRealizerForString. For example, 2 gives the bezier text,
	 * while an index outside 0 to 4 gives an empty string, which loadFromXML reads back as fw.
	 */
	public static String getStringForRealizerInt(int r){
		String str = "";

		if(r == 0)
			str = Lang.getString("property.edgeShape.polyLine");
		else if(r ==1)
			str = Lang.getString("property.edgeShape.arc");
		else if(r==2)
			str = Lang.getString("property.edgeShape.bezier");
		else if(r==3)
			str = Lang.getString("property.edgeShape.spline");
		else if(r==4)
			str = Lang.getString("property.edgeShape.circle");
		return str;
	}

	@Override
	public void storeToXML(Element elem, Object value) {
		storeToXML(elem, (aB) value);
	}
}
