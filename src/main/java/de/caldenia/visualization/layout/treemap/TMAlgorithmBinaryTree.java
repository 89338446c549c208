/*
 * Lays out sibling treemap items by recursive binary splitting: the index range is halved at its
 * midpoint and the rectangle is cut in proportion to the summed sizes of both halves, with the cut
 * direction flipping at each recursion level.
 */
package de.caldenia.visualization.layout.treemap;

/**
 * Does a binary tree treemap layout.
 */
public class TMAlgorithmBinaryTree extends AbstractTreemapVisualization {

	/**
	 * The top-level call always starts with a vertical cut, whatever direction the caller passes
	 * in.
	 */
	public void doLayout(final Treemappable[] t, final DRectangle r) {
		doLayout(t, 0, t.length - 1, r);
	}

	public void doLayout(final Treemappable[] t, final int s, final int e, final DRectangle bounds) {
		doLayout(t, s, e, bounds, true);
	}

	public void doLayout(final Treemappable[] t, final int s, final int e, final DRectangle bounds, final boolean vert) {
		// An empty range (an empty array gives e = -1) returns at once; a single item is handed
		// the bounds object itself, not a copy.
		if (s > e) { return; }
		if (s == e) {
			t[s].setRectangle(bounds);
			return;
		}
		// Example: sizes 1, 2, 3, 4 give m = 1 and ratio 3/10, so a vertical cut of width 100
		// gives widths 30 and 70.
		final int m = (s + e) / 2;
		final double sum = sum(t, s, e);
		final double ratio = sum(t, s, m) / sum;
		final double x = bounds.getX();
		final double y = bounds.getY();
		final double w = bounds.getW();
		final double h = bounds.getH();
		DRectangle r1, r2;
		if (vert) {
			r1 = new DRectangle(x, y, w * ratio, h);
			r2 = new DRectangle(x + w * ratio, y, w * (1 - ratio), h);
		} else {
			r1 = new DRectangle(x, y, w, h * ratio);
			r2 = new DRectangle(x, y + h * ratio, w, h * (1 - ratio));
		}
		doLayout(t, s, m, r1, !vert);
		doLayout(t, m + 1, e, r2, !vert);
	}

	private double sum(final Treemappable[] t, final int s, final int e) {
		double sum = 0.0;
		for (int i = s; i <= e; i++) {
			sum += t[i].getSize();
		}
		return sum;
	}

	public String getName() {
		return "BinaryTree";
	}

	public String getProperty() {
		return "Property.TreemapBinaryTree";
	}
}
