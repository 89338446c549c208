// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

import javax.swing.Icon;

import org.calderio.graphml.geom.Location;
import org.calderio.graphml.geom.OrientedBox;
import org.calderio.graphml.geom.OrientedRectangle;
import org.calderio.graphml.geom.Rectangle;

/**
 * Label data: text, font, colours, visibility, rotation, model and position, size (content size measured with the
 * font) and offset (an oriented box relative to the owner; up vector (0,-1) when not rotated).
 */
public abstract class BaseLabel implements GraphLabel {
  static final FontRenderContext FRC = new FontRenderContext(null, true, true);

  protected byte model;
  protected byte placement;
  protected OrientedBox offsetRectangle = new OrientedBox(0, 0, 0, 0, 0, -1);
  protected double width;
  protected double height;
  protected byte autoSizePolicy;
  protected boolean sizeDirty = true;
  protected double contentWidth;
  protected double contentHeight;
  boolean offsetDirty = true;
  String text = "";
  Font font = new Font("Dialog", Font.PLAIN, 12);
  Color textColor = Color.BLACK;
  Color backgroundColor;
  Color lineColor;
  boolean visible = true;
  boolean selected;
  double rotationAngle;
  String configuration;
  Map implementations;
  byte alignment;
  byte horizontalTextPosition;
  byte verticalTextPosition;
  byte iconTextGap;
  boolean underlinedTextEnabled;
  Insets insets;
  Icon icon;
  Object userData;

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text == null ? "" : text;
    setSizeDirty();
    repaint();
  }

  public byte getModel() {
    return model;
  }

  public Font getFont() {
    return font;
  }

  public void setFont(Font font) {
    this.font = font;
    setSizeDirty();
  }

  public String getFontName() {
    return font.getName();
  }

  public void setFontName(String name) {
    setFont(new Font(name, font.getStyle(), font.getSize()));
  }

  public int getFontSize() {
    return font.getSize();
  }

  public void setFontSize(int size) {
    setFont(font.deriveFont((float) size));
  }

  public int getFontStyle() {
    return font.getStyle();
  }

  public void setFontStyle(int style) {
    setFont(font.deriveFont(style));
  }

  public Color getTextColor() {
    return textColor;
  }

  public void setTextColor(Color c) {
    textColor = c;
    repaint();
  }

  public Color getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(Color c) {
    backgroundColor = c;
    repaint();
  }

  public Color getLineColor() {
    return lineColor;
  }

  public void setLineColor(Color c) {
    lineColor = c;
    repaint();
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean v) {
    visible = v;
    repaint();
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean s) {
    selected = s;
  }

  public double getRotationAngle() {
    return rotationAngle;
  }

  public void setRotationAngle(double angle) {
    rotationAngle = angle;
    setSizeDirty();
  }

  public String getConfiguration() {
    return configuration;
  }

  public void setAutoSizePolicy(byte policy) {
    autoSizePolicy = policy;
    setSizeDirty();
  }

  public byte getAutoSizePolicy() {
    return autoSizePolicy;
  }

  // ---- size ----

  public void setSizeDirty() {
    sizeDirty = true;
    offsetDirty = true;
  }

  public boolean isSizeDirty() {
    return sizeDirty;
  }

  /** Measures the content with the label's layout (the content size of its text and font by default). */
  public void calculateSize() {
    calculateSize(FRC);
  }

  public void calculateSize(FontRenderContext frc) {
    gL layout = (gL) lookup(gL.class, org.calderio.graphml.P.gL.class);
    if (layout != null) {
      layout.layoutContent(this, frc);
    } else {
      DefaultLabelPainter.DEFAULT_INSTANCE.calcContentSize(this, frc);
      setContentSize(contentWidth, contentHeight);
    }
    sizeDirty = false;
  }

  public void setContentSize(double w, double h) {
    contentWidth = w;
    contentHeight = h;
    width = w;
    height = h;
    offsetDirty = true;
  }

  public double getContentWidth() {
    return contentWidth;
  }

  public void setContentWidth(double w) {
    setContentSize(w, contentHeight);
  }

  public double getContentHeight() {
    return contentHeight;
  }

  public void setContentHeight(double h) {
    setContentSize(contentWidth, h);
  }

  public double getWidth() {
    if (sizeDirty) {
      calculateSize();
    }
    return width;
  }

  public double getHeight() {
    if (sizeDirty) {
      calculateSize();
    }
    return height;
  }

  // ---- offset ----

  public void setOffsetDirty() {
    offsetDirty = true;
  }

  public boolean isOffsetDirty() {
    return offsetDirty;
  }

  /** Places the label by its model (subclasses). */
  public abstract void calculateOffset();

  /** The label box in world coordinates. */
  public abstract OrientedBox getOrientedBox();

  public void setOffset(OrientedRectangle offset) {
    offsetRectangle = offset instanceof OrientedBox ? (OrientedBox) offset : new OrientedBox(offset);
    offsetDirty = false;
  }

  /** Puts the label's top-left corner at (x,y) relative to its owner. */
  public void setOffset(double x, double y) {
    setOffset(new OrientedRectangle(x, y + getHeight(), getWidth(), getHeight(), 0, -1));
  }

  public OrientedBox getOffset() {
    update();
    return offsetRectangle;
  }

  public double getOffsetX() {
    update();
    return offsetRectangle.getAnchorX() + offsetRectangle.getHeight() * offsetRectangle.getUpX();
  }

  public double getOffsetY() {
    update();
    return offsetRectangle.getAnchorY() + offsetRectangle.getHeight() * offsetRectangle.getUpY();
  }

  public void setOffsetX(double x) {
    setOffset(x, getOffsetY());
  }

  public void setOffsetY(double y) {
    setOffset(getOffsetX(), y);
  }

  void update() {
    if (sizeDirty) {
      calculateSize();
    }
    if (offsetDirty) {
      calculateOffset();
    }
  }

  /** The label box; same as getOrientedBox(). */
  public OrientedBox getContentBox() {
    update();
    return getOrientedBox();
  }

  /** The box of the icon as the label's painter places it (null: no icon painted). */
  public OrientedBox getIconBox() {
    return painter().getIconBox(this);
  }

  /** The box of the text as the label's painter places it. */
  public OrientedBox getTextBox() {
    return painter().getTextBox(this);
  }

  /** The upper left corner of the label box in world coordinates. */
  public Location getLocation() {
    return topLeft(getOrientedBox());
  }

  public Location getTextLocation() {
    return topLeft(getTextBox());
  }

  public Location getIconLocation() {
    return topLeft(getIconBox());
  }

  static Location topLeft(OrientedRectangle r) {
    return r == null ? null
        : new Location(r.getAnchorX() + r.getHeight() * r.getUpX(), r.getAnchorY() + r.getHeight() * r.getUpY());
  }

  /**
   * Content to world: a box given in the label's own coordinates (origin at the label's upper left corner, x to the
   * right, y down along the label) as a box in world coordinates.
   */
  public OrientedBox transformCTW(OrientedBox local) {
    update();
    OrientedRectangle r = getOrientedBox();
    double ux = r.getUpX(), uy = r.getUpY();
    // the label's right vector is (-uy, ux), its down vector (-ux, -uy)
    double ox = r.getAnchorX() + r.getHeight() * ux, oy = r.getAnchorY() + r.getHeight() * uy;
    double ax = ox - local.getAnchorX() * uy - local.getAnchorY() * ux;
    double ay = oy + local.getAnchorX() * ux - local.getAnchorY() * uy;
    double lux = local.getUpX(), luy = local.getUpY();
    return new OrientedBox(ax, ay, local.getWidth(), local.getHeight(), -lux * uy - luy * ux, lux * ux - luy * uy);
  }

  /** The bounding box of the label in world coordinates. */
  public Rectangle getBox() {
    update();
    OrientedRectangle r = getOrientedBox();
    double ax = r.getAnchorX(), ay = r.getAnchorY(), ux = r.getUpX(), uy = r.getUpY();
    double w = r.getWidth(), h = r.getHeight();
    double[] xs = {ax, ax + h * ux, ax - w * uy, ax + h * ux - w * uy};
    double[] ys = {ay, ay + h * uy, ay + w * ux, ay + h * uy + w * ux};
    double minX = Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3]));
    double maxX = Math.max(Math.max(xs[0], xs[1]), Math.max(xs[2], xs[3]));
    double minY = Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3]));
    double maxY = Math.max(Math.max(ys[0], ys[1]), Math.max(ys[2], ys[3]));
    return new Rectangle(minX, minY, maxX - minX, maxY - minY);
  }

  /** Adds the label box to r (an r of negative width counts as empty). */
  public void calcUnionRect(java.awt.geom.Rectangle2D r) {
    Rectangle b = getBox();
    if (r.getWidth() < 0) {
      r.setFrame(b.x, b.y, b.width, b.height);
    } else {
      r.add(new java.awt.geom.Rectangle2D.Double(b.x, b.y, b.width, b.height));
    }
  }

  /** True if (x,y) lies in the label box. */
  public boolean contains(double x, double y) {
    Rectangle b = getBox();
    return visible && x >= b.getX() && y >= b.getY() && x <= b.getX() + b.getWidth() && y <= b.getY() + b.getHeight();
  }

  public void repaint() {
  }

  LabelPainter painter() {
    LabelPainter p = (LabelPainter) lookup(LabelPainter.class, org.calderio.graphml.P.gM.class);
    return p != null ? p : DefaultLabelPainter.DEFAULT_INSTANCE;
  }

  Object lookup(Class fallbackKey, Class key) {
    Object o = implementations == null ? null : implementations.get(key);
    if (o == null && this instanceof NodeLabel) {
      o = NodeLabel.getFactory().lookup(this, key);
    }
    return o;
  }

  // ---- painting ----

  /** Paints background, text and (when selected) a frame. */
  public void paint(Graphics2D g) {
    if (!visible || text.isEmpty()) {
      return;
    }
    update();
    painter().paint(this, g);
  }

  // ---- further data, held as set ----

  public byte getAlignment() {
    return alignment;
  }

  public void setAlignment(byte alignment) {
    this.alignment = alignment;
    repaint();
  }

  public byte getHorizontalTextPosition() {
    return horizontalTextPosition;
  }

  public void setHorizontalTextPosition(byte position) {
    horizontalTextPosition = position;
    setSizeDirty();
  }

  public byte getVerticalTextPosition() {
    return verticalTextPosition;
  }

  public void setVerticalTextPosition(byte position) {
    verticalTextPosition = position;
    setSizeDirty();
  }

  public byte getIconTextGap() {
    return iconTextGap;
  }

  public void setIconTextGap(byte gap) {
    iconTextGap = gap;
    setSizeDirty();
  }

  public boolean isUnderlinedTextEnabled() {
    return underlinedTextEnabled;
  }

  public void setUnderlinedTextEnabled(boolean underline) {
    underlinedTextEnabled = underline;
    repaint();
  }

  public Insets getInsets() {
    return insets;
  }

  public void setInsets(Insets insets) {
    this.insets = insets;
    setSizeDirty();
  }

  public Icon getIcon() {
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
    setSizeDirty();
  }

  public Object getUserData() {
    return userData;
  }

  public void setUserData(Object userData) {
    this.userData = userData;
  }

  // ---- copying and serialization ----

  /** Takes the values of l (every label is a BaseLabel). */
  public void adoptValues(Label l) {
    adoptValues((BaseLabel) l);
  }

  public void adoptValues(BaseLabel l) {
    text = l.text;
    font = l.font;
    textColor = l.textColor;
    backgroundColor = l.backgroundColor;
    lineColor = l.lineColor;
    visible = l.visible;
    rotationAngle = l.rotationAngle;
    alignment = l.alignment;
    horizontalTextPosition = l.horizontalTextPosition;
    verticalTextPosition = l.verticalTextPosition;
    iconTextGap = l.iconTextGap;
    underlinedTextEnabled = l.underlinedTextEnabled;
    insets = l.insets;
    icon = l.icon;
    autoSizePolicy = l.autoSizePolicy;
    configuration = l.configuration;
    implementations = l.implementations;
    model = l.model;
    placement = l.placement;
    setSizeDirty();
  }

  public void write(ObjectOutputStream out) throws IOException {
    out.writeUTF(text);
    out.writeUTF(font.getName());
    out.writeInt(font.getStyle());
    out.writeInt(font.getSize());
    out.writeObject(textColor);
    out.writeObject(backgroundColor);
    out.writeObject(lineColor);
    out.writeBoolean(visible);
    out.writeDouble(rotationAngle);
    out.writeByte(model);
    out.writeByte(placement);
  }

  public void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
    text = in.readUTF();
    font = new Font(in.readUTF(), in.readInt(), in.readInt());
    textColor = (Color) in.readObject();
    backgroundColor = (Color) in.readObject();
    lineColor = (Color) in.readObject();
    visible = in.readBoolean();
    rotationAngle = in.readDouble();
    model = in.readByte();
    placement = in.readByte();
    setSizeDirty();
  }
}
