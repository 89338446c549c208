package de.caldenia.gui.realizer;

import org.calderio.graphml.P.B;
import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.aG;
import org.calderio.graphml.P.aN;
import org.calderio.graphml.P.g;
import org.calderio.graphml.P.gi;

/**
 * Helpers for caldenia's edge realizers: the edge shape types offered to the user (by index: 0
 * straight line, 1 arc, 2 bezier curve, 3 spline, 4 circle; see
 * gui.tabs.option.xml.EdgeTemplateDeSerializer) and the arrow size by line width.
 */
public final class Helper4Realizers {

	private static final int POLYLINE = 0;
	private static final int ARC = 1;
	private static final int BEZIER = 2;
	private static final int SPLINE = 3;
	private static final int CIRCLE = 4;

	/** Configuration name of the generic ("circle") edge realizer. */
	private static final String CIRCLE_CONFIGURATION = "caldeniaCircle";

	private Helper4Realizers() {
	}

	/**
	 * Registers the configuration the generic ("circle") edge realizers use with the realizer
	 * factory of the generic edge realizer. Called once at start.
	 */
	public static void addAllCustomEdgeRealizers() {
		aN factory = aG.getFactory();
		factory.a(CIRCLE_CONFIGURATION, factory.a());
	}

	/**
	 * Arrow heads grow with the square root of the line width, so thick links keep visible
	 * arrows without the heads dwarfing the nodes; lines up to 1 wide keep the plain size.
	 */
	public static double getArrowScaleFactor(double lineWidth) {
		return lineWidth <= 1.0 ? 1.0 : Math.sqrt(lineWidth);
	}

	/**
	 * @return the shape type index of the realizer, -1 for any other realizer type (which is
	 *         stored and read back as a straight line)
	 */
	public static int getRealizerTypeIndex(aB er) {
		if (er instanceof aG) {
			return CIRCLE;
		} else if (er instanceof gi) {
			return SPLINE;
		} else if (er instanceof B) {
			return BEZIER;
		} else if (er instanceof g) {
			return ARC;
		} else if (er instanceof org.calderio.graphml.view.PolyLineEdgeRealizer) {
			return POLYLINE;
		}
		return -1;
	}

	/**
	 * @return a new caldenia edge realizer of the given shape type with the values of the template
	 *         (a straight line for an unknown index)
	 */
	public static aB getRealizerForIndex(int index, aB template) {
		switch (index) {
		case ARC:
			return new CaldeniaArcEdgeRealizer(template);
		case BEZIER:
			return new CaldeniaBezierEdgeRealizer(template);
		case SPLINE:
			return new CaldeniaSplineEdgeRealizer(template);
		case CIRCLE:
			CaldeniaGenericEdgeRealizer result = new CaldeniaGenericEdgeRealizer(template);
			result.setConfiguration(CIRCLE_CONFIGURATION);
			return result;
		default:
			return new CaldeniaPolyLineEdgeRealizer(template);
		}
	}
}
