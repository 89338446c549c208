// Stand-in for the outside library org.jcolorbrewer (ColorBrewer palettes), written from this project's calls.
package org.jcolorbrewer;

import java.awt.Color;

/**
 * Colour palettes after the ColorBrewer schemes. Qualitative palettes repeat their colours when
 * more are asked for; sequential and diverging ones are interpolated to any number of colours.
 */
public enum ColorBrewer {
  Set1(true, 0xe41a1c, 0x377eb8, 0x4daf4a, 0x984ea3, 0xff7f00, 0xffff33, 0xa65628, 0xf781bf, 0x999999),
  Paired(true, 0xa6cee3, 0x1f78b4, 0xb2df8a, 0x33a02c, 0xfb9a99, 0xe31a1c, 0xfdbf6f, 0xff7f00,
      0xcab2d6, 0x6a3d9a, 0xffff99, 0xb15928),
  Blues(false, 0xf7fbff, 0xdeebf7, 0xc6dbef, 0x9ecae1, 0x6baed6, 0x4292c6, 0x2171b5, 0x08519c, 0x08306b),
  YlOrRd(false, 0xffffcc, 0xffeda0, 0xfed976, 0xfeb24c, 0xfd8d3c, 0xfc4e2a, 0xe31a1c, 0xbd0026, 0x800026),
  RdBu(false, 0xb2182b, 0xd6604d, 0xf4a582, 0xfddbc7, 0xf7f7f7, 0xd1e5f0, 0x92c5de, 0x4393c3, 0x2166ac);

  private final boolean qualitative;
  private final int[] rgb;

  ColorBrewer(boolean qualitative, int... rgb) {
    this.qualitative = qualitative;
    this.rgb = rgb;
  }

  /** A palette of the given number of colours. */
  public Color[] getColorPalette(int count) {
    Color[] result = new Color[Math.max(0, count)];
    for (int i = 0; i < result.length; i++) {
      if (qualitative || result.length == 1) {
        result[i] = new Color(rgb[i % rgb.length]);
      } else {
        double pos = (double) i * (rgb.length - 1) / (result.length - 1);
        int k = Math.min((int) pos, rgb.length - 2);
        double f = pos - k;
        Color a = new Color(rgb[k]);
        Color b = new Color(rgb[k + 1]);
        result[i] = new Color((int) Math.round(a.getRed() + f * (b.getRed() - a.getRed())),
            (int) Math.round(a.getGreen() + f * (b.getGreen() - a.getGreen())),
            (int) Math.round(a.getBlue() + f * (b.getBlue() - a.getBlue())));
      }
    }
    return result;
  }
}
