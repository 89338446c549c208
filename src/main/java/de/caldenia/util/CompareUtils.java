package de.caldenia.util;

import java.awt.Font;

import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.fS;

public class CompareUtils {

	/**
	 * compare a font with another
	 * 
	 * @param font1
	 *            the first Font
	 * @param font2
	 *            the second Font
	 * @return true if both are null or have the same name and style
	 */
	public static boolean fontsMatch(final Font font1, final Font font2) {
		// allowing for nulls
		if (font1 == null && font2 != null)
			return false;
		// Past the first check, font1 is null only when font2 is null too.
		if (font1 == null && font2 == null)
			return true;
		if (font2 == null)
			return false;

		// Size is not compared, so fonts with the same name and style but different sizes match.
		if (!font1.getFontName().equals(font2.getFontName())) {
			return false;
		}

		if (font1.getStyle() != font2.getStyle()) {
			return false;
		}

		return true;
	}

	/**
	 * compares Objects for equality and handles null in a sane manner
	 * 
	 * @param o1
	 * @param o2
	 * @return true if both are null or null safe o1.equals(o2)
	 */
	public static boolean equalsOrBothNull(final Object o1, final Object o2) {
		// A null o1 against a non-null o2 gives false without calling equals.
		return (o1 == null && o2 == null) || (o1 != null && o1.equals(o2));
	}

	/**
	 * Compares two node realizers by colors, line type, label font and, for
	 * shape node realizers, shape type.
	 */
	public static boolean compareNodeRealizers(final eW realizer1,
			final eW realizer2) {
		if (!realizer1.getFillColor().equals(realizer2.getFillColor()))
			return false;
		if (!realizer1.getLineColor().equals(realizer2.getLineColor()))
			return false;
		if (!realizer1.getLineType().equals(realizer2.getLineType()))
			return false;
		// Font equality is checked, and then font size is checked separately as well.
		if (!realizer1.getLabel().getFont()
				.equals(realizer2.getLabel().getFont()))
			return false;
		if (realizer1.getLabel().getFontSize() != realizer2.getLabel()
				.getFontSize())
			return false;
		// Shape type counts only when both are fS. A shape realizer against any other realizer can
		// still match.
		if (realizer1 instanceof fS
				&& realizer2 instanceof fS) {
			if (((fS) realizer1).getShapeType() != ((fS) realizer2)
					.getShapeType())
				return false;
		}

		return true;
	}

	/**
	 * Compares the same properties as for nodes, without fill color and shape.
	 */
	public static boolean compareEdgeRealizers(final aB realizer1,
			final aB realizer2) {
		if (!realizer1.getLineColor().equals(realizer2.getLineColor()))
			return false;
		if (!realizer1.getLineType().equals(realizer2.getLineType()))
			return false;
		if (!realizer1.getLabel().getFont()
				.equals(realizer2.getLabel().getFont()))
			return false;
		if (realizer1.getLabel().getFontSize() != realizer2.getLabel()
				.getFontSize())
			return false;
		return true;
	}
}
