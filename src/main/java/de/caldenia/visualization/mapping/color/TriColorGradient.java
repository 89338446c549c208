/*
 * Blends linearly from the first colour to the second as ratio goes from 0 to defRatio, and from
 * the second to the third as it goes from defRatio to 1, on every channel including alpha.
 */
package de.caldenia.visualization.mapping.color;

import java.awt.Color;

public class TriColorGradient implements Coloring {

	private final Color rgb1, rgb2, rgb3;
	private final float defRatio;

	public TriColorGradient(Color c1, Color c2, Color c3, float ratio) {
		rgb1 = c1;
		rgb2 = c2;
		rgb3 = c3;
		defRatio = ratio;
	}

	@Override
	public Color getColor(String value, float ratio) {
		int r, g, b, a;

		if (ratio <= defRatio) {
			// Rescales into the first half: with defRatio 0.25, ratio 0.125 becomes 0.5, so reds 0
			// and 200 give 100.
			ratio = ratio / defRatio;
			r = (int) (ratio * rgb2.getRed() + (1 - ratio) * rgb1.getRed());
			g = (int) (ratio * rgb2.getGreen() + (1 - ratio) * rgb1.getGreen());
			b = (int) (ratio * rgb2.getBlue() + (1 - ratio) * rgb1.getBlue());
			a = (int) (ratio * rgb2.getAlpha() + (1 - ratio) * rgb1.getAlpha());

		} else {
			// With defRatio 0.25, ratio 0.625 becomes 0.375 / 0.75 = 0.5.
			ratio = (ratio - defRatio) / (1 - defRatio);
			r = (int) (ratio * rgb3.getRed() + (1 - ratio) * rgb2.getRed());
			g = (int) (ratio * rgb3.getGreen() + (1 - ratio) * rgb2.getGreen());
			b = (int) (ratio * rgb3.getBlue() + (1 - ratio) * rgb2.getBlue());
			a = (int) (ratio * rgb3.getAlpha() + (1 - ratio) * rgb2.getAlpha());
		}
		// Channels are truncated by the int casts; a ratio outside 0 to 1 can push them out of
		// 0–255, which this constructor rejects.
		return new Color(r, g, b, a);
	}
}
