/*
 * Defines three arrow painters and passes each one, with a string name and two sizes, to h.a
 * through addAllCustomArrows. Their paint methods fill one shared shape with the Graphics2D's
 * current color. StandardArrow fills the shape once. HollowArrow and DualArrow then fill a white
 * copy at 0.6 scale, and DualArrow also fills a copy of the outline moved 9 units left. The paint
 * methods change the graphics' transform and color, and HollowArrow also its composite, without
 * restoring them.
 */
package de.caldenia.gui.realizer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

import org.calderio.graphml.P.fQ;
import org.calderio.graphml.P.h;

/**
 * helper class for arrows
 */
public class CaldeniaArrow {
	public static final String ARROW_DUAL = "DualArrow";
	public static final String ARROW_DEFAULT = "StandardArrow";
	public static final String ARROW_HOLLOW = "HollowArrow";
	private static final double CLIPPING = 1D;

	private CaldeniaArrow() {

	}

	public static void addAllCustomArrows() {
		// already registered
		if (h.a(ARROW_HOLLOW) != null) {
			return;
		}
		// All three arrows share this one shape, and each gets the same d() plus CLIPPING and the
		// same e().
		Shape shape = h.a((byte) 2).c();
		h.a(ARROW_DEFAULT, new StandardArrow(shape, Color.WHITE),
				(h.a((byte) 2).d() + CLIPPING), h.a((byte) 2)
						.e());
		h.a(ARROW_HOLLOW, new HollowArrow(shape, Color.WHITE),
				(h.a((byte) 2).d() + CLIPPING), h.a((byte) 2)
						.e());
		h.a(ARROW_DUAL, new DualArrow(shape, Color.WHITE, Color.BLACK),
				(h.a((byte) 2).d() + CLIPPING), h.a((byte) 2)
						.e());
	}

	/**
	 * draws standard arrow
	 */
	public static class StandardArrow extends fQ {

		private final Shape shape;
		private Color black;

		public StandardArrow(Shape shape, Color color) {
			super(shape, color);
			this.shape = shape;
		}

		@Override
		public void paint(Graphics2D gfx) {
			black = gfx.getColor();
			gfx.setColor(black);
			gfx.fill(shape);

		}

	}

	/**
	 * draws hollow arrow
	 */
	public static class HollowArrow extends fQ {

		private final Shape shape;
		private final Color white;
		private Color black;

		public HollowArrow(Shape shape, Color white) {
			super(shape, white);
			this.white = white;
			this.shape = shape;
		}

		@Override
		public void paint(Graphics2D gfx) {
			black = gfx.getColor();
			Composite c = gfx.getComposite();
			float alph = ((AlphaComposite) c).getAlpha();
			gfx.setComposite(AlphaComposite
					.getInstance(AlphaComposite.SRC_OVER));
			gfx.setColor(black);
			gfx.fill(shape);
			gfx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					alph));
			gfx.setColor(white);
			AffineTransform at = new AffineTransform();
			at.scale(0.6, 0.6);
			// The translate runs in the scaled space, so -4 moves the white fill 2.4 units left in
			// the original units.
			gfx.transform(at);
			gfx.translate(-4d, 0d);
			gfx.fill(shape);
			gfx.setColor(black);

		}

	}

	/**
	 * draws dual arrow
	 */
	public static class DualArrow extends fQ {

		private Shape shape;
		private Polygon shiftedShape;
		private Color white;
		private Color black;

		public DualArrow(Shape shape, Color color) {
			super(shape, color);
		}

		public DualArrow(Shape shape, Color white, Color black) {
			super(shape, white);
			this.shape = shape;
			this.white = white;
			this.black = black;
			shiftedShape = new Polygon();

			// copy of the shape, shifted to the left
			PathIterator it = this.shape.getPathIterator(new AffineTransform());

			// Keeps only the first coordinate pair of each segment, which for curve segments is
			// the first control point rather than the end point. Each x is truncated to int and
			// then moved 9 left, for example (-10.7, 3.2) becomes (-19, 3).
			while (!it.isDone()) {
				double[] seg = new double[6];
				int type = it.currentSegment(seg);
				if (type != PathIterator.SEG_CLOSE) {
					shiftedShape.addPoint((int) seg[0] - 9, (int) seg[1]);
				}
				it.next();
			}
		}

		@Override
		public void paint(Graphics2D gfx) {
			// Overwrites the black given to the constructor, so the arrow is filled with the
			// caller's color.
			black = gfx.getColor();
			gfx.setColor(black);
			gfx.fill(shape);
			gfx.fill(shiftedShape);
			gfx.setColor(white);
			AffineTransform at = new AffineTransform();
			at.scale(0.6, 0.6);
			gfx.transform(at);
			// In the 0.6-scaled space, -10 moves this fill 6 units left in the original units.
			gfx.translate(-10d, 0d);
			gfx.fill(shiftedShape);
			gfx.setColor(black);

		}

	}

}
