// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.LinkedHashMap;
import java.util.Map;

/** Arrow head: a named shape drawn at an edge end, tip at the end point. */
public class h {
  private static final Map<String, h> BY_NAME = new LinkedHashMap<>();
  private static final Map<Byte, h> BY_TYPE = new LinkedHashMap<>();

  /** none, standard, delta, white delta, diamond, short, white diamond, circle, white circle, tee. */
  public static final h a = builtin("none", 0, null, false);
  public static final h b = builtin("standard", 1, triangle(10, 4), false);
  public static final h c = builtin("delta", 2, triangle(12, 5), false);
  public static final h d = builtin("white_delta", 3, triangle(12, 5), true);
  public static final h e = builtin("diamond", 4, diamond(), false);
  public static final h f = builtin("short", 5, triangle(6, 4), false);
  public static final h g = builtin("white_diamond", 6, diamond(), true);
  public static final h k = builtin("circle", 7, new Ellipse2D.Double(-8, -4, 8, 8), false);
  public static final h l = builtin("white_circle", 8, new Ellipse2D.Double(-8, -4, 8, 8), true);
  public static final h m = builtin("dash", 9, new Rectangle2D.Double(-2, -5, 2, 10), false);

  private final String name;
  private final byte type;
  private final Shape shape;
  private final double length;
  private final fQ drawable;
  private final Object data;
  private final boolean hollow;

  private h(String name, byte type, Shape shape, double length, fQ drawable, Object data, boolean hollow) {
    this.name = name;
    this.type = type;
    this.shape = shape;
    this.length = length;
    this.drawable = drawable;
    this.data = data;
    this.hollow = hollow;
  }

  private static h builtin(String name, int type, Shape s, boolean hollow) {
    h x = new h(name, (byte) type, s, s == null ? 0 : s.getBounds2D().getWidth(), null, null, hollow);
    BY_NAME.put(name, x);
    BY_TYPE.put((byte) type, x);
    return x;
  }

  private static Shape triangle(double len, double half) {
    GeneralPath p = new GeneralPath();
    p.moveTo(0, 0);
    p.lineTo(-len, -half);
    p.lineTo(-len, half);
    p.closePath();
    return p;
  }

  private static Shape diamond() {
    GeneralPath p = new GeneralPath();
    p.moveTo(0, 0);
    p.lineTo(-7, -5);
    p.lineTo(-14, 0);
    p.lineTo(-7, 5);
    p.closePath();
    return p;
  }

  /** The arrow registered under this name, or null. */
  public static h a(String name) {
    return BY_NAME.get(name);
  }

  /** The built-in arrow of this type, or null. */
  public static h a(byte type) {
    return BY_TYPE.get(type);
  }

  /** Registers a custom arrow drawn by the drawable, with the given length. */
  public static void a(String name, fQ drawable, double length, Object data) {
    BY_NAME.put(name, new h(name, (byte) -1, drawable.getBounds(), length, drawable, data, false));
  }

  /** The arrow's shape. */
  public Shape c() {
    return shape;
  }

  /** The arrow's length along the edge. */
  public double d() {
    return length;
  }

  /** The extra data the arrow was registered with. */
  public Object e() {
    return data;
  }

  /** The arrow's name. */
  public String getName() {
    return name;
  }

  /** Paints the arrow with its tip at the origin, pointing to +x (the caller has transformed g). */
  void paint(Graphics2D gfx, Color line) {
    if (this == a) {
      return;
    }
    gfx.setColor(line);
    if (drawable != null) {
      drawable.paint(gfx);
    } else if (hollow) {
      Color old = gfx.getColor();
      gfx.setColor(Color.WHITE);
      gfx.fill(shape);
      gfx.setColor(old);
      gfx.draw(shape);
    } else {
      gfx.fill(shape);
    }
  }
}
