// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collection;

import org.calderio.graphml.view.Graph2DView;

/** The graph view component (obfuscated API of view.Graph2DView). */
public class ce extends Graph2DView {
  public ce() {
    this(new bt());
  }

  public ce(bt graph) {
    super(graph);
  }

  /** The graph shown. */
  public bt B() {
    return graph;
  }

  /** View x to world x. */
  public double e(int vx) {
    return toWorldX(vx);
  }

  /** View y to world y. */
  public double f(int vy) {
    return toWorldY(vy);
  }

  /** World x to view x. */
  public int c(double wx) {
    return toViewX(wx);
  }

  /** World y to view y. */
  public int d(double wy) {
    return toViewY(wy);
  }

  /** Sets the interaction state: 0 (idle) removes the rubber band, others keep it. */
  public void d(int state) {
    if (state == 0) {
      setSelectionBox(null);
      repaint();
    }
  }

  /** The zoom. */
  public double z() {
    return getZoom();
  }

  /** Sets the zoom (keeping the center). */
  public void a(double zoom) {
    setZoom(zoom);
  }

  /** The world center. */
  public Point2D w() {
    return getCenter();
  }

  /** Centers the view on the world point. */
  public void a(double wx, double wy) {
    setCenter(wx, wy);
  }

  /** Sets the scroll increments. */
  public void a(int ux, int uy) {
    setScrollBarIncrements(ux, uy);
  }

  /** Shows the world rectangle (x, y, width, height). */
  public void b(double x, double y, double w, double h) {
    zoomToArea(x, y, w, h);
  }

  /** The visible world area. */
  public Rectangle q() {
    return getVisibleWorldRect();
  }

  /** Sets the world area. */
  public void a(int x, int y, int w, int h) {
    setWorldRect(x, y, w, h);
  }

  /** The view point (world point at the top-left corner). */
  public Point F() {
    return getViewPoint();
  }

  public Point E() {
    return getViewPoint();
  }

  /** Sets the view point. */
  public void b(double wx, double wy) {
    setViewPoint(wx, wy);
  }

  /** Updates (repaints) the view. */
  @Override
  public void t() {
    repaint();
  }

  /** Repaints. */
  public void x() {
    repaint();
  }

  /** Sets the rubber band rectangle (world coordinates). */
  public void b(Rectangle r) {
    setSelectionBox(r);
  }

  /** The graph renderer. */
  public O K() {
    return getGraph2DRenderer();
  }

  public void a(O renderer) {
    setGraph2DRenderer(renderer);
  }

  /** The background renderer. */
  public Object M() {
    return getBackgroundRenderer();
  }

  /** Render settings: antialiasing and detail threshold. */
  public Object L() {
    return new Object[] {isAntialiasing(), getPaintDetailThreshold()};
  }

  /** Adopts render settings from L() of another view. */
  public void b(Object settings) {
    if (settings instanceof Object[]) {
      Object[] s = (Object[]) settings;
      setAntialiasing((Boolean) s[0]);
      setPaintDetailThreshold((Double) s[1]);
    }
  }

  /** Sets the zoom below which details (labels, hot spots) are left out. */
  public void b(double threshold) {
    setPaintDetailThreshold(threshold);
  }

  /** Antialiased (quality) painting on or off. */
  public void c(boolean quality) {
    setAntialiasing(quality);
  }

  /** A copy of the drawables (callers remove drawables while they go through it). */
  public Collection J() {
    return new java.util.ArrayList(getDrawables());
  }

  public void c(az d) {
    addDrawable(d);
  }

  public void d(az d) {
    removeDrawable(d);
  }

  /** Adds a view mode. */
  public void a(gG mode) {
    addViewMode(mode);
  }

  /** Removes a view mode. */
  public void b(gG mode) {
    removeViewMode(mode);
  }

  /** Sets the view cursor. */
  public void a(Cursor c) {
    setViewCursor(c);
  }

  /** The component that gets the mouse events. */
  public Component r() {
    return getCanvasComponent();
  }
}
