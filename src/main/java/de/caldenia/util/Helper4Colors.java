package de.caldenia.util;

/**
 * This class acts as a container for <em>static</em> helper method for Color
 * manipulation.
 */

public final class Helper4Colors {

  private Helper4Colors() {
    super();
  }

  /**
   * This method is a helper for HSL to RGB transitions.
   */
  public static float hue2RGB(final float lower, final float upper, float t) {

    // Shifts t by one unit into [0, 1], which covers h plus or minus one third when h lies in [0,
    // 1].
    if (t < 0F) {
      t += 1F;
    }

    if (t > 1F) {
      t -= 1F;
    }

    // Piecewise hue ramp: rising on [0, 1/6), at upper until 1/2, falling until 2/3, then lower.
    if ((6F * t) < 1F) {
      return lower + ((upper - lower) * 6F * t);
    } else if ((2F * t) < 1F) {
      return upper;
    } else if ((3F * t) < 2F) {
      return lower + ((upper - lower) * ((2F / 3F) - t) * 6F);
    } else {
      return lower;
    }
  }

  /**
   * This method returns the RGB components of a color in HSL format.
   */
  public static int[] HSL2RGB(final float h, final float s, final float l) {
    // h, s and l are expected in [0, 1]; channels are truncated to 0..255. Example: h 0, s 1, l
    // 0.5 gives q 1, p 0 and red (255, 0, 0).
    float r, g, b, p, q;

    // Zero saturation is grey: all channels equal lightness times 255.
    if (s == 0) {
      r = l * 255;
      g = l * 255;
      b = l * 255;
    } else {

      if (l < 0.5) {
        q = l * (1 + s);
      } else {
        q = l + s - (s * l);
      }

      p = (2 * l) - q;
      r = 255 * hue2RGB(p, q, h + (1F / 3F));
      g = 255 * hue2RGB(p, q, h);
      b = 255 * hue2RGB(p, q, h - (1F / 3F));

    }
    return new int[] { (int) r, (int) g, (int) b };
  }

  /**
   * This method returns the HSL components of a color in RGB format.
   */
  public static float[] RGB2HSL(final int iR, final int iG, final int iB) {
    final float r = iR / 255F, g = iG / 255F, b = iB / 255F;
    float h, s, l;
    float min, max, delta, rc, gc, bc;

    min = Math.min(r, Math.min(g, b));
    max = Math.max(r, Math.max(g, b));
    delta = max - min;

    // Luminance.
    l = (max + min) / 2.0F;

    // Saturation.
    if (delta == 0.0F) {
      // Equal channels are grey, with hue and saturation zero; returning here avoids dividing by
      // the zero delta below.
      h = 0.0F;
      s = 0.0F;

      return new float[] { h, s, l };

    } else if (l < 0.5) {
      s = delta / (max + min);
    } else {
      s = delta / (2F - max - min);
    }

    // Hue.
    rc = (((max - r) / 6F) + (delta / 2F)) / delta;
    gc = (((max - g) / 6F) + (delta / 2F)) / delta;
    bc = (((max - b) / 6F) + (delta / 2F)) / delta;

    h = 0;
    if (r == max) {
      h = bc - gc;
    } else if (g == max) {
      h = (1F / 3F) + rc - bc;
    } else if (b == max) {
      h = (2F / 3F) + gc - rc;
    }

    // Wraps the hue back into [0, 1].
    if (h < 0) {
      h += 1F;
    }

    if (h > 1) {
      h -= 1F;
    }

    return new float[] { h, s, l };
  }
}
