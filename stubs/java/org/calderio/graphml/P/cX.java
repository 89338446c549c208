// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/** Image node realizer: draws an image in the node's frame. */
public class cX extends fS {
  private BufferedImage image;
  private boolean alphaHit;

  public cX(eW r) {
    super(r);
    if (r instanceof cX) {
      image = ((cX) r).image;
      alphaHit = ((cX) r).alphaHit;
    }
  }

  @Override
  public eW createCopy(eW r) {
    return new cX(r);
  }

  /** Sets the image. */
  public void a(BufferedImage img) {
    image = img;
    repaint();
  }

  /** Whether only non-transparent image pixels count as hits. */
  public void a(boolean alpha) {
    alphaHit = alpha;
  }

  @Override
  public boolean contains(double px, double py) {
    if (!alphaHit || image == null || !getBoundingBox().contains(px, py)) {
      return super.contains(px, py);
    }
    int ix = (int) ((px - x) / width * image.getWidth()), iy = (int) ((py - y) / height * image.getHeight());
    return ix >= 0 && iy >= 0 && ix < image.getWidth() && iy < image.getHeight() && (image.getRGB(ix, iy) >>> 24) != 0;
  }

  @Override
  protected void paintNode(Graphics2D g) {
    if (image == null) {
      super.paintNode(g);
      return;
    }
    if (isSelected()) {
      paintHotSpots(g);
    }
    g.drawImage(image, (int) Math.round(x), (int) Math.round(y), (int) Math.round(width), (int) Math.round(height), null);
    paintText(g);
  }
}
