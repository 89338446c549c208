/*
 * Stores only a line style name obtained from LineStroke.guessStyle, and loads by rebuilding a
 * line type of standard width from that style.
 */
package de.caldenia.gui.tabs.option.xml;

import de.caldenia.gui.util.LineStroke;
import de.caldenia.gui.util.LineStroke.LineStyle;

import org.calderio.graphml.P.dh;
import org.w3c.dom.Element;

public class EdgeShapeDeSerializer extends CaldeniaOptionItemDeSerializer {

	@Override
	public dh loadFromXML(Element element) {
		String lineStyle = element.getAttribute("linetype");
		// The stored text must name a LineStyle constant, or valueOf throws.
		return LineStroke.getLineType(LineStroke.getStandardWidth(), LineStyle
				.valueOf(lineStyle));
	}

	public void storeToXML(Element element, dh value) {
		element.setAttribute("linetype", ""
				+ LineStroke.guessStyle(value));
	}

	@Override
	public void storeToXML(Element element, Object value) {
		storeToXML(element, (dh) value);
	}
}
