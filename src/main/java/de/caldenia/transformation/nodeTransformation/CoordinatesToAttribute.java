package de.caldenia.transformation.nodeTransformation;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.transformation.TransformationAlgorithm;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.h.x;

/**
 * Writes the position (centre) of each node into two decimal node attributes, either as x and
 * y or converted to longitude and latitude. The conversion reads the drawing as a Mercator map
 * with one unit per degree of longitude and north at the top (y grows downward).
 */
public class CoordinatesToAttribute extends TransformationAlgorithm {

	private String xAttribute;
	private String yAttribute;
	private boolean convertToLongLat;

	public void setxAttribute(String xAttribute) {
		this.xAttribute = xAttribute;
	}

	public void setyAttribute(String yAttribute) {
		this.yAttribute = yAttribute;
	}

	public void setConvertToLangLat(boolean convertToLongLat) {
		this.convertToLongLat = convertToLongLat;
	}

	@Override
	protected void doTransformation() {
		AttributeManager am = network.getNodeAttributeManager();
		Attribute xs = (Attribute) am.createAttribute(xAttribute, AttributeType.Decimal);
		Attribute ys = (Attribute) am.createAttribute(yAttribute, AttributeType.Decimal);
		bt g = network.getGraph2D();
		for (x c = g.nodes(); c.ok(); c.next()) {
			eW r = g.getRealizer(c.node());
			double x = r.getCenterX();
			double y = r.getCenterY();
			if (convertToLongLat) {
				y = Math.toDegrees(Math.atan(Math.sinh(Math.toRadians(-y))));
			}
			xs.setDouble(c.node(), x);
			ys.setDouble(c.node(), y);
		}
	}
}
