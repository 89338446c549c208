/*
 * Offers the line styles of LineStroke as the candidates that AttributePropertyControl hands out
 * to attribute values, and names each by its guessed style.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.gui.tabs.option.xml.EdgeShapeDeSerializer;
import de.caldenia.gui.util.LineStroke;
import de.caldenia.gui.util.LineStroke.LineStyle;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.P.dh;

/**
 * Maps attribute values to line styles of links.
 */
public class AttributeEdgeShapeControl extends AttributePropertyControl {

	/**
	 * One entry per LineStyle in enum order, all at the standard width; new attribute values
	 * receive them in this order.
	 */
	private final List<dh> lineTypes = new ArrayList<dh>();

	public AttributeEdgeShapeControl() {
		for (LineStyle style : LineStyle.values()) {
			lineTypes.add(LineStroke.getLineType(LineStroke.getStandardWidth(), style));
		}
	}

	@Override
	protected List getPossibleValues() {
		return lineTypes;
	}

	@Override
	protected String toText(Object property) {
		// The text is the style LineStroke guesses back from the entry, in lower case.
		return String.valueOf(LineStroke.guessStyle((dh) property)).toLowerCase();
	}

	@Override
	protected CaldeniaOptionItemDeSerializer getPropertyDeSerializer() {
		return new EdgeShapeDeSerializer();
	}
}
