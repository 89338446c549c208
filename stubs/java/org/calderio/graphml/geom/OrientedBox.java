// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.geom;

/** The oriented rectangle the library hands out (see {@link OrientedRectangle}). */
public class OrientedBox extends OrientedRectangle {
  public OrientedBox(double anchorX, double anchorY, double width, double height, double upX, double upY) {
    super(anchorX, anchorY, width, height, upX, upY);
  }

  public OrientedBox(OrientedRectangle r) {
    super(r.anchorX, r.anchorY, r.width, r.height, r.upX, r.upY);
  }
}
