// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import org.calderio.graphml.P.M;
import org.calderio.graphml.P.O;
import org.calderio.graphml.P.az;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.P.gG;

/**
 * Swing component showing a drawable graph. World point (wx,wy) is drawn at view point
 * ((wx - viewX) * zoom, (wy - viewY) * zoom). Mouse events go to the registered view modes; drawables are painted
 * below the graph.
 */
public class Graph2DView extends JComponent implements GraphView {
  protected bt graph;
  double zoom = 1;
  double viewX, viewY;
  private O renderer = new O();
  private M background = new M();
  private final List<az> drawables = new ArrayList<>();
  private final List<gG> modes = new ArrayList<>();
  private Rectangle selectionBox;
  private boolean antialiasing = true;
  private double detailThreshold = 0.5;
  private Rectangle2D worldRect;
  private int unitX = 40, unitY = 40;

  public Graph2DView(bt graph) {
    this.graph = graph == null ? new bt() : graph;
    this.graph.setCurrentView((ce) this);
    setOpaque(true);
    setFocusable(true);
    setPreferredSize(new java.awt.Dimension(600, 400));
    MouseAdapter dispatch = new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        requestFocusInWindow();
        for (gG m : new ArrayList<>(modes)) {
          m.mousePressed(e);
        }
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        for (gG m : new ArrayList<>(modes)) {
          m.mouseReleased(e);
        }
      }

      @Override
      public void mouseClicked(MouseEvent e) {
        for (gG m : new ArrayList<>(modes)) {
          m.mouseClicked(e);
        }
      }

      @Override
      public void mouseDragged(MouseEvent e) {
        for (gG m : new ArrayList<>(modes)) {
          m.mouseDragged(e);
        }
      }

      @Override
      public void mouseMoved(MouseEvent e) {
        for (gG m : new ArrayList<>(modes)) {
          m.mouseMoved(e);
        }
      }

