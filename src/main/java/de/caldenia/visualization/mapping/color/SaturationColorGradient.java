/*
 * Turns a ratio into a shade of the base colour's hue, keeping its alpha. For a coloured base the
 * ratio sets saturation at full brightness; for a grey base (saturation 0) it sets brightness
 * instead.
 */
package de.caldenia.visualization.mapping.color;

import java.awt.Color;

public class SaturationColorGradient implements Coloring {

	private final float[] hsb;
	private final int alpha;
	private static final float MINIMUM_SATURATION=0;

	public SaturationColorGradient(Color color) {
		hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
		alpha = color.getAlpha();
	}

	@Override
	public Color getColor(String value, float ratio) {
		float bright = MINIMUM_SATURATION + ratio*(1-MINIMUM_SATURATION);
		if (hsb[1] > 0) {
			// The mask drops the alpha byte from HSBtoRGB before the stored alpha is ORed in;
			// ratio 0.5 gives saturation 0.5.
			return new Color((Color.HSBtoRGB(hsb[0], bright, 1f) & 0xFFFFFF) | (alpha << 24), true);
		} else {
			return new Color((Color.HSBtoRGB(hsb[0], MINIMUM_SATURATION, bright) & 0xFFFFFF) | (alpha << 24), true);
		}
	}
}
