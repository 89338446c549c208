/*
 * Lays out sibling items as parallel strips using the inherited sliceLayout, picking the strip
 * direction from the orientation field: a fixed value, the longer side of the rectangle, or the
 * depth parity of the items.
 */
package de.caldenia.visualization.layout.treemap;

/**
 * Does a slice and dice treemap layout.
 */
public class TMAlgorithmSliceAndDice extends AbstractTreemapVisualization {

	 // Constant for best orientation
	public static final int BEST = 2;
	// Constant for alternating orientation
	public static final int ALTERNATE = 3;

	public void doLayout(final Treemappable[] t, final DRectangle r) {
		if (t.length == 0) { return; }
		// With ALTERNATE, depth 1 gives 1 (HORIZONTAL) and depth 2 gives 0 (VERTICAL). Any other
		// value, including the default -1, goes straight to sliceLayout, which stacks items along
		// x for everything but VERTICAL.
		if (orientation == BEST) {
			layoutBest(t, 0, t.length - 1, r);
		} else if (orientation == ALTERNATE) {
			doLayout(t, r, t[0].getDepth() % 2);
		} else {
			doLayout(t, r, orientation);
		}
	}
	
	public static void layoutBest(final Treemappable[] t, final int s, final int e,
			final DRectangle r) {
		// A rectangle wider than it is tall gets HORIZONTAL, so its strips sit side by side along
		// x.
		sliceLayout(t, s, e, r, r.getW() > r.getH() ? HORIZONTAL : VERTICAL, 0);
	}

	/**
	 * Uses the same rule, but a non-zero reverseOrder fills the strips from the far edge back.
	 */
	public void layoutBest(final Treemappable[] t, final int s, final int e,
			final DRectangle r, final int reverseOrder) {
		int how = VERTICAL;
		if (r.getW() > (r.getH())) {
			how = HORIZONTAL;
		} else {
			how = VERTICAL;
		}
		sliceLayout(t, s, e, r, how, reverseOrder);
	}

	public void doLayout(final Treemappable[] t, final DRectangle r, final int alternate) {
		sliceLayout(t, 0, t.length - 1, r, alternate);
	}

	public String getName() {
		return "SliceAndDice";
	}

	public String getProperty() {
		return "Property.TreemapSliceAndDice";
	}
}