      @Override
      public void mouseWheelMoved(MouseWheelEvent e) {
        if (e.isShiftDown()) {
          setViewPoint(viewX + unitX / zoom * e.getWheelRotation(), viewY);
        } else if (e.isControlDown()) {
          setViewPoint(viewX, viewY + unitY / zoom * e.getWheelRotation());
        } else if (e.getModifiersEx() == 0 && !hasWheelListeners()) {
          zoomAt(e.getX(), e.getY(), Math.pow(1.1, -e.getWheelRotation()));
        }
      }
    };
    addMouseListener(dispatch);
    addMouseMotionListener(dispatch);
    addMouseWheelListener(dispatch);
  }

  private boolean hasWheelListeners() {
    return getMouseWheelListeners().length > 1;
  }

  // ---- coordinates ----

  public double toWorldX(int vx) {
    return vx / zoom + viewX;
  }

  public double toWorldY(int vy) {
    return vy / zoom + viewY;
  }

  public int toViewX(double wx) {
    return (int) Math.round((wx - viewX) * zoom);
  }

  public int toViewY(double wy) {
    return (int) Math.round((wy - viewY) * zoom);
  }

  public double getZoom() {
    return zoom;
  }

  /** Sets the zoom, keeping the world center. */
  public void setZoom(double z) {
    if (z <= 0 || Double.isNaN(z) || Double.isInfinite(z)) {
      return;
    }
    Point2D c = getCenter();
    zoom = z;
    setCenter(c.getX(), c.getY());
  }

  /** The world point at the center of the view. */
  public Point2D getCenter() {
    return new Point2D.Double(viewX + width() / 2 / zoom, viewY + height() / 2 / zoom);
  }

  public void setCenter(double wx, double wy) {
    viewX = wx - width() / 2 / zoom;
    viewY = wy - height() / 2 / zoom;
    repaint();
  }

  /** The world point at the top-left corner. */
  public Point getViewPoint() {
    return new Point((int) Math.round(viewX), (int) Math.round(viewY));
  }

  public void setViewPoint(double wx, double wy) {
    viewX = wx;
    viewY = wy;
    repaint();
  }

  private double width() {
    return getWidth() > 0 ? getWidth() : getPreferredSize().width;
  }

  private double height() {
    return getHeight() > 0 ? getHeight() : getPreferredSize().height;
  }

  /** The visible world area. */
  public Rectangle getVisibleWorldRect() {
    return new Rectangle((int) Math.floor(viewX), (int) Math.floor(viewY), (int) Math.ceil(width() / zoom),
        (int) Math.ceil(height() / zoom));
  }

  /** Shows the world rectangle as large as possible, centered. */
  public void zoomToArea(double x, double y, double w, double h) {
    if (w <= 0 || h <= 0) {
      setCenter(x + w / 2, y + h / 2);
      return;
    }
    zoom = Math.min(width() / w, height() / h);
    setCenter(x + w / 2, y + h / 2);
  }

  /** Zooms by the factor, keeping the world point under view point (vx,vy). */
  public void zoomAt(int vx, int vy, double factor) {
    double wx = toWorldX(vx), wy = toWorldY(vy);
    zoom *= factor;
    viewX = wx - vx / zoom;
    viewY = wy - vy / zoom;
    repaint();
  }

  /** Fits the graph (and drawables) into the view. */
  public void fitContent() {
    Rectangle r = graph.getBoundingBox();
    for (az d : drawables) {
      Rectangle b = d.getBounds();
      if (b != null && !b.isEmpty()) {
        r = r.isEmpty() ? b : r.union(b);
      }
    }
    if (r.isEmpty() && r.width == 0 && r.height == 0) {
      setCenter(r.getCenterX(), r.getCenterY());
      return;
    }
    zoomToArea(r.x - 20, r.y - 20, r.width + 40, r.height + 40);
  }

  /** Sets the world area the view can show (extends it to the given rectangle). */
  public void setBounds(double x, double y, double w, double h) {
    Rectangle2D r = new Rectangle2D.Double(x, y, w, h);
    if (worldRect == null) {
      worldRect = r;
    } else {
      worldRect.add(r);
    }
  }

  public void setWorldRect(int x, int y, int w, int h) {
    worldRect = new Rectangle2D.Double(x, y, w, h);
  }

  /** Sets the scroll steps (view pixels) of the mouse wheel with shift (x) or control (y). */
  public void setScrollBarIncrements(int ux, int uy) {
    unitX = ux;
    unitY = uy;
  }

  // ---- rendering ----

  public O getGraph2DRenderer() {
    return renderer;
  }

  public void setGraph2DRenderer(O r) {
    renderer = r;
    repaint();
  }

  public M getBackgroundRenderer() {
    return background;
  }

  public void setAntialiasing(boolean b) {
    antialiasing = b;
    repaint();
  }

  public boolean isAntialiasing() {
    return antialiasing;
  }

  public double getPaintDetailThreshold() {
    return detailThreshold;
  }

  public void setPaintDetailThreshold(double t) {
    detailThreshold = t;
    repaint();
  }

  /** The drawables painted below the graph. */
  public Collection<az> getDrawables() {
    return drawables;
  }

  public void addDrawable(az d) {
    drawables.add(d);
    repaint();
  }

  public void removeDrawable(az d) {
    drawables.remove(d);
    repaint();
  }

  /** The rubber band rectangle (world coordinates), or null. */
  public void setSelectionBox(Rectangle r) {
    selectionBox = r;
  }

  @Override
  protected void paintComponent(Graphics gr) {
    Graphics2D g = (Graphics2D) gr.create();
    background.paint(g, new Rectangle(0, 0, getWidth(), getHeight()));
    if (antialiasing) {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }
    AffineTransform t = new AffineTransform();
    t.scale(zoom, zoom);
    t.translate(-viewX, -viewY);
    g.transform(t);
    g.setRenderingHint(DETAIL_KEY, zoom >= detailThreshold ? Boolean.TRUE : Boolean.FALSE);
    for (az d : new ArrayList<>(drawables)) {
      d.paint(g);
    }
    renderer.paint(g, graph);
    if (selectionBox != null) {
      g.setColor(new Color(0, 0, 255, 40));
      g.fill(selectionBox);
      g.setColor(Color.BLUE);
      g.setStroke(new BasicStroke((float) (1 / zoom)));
      g.draw(selectionBox);
    }
    g.dispose();
  }

  /** Rendering hint telling realizers whether details are painted at this zoom. */
  static final RenderingHints.Key DETAIL_KEY = new RenderingHints.Key(0x5ca1e) {
    @Override
    public boolean isCompatibleValue(Object val) {
      return val instanceof Boolean;
    }
  };

  // ---- modes and input ----

  public void addViewMode(gG m) {
    if (!modes.contains(m)) {
      modes.add(m);
      m.setActiveView((ce) this);
      m.activate(true);
    }
  }

  public void removeViewMode(gG m) {
    if (modes.remove(m)) {
      m.activate(false);
    }
  }

  public void setViewCursor(Cursor c) {
    setCursor(c);
  }

  /** The component that receives the mouse events. */
  public Component getCanvasComponent() {
    return this;
  }

  /** Shows the popup at the world point. */
  public void openPopupMenu(JPopupMenu popup, double wx, double wy) {
    popup.show(this, toViewX(wx), toViewY(wy));
  }

  /** Updates (repaints) the view. */
  public void t() {
    repaint();
  }
}
