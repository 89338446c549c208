/*
 * Edge realizer that draws its edge as a Spiral instead of through bends. Each instance owns one
 * Spiral, linked back through setEdgeRealizer. calculatePath refreshes the spiral's endpoints from
 * the ports and node realizers, takes the spiral's complete path and notifies other spirals.
 * Copies get their own Spiral copy, and createBend always returns null.
 */
package de.caldenia.visualization.layout.edgebundling.spiral;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.x;
import org.calderio.graphml.h.q;

public class SpiralEdgeRealizer extends aB {
  protected Spiral spiral;

  public SpiralEdgeRealizer() {

  }

  public SpiralEdgeRealizer(aB er) {
    super(er);
  }

  public SpiralEdgeRealizer(Spiral spiral) {
    setSpiral(spiral);
  }

  public SpiralEdgeRealizer(aB er, q source, q target, double tangentAngle) {
    super(er);
    setEndPoints(source, target, tangentAngle);
  }

  /**
   * Builds the spiral from the target's center and then the source's center, both read from the bt
   * that source.e() must return. The node radius is 1.5 times the larger side of the target's
   * realizer, e.g. 40 by 30 gives 60.
   */
  public void setEndPoints(q source, q target, double tangentAngle) {
    bt g = (bt)source.e();
    Spiral ns = new Spiral(g.getCenterX(target), g.getCenterY(target), g.getCenterX(source), g.getCenterY(source), tangentAngle);
    setSpiral(ns);
    eW sRealizer = g.getRealizer(target);
    ns.setNodeRadius(Math.max(sRealizer.getWidth(), sRealizer.getHeight()) * 1.5);
  }


  /**
   * Requires a spiral to be set. The target is refreshed only when the spiral is not trailed, and
   * the returned byte is always 0.
   */
  @Override
  protected synchronized byte calculatePath(final Point2D src, final Point2D tgt) {
    if (path == null) {
      path = new GeneralPath();
    } else {
      path.reset();
    }
    eW targetRealizer = getTargetRealizer();

    spiral.setCenter(getSourcePort().a(targetRealizer), getSourcePort().b(targetRealizer));

    if (!spiral.isTrailed()) {
      eW sourceRealizer = getSourceRealizer();
      spiral.setTarget(getTargetPort().a(sourceRealizer), getTargetPort().b(sourceRealizer));
    }

    // The path is replaced by the spiral's own complete path, and notifySpirals runs only after
    // the new path is in place.
    path = spiral.getPathComplete();
    spiral.notifySpirals();

    setDirty();

    return (byte)0;
  }

  @Override
  public x createBend(double x, double y, x last, int type) {
    return null;
  }

  @Override
  public aB createCopy(aB r) {
    SpiralEdgeRealizer copy = new SpiralEdgeRealizer(r);
    // Copying the spiral keeps the copy from sharing the original's Spiral, since setSpiral would
    // relink it to the copy.
    copy.setSpiral(getSpiral().createCopy());

    return copy;
  }

  @Override
  public x insertBend(double x, double y) {
    // containsSeg values 1 to bends.size() select a preceding bend, and with createBend overridden
    // above that branch yields null; other values append a bend.
    int seg = containsSeg(x, y);
    if (seg > 0 && seg <= bends.size()) {
      return createBend(x, y, (x)bends.elementAt(seg - 1), 1);
    } else {
      return appendBend(x, y);
    }
  }

  /**
   * Offset 0 inserts subj after pred and any other offset inserts it before; when pred is the last
   * or first bend, the end cell is used directly instead of searching for pred's cell.
   */
  @Override
  public void reInsertBend(x subj, x pred, int offset) {
    int enabledException = eW.z;
    if (offset == 0) { //insertafter
      if (bends.size() > 0 && pred == bends.last()) {
        bends.insertAfter(subj, bends.lastCell());
        if (enabledException == 0) {
          setDirty();
          return;
        }
      }
      bends.insertAfter(subj, bends.findCell(pred));
      if (enabledException == 0) {
        setDirty();
        return;
      }
    }
    //insertbefore
    if (bends.size() > 0 && pred == bends.first()) {
      bends.insertBefore(subj, bends.firstCell());
      if (enabledException != 0) {
        bends.insertBefore(subj, bends.findCell(pred));
      }
    } else {
      bends.insertBefore(subj, bends.findCell(pred));
    }
    setDirty();
  }

  @Override
  public x removeBend(x bend) {
    bends.remove(bend);
    setDirty();
    return bend;
  }

  public Spiral getSpiral() {
    return spiral;
  }

  /**
   * Clears the previous spiral's listeners and back link first so it no longer refers to this
   * realizer; the new spiral must not be null.
   */
  public void setSpiral(Spiral spiral) {
    if (this.spiral != null) {
      this.spiral.clearListener();
      this.spiral.setEdgeRealizer(null);
    }
    this.spiral = spiral;
    this.spiral.setEdgeRealizer(this);
  }
}
