// Stand-in for the outside library com.infomatiq.jsi (spatial index), written from this project's calls.
package com.infomatiq.jsi;

/**
 * An axis-parallel rectangle given by two opposite corners, in any order.
 */
public class Rectangle {

  public float minX, minY, maxX, maxY;

  public Rectangle(float x1, float y1, float x2, float y2) {
    minX = Math.min(x1, x2);
    minY = Math.min(y1, y2);
    maxX = Math.max(x1, x2);
    maxY = Math.max(y1, y2);
  }
}
