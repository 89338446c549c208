/*
 * Refines the overlap test of NodeOverlapRemoval for nodes flagged in isEllipse. A pair whose
 * padded boxes overlap counts as overlapping only if one of a series of rectangles fitted to the
 * ellipse still overlaps the other node's box. The inherited iteration runs unchanged and calls
 * hasOverlapByShape for each edge with a factor above 1. The static RemoveOverlap methods mirror
 * the base ones but build this subclass.
 */
package de.caldenia.visualization.layout.overlapRemoval;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class NodeOverlapRemovalByShape extends NodeOverlapRemoval {

	/**
	 * Indexed like the input rectangles; it must be at least as long as rects, because
	 * hasOverlapByShape reads it by node index.
	 */
	private final boolean[] isEllipse;

	protected NodeOverlapRemovalByShape(final Rectangle2D.Double[] rects,
			boolean[] isEllipse) {
		super(rects);
		this.isEllipse = isEllipse;
	}

	protected NodeOverlapRemovalByShape(final Rectangle2D.Double[] rects,
			NodeOverlapRemovalSettings settings, boolean[] isEllipse) {
		super(rects, settings);
		this.isEllipse = isEllipse;
	}

	@Override
	protected boolean hasOverlapByShape(int indexOne, int indexTwo) {
		boolean overlap = false;
		if (!isEllipse[indexOne] && !isEllipse[indexTwo]) {
			return true;
		}

		final double steps = 12.;
		int indexBig = indexOne;
		int indexSmall = indexTwo;

		if (Math.max(nodeWidth[indexOne], nodeHeight[indexOne]) < Math.max(
				nodeWidth[indexTwo], nodeHeight[indexTwo])) {
			if (isEllipse[indexTwo]) {
				indexBig = indexTwo;
				indexSmall = indexOne;
			}
		}

		if (!isEllipse[indexBig]) {
			int i = indexBig;
			indexBig = indexSmall;
			indexSmall = i;
		}
		double xf = nodeX[indexBig];
		double yf = nodeY[indexBig];
		double widthf = nodeWidth[indexBig];
		double heightf = nodeHeight[indexBig];
		double xS = nodeX[indexSmall];
		double yS = nodeY[indexSmall];
		double widthS = nodeWidth[indexSmall];
		double heightS = nodeHeight[indexSmall];

		double initalHeightF = heightf;
		double deltaHeightF = .5;
		double initalWidthF = widthf;
		double deltaWidthF = .5;

		/*
		 * Wir erzeugen auch steps viele verschiedene Rechtecke, die möglichst
		 * nahe am Ellipsen Rand liegen und somit nähere Anhaltspunkte liefern.
		 */
		for (double i = 1; i <= steps && !overlap; i++) {
			// Step 1 uses the full half height and 0.542 of the half width, and step 12 the
			// reverse, each enlarged by 1%. The first rectangle that overlaps ends the loop with
			// true; if none does, the pair counts as not overlapping.
			double currWidthF = initalWidthF * (1 - deltaWidthF)
					+ (widthf * i / steps * deltaWidthF);
			double currHeightF = initalHeightF * (1 - deltaHeightF)
					+ (heightf * (steps - i + 1) / steps * deltaHeightF);
			double rectOverlap = rectOverlap(xf, yf, 1.01 * currWidthF, 1.01
					* currHeightF, xS, yS, widthS, heightS);
			overlap = rectOverlap > 1.0;

		}

		return overlap;
	}

	public static Point2D.Double[] RemoveOverlap(Rectangle2D.Double[] rects,
			double nodeSeperation, boolean[] isEllipse) {
		NodeOverlapRemovalSettings settings = new NodeOverlapRemovalSettings();
		settings.nodeSeperation = nodeSeperation;
		return RemoveOverlap(rects, settings, isEllipse);
	}

	public static Point2D.Double[] RemoveOverlap(Rectangle2D.Double[] rects,
			NodeOverlapRemovalSettings settings, boolean[] isEllipse) {
		long startTime = System.currentTimeMillis();
		NodeOverlapRemoval remover = new NodeOverlapRemovalByShape(rects,
				settings, isEllipse);
		remover.removeOverlap();
		long endTime = System.currentTimeMillis();
		double duration = (endTime - startTime) / 1000.;
		System.out.println("Needed Secs: " + duration);
		Point2D.Double[] result = new Point2D.Double[rects.length];
		for (int i = 0; i < rects.length; ++i) {
			Point2D.Double r = new Point2D.Double(remover.nodeX[i],
					remover.nodeY[i]);
			result[i] = r;
		}
		return result;
	}

}
