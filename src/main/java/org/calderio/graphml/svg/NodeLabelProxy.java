/*
 * Does for node labels what the edge proxy does for edges: a NodeLabel subclass whose methods
 * forward to the label held by a LabelHolder, reached through the holder's static accessors on
 * every call. Its paint wraps the held label's output in a new group element under the holder's
 * parent element. It then restores the parent as the top-level group and reports the held label
 * and the group to the graph. Unlike the edge proxy, selection and getGraph2D are forwarded too,
 * while write, read and the three protected paint hooks throw. Of the overridden methods, only
 * clone uses the superclass.
 */
package org.calderio.graphml.svg;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.Icon;

import org.calderio.graphml.geom.Location;
import org.calderio.graphml.geom.OrientedBox;
import org.calderio.graphml.graph.Node2;
import org.calderio.graphml.multistage.NodeLabelModel;
import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.view.Label;
import org.calderio.graphml.view.NodeLabel;
import org.calderio.graphml.view.NodeRealizer;
import org.w3c.dom.Element;

/**
 * Each LabelHolder builds one of these in its constructor and returns it from getWrapper, while
 * getLabel returns the label this proxy forwards to.
 */
final class NodeLabelProxy extends NodeLabel
{

  /**
   * Set once. The held label, and the graph and parent element used by paint, are all reached
   * through it, and the holder in turn keeps this proxy as its wrapper.
   */
  private final LabelHolder holder;

  NodeLabelProxy(LabelHolder holder, String label, byte model)
  {
    // LabelHolder passes the held label's own text and model, so the inherited state starts out
    // matching the label, though the getters read the label rather than that state.
    super(label, model);
    this.holder = holder;
  }

  public void paint(Graphics2D graphics)
  {
    // Each paint call creates a new group and appends it to the parent element, so repeated
    // painting adds one group per call.
    final Element elm = LabelHolder.getGraph(holder).createElement("g");
    LabelHolder.getParentElement(holder).appendChild(elm);
    // Making the new group top-level before the held label paints is what places the label's
    // output inside it.
    LabelHolder.getGraph(holder).setTopLevelGroup(elm);
    LabelHolder.getLabel(holder).paint(graphics);
    // This switches back to the holder's parent element, not to a group saved beforehand, so paint
    // expects the parent element to be the top-level group on entry.
    LabelHolder.getGraph(holder).setTopLevelGroup(LabelHolder.getParentElement(holder));
    // The graph is told about the held label, not this proxy, along with the group holding its
    // output.
    LabelHolder.getGraph(holder).nodeLabelAddedToDOM(LabelHolder.getLabel(holder), elm);
  }

  public Object clone()
  {
    // The only overridden method that neither forwards nor throws; the copy comes from NodeLabel's
    // clone of this proxy.
    return super.clone();
  }

  public void setAutoSizePolicy(byte policy)
  {
    LabelHolder.getLabel(holder).setAutoSizePolicy(policy);
  }

  public void setConfiguration(final String configuration)
  {
    LabelHolder.getLabel(holder).setConfiguration(configuration);
  }

  /**
   * The held label adopts the values, so the proxy's inherited fields keep their constructor
   * values.
   */
  public void adoptValues(Label values)
  {
    LabelHolder.getLabel(holder).adoptValues(values);
  }

  public void setOffset(double x, double y)
  {
    LabelHolder.getLabel(holder).setOffset(x, y);
  }

  public void setOffsetDirty()
  {
    LabelHolder.getLabel(holder).setOffsetDirty();
  }

  public void setText(final String label)
  {
    LabelHolder.getLabel(holder).setText(label);
  }

  public void setDistance(double distance)
  {
    LabelHolder.getLabel(holder).setDistance(distance);
  }

  public double getDistance()
  {
    return LabelHolder.getLabel(holder).getDistance();
  }

  public NodeLabelModel getLabelModel()
  {
    return LabelHolder.getLabel(holder).getLabelModel();
  }

  /**
   * Goes to the held label; for model 127, LabelHolder also sets the label model directly on that
   * label while building this proxy.
   */
  public void setLabelModel(NodeLabelModel model)
  {
    LabelHolder.getLabel(holder).setLabelModel(model);
  }

  public Object getBestModelParameterForBounds(OrientedBox rect)
  {
    return LabelHolder.getLabel(holder).getBestModelParameterForBounds(rect);
  }

  public Object getModelParameter()
  {
    return LabelHolder.getLabel(holder).getModelParameter();
  }

  public void setModelParameter(Object modelParameter)
  {
    LabelHolder.getLabel(holder).setModelParameter(modelParameter);
  }

  /**
   * Changes the held label's model only; the constructor's model byte in the inherited state is
   * left as it was.
   */
  public void setModel(byte model)
  {
    LabelHolder.getLabel(holder).setModel(model);
  }

  public boolean hasFreePositioning()
  {
    return LabelHolder.getLabel(holder).hasFreePositioning();
  }

  public void setPosition(byte position)
  {
    LabelHolder.getLabel(holder).setPosition(position);
  }

  public byte getPosition()
  {
    return LabelHolder.getLabel(holder).getPosition();
  }

  public Location getLocation()
  {
    return LabelHolder.getLabel(holder).getLocation();
  }

  public boolean isOffsetDirty()
  {
    return LabelHolder.getLabel(holder).isOffsetDirty();
  }

  /**
   * Runs on the held label, whose dirty offset flag is also the one isOffsetDirty and
   * setOffsetDirty use here.
   */
  public void calculateOffset()
  {
    LabelHolder.getLabel(holder).calculateOffset();
  }

  public OrientedBox getOrientedBox()
  {
    return LabelHolder.getLabel(holder).getOrientedBox();
  }

  public OrientedBox getContentBox()
  {
    return LabelHolder.getLabel(holder).getContentBox();
  }

  public OrientedBox getIconBox()
  {
    return LabelHolder.getLabel(holder).getIconBox();
  }

  public OrientedBox getTextBox()
  {
    return LabelHolder.getLabel(holder).getTextBox();
  }

  public OrientedBox getOffset()
  {
    return LabelHolder.getLabel(holder).getOffset();
  }

  public void setOffset(OrientedBox newOffset)
  {
    LabelHolder.getLabel(holder).setOffset(newOffset);
  }

  public double getOffsetX()
  {
    return LabelHolder.getLabel(holder).getOffsetX();
  }

  public void setOffsetX(double offsetX)
  {
    LabelHolder.getLabel(holder).setOffsetX(offsetX);
  }

  public double getOffsetY()
  {
    return LabelHolder.getLabel(holder).getOffsetY();
  }

  public void setOffsetY(double offsetY)
  {
    LabelHolder.getLabel(holder).setOffsetY(offsetY);
  }

  /**
   * The held label converts the box using its own position and realizer.
   */
  public OrientedBox transformCTW(OrientedBox localCoords)
  {
    return LabelHolder.getLabel(holder).transformCTW(localCoords);
  }

  public void repaint()
  {
    LabelHolder.getLabel(holder).repaint();
  }

  /**
   * The four values are forwarded unchanged and in the same order, so the held label's intersects,
   * not these parameter names, decides what they mean.
   */
  public boolean intersects(double xmin, double ymin, double xmax, double ymax)
  {
    return LabelHolder.getLabel(holder).intersects(xmin, ymin, xmax, ymax);
  }

  public void calcUnionRect(Rectangle2D rect)
  {
    LabelHolder.getLabel(holder).calcUnionRect(rect);
  }

  /**
   * Serialisation is not supported through this proxy: write and read throw at once, while the
   * edge proxy forwards both to its held label.
   */
  public void write(ObjectOutputStream out)
  {
    throw new UnsupportedOperationException();
  }

  public void read(ObjectInputStream in)
  {
    throw new UnsupportedOperationException();
  }

  public Object getUserData()
  {
    return LabelHolder.getLabel(holder).getUserData();
  }

  public void setUserData(Object userData)
  {
    LabelHolder.getLabel(holder).setUserData(userData);
  }

  public double getContentWidth()
  {
    return LabelHolder.getLabel(holder).getContentWidth();
  }

  public void setContentWidth(double contentWidth)
  {
    LabelHolder.getLabel(holder).setContentWidth(contentWidth);
  }

  public double getContentHeight()
  {
    return LabelHolder.getLabel(holder).getContentHeight();
  }

  public void setContentHeight(double contentHeight)
  {
    LabelHolder.getLabel(holder).setContentHeight(contentHeight);
  }

  public void setContentSize(double width, double height)
  {
    LabelHolder.getLabel(holder).setContentSize(width, height);
  }

  /**
   * paint gives all drawing to the held label and never calls the inherited paint, so these
   * protected hooks are not reached from it; a direct call throws.
   */
  protected void paintBox(Graphics2D graphics, double x, double y, double width, double height)
  {
    throw new UnsupportedOperationException();
  }

  public boolean contains(double x, double y)
  {
    return LabelHolder.getLabel(holder).contains(x, y);
  }

  /**
   * Throws for the same reason as paintBox.
   */
  protected void paintContent(Graphics2D graphics, double x, double y, double width, double height)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Throws for the same reason as paintBox.
   */
  protected void paintImpl(Graphics2D graphics, double x, double y, double width, double height)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Size dirtiness is tracked on the held label, so calculateSize and the size getters here all
   * see the same flag.
   */
  public boolean isSizeDirty()
  {
    return LabelHolder.getLabel(holder).isSizeDirty();
  }

  public void setSizeDirty()
  {
    LabelHolder.getLabel(holder).setSizeDirty();
  }

  public void calculateSize()
  {
    LabelHolder.getLabel(holder).calculateSize();
  }

  public void calculateSize(FontRenderContext frc)
  {
    LabelHolder.getLabel(holder).calculateSize(frc);
  }

  public void setVerticalTextPosition(byte verticalTextPosition)
  {
    LabelHolder.getLabel(holder).setVerticalTextPosition(verticalTextPosition);
  }

  public byte getVerticalTextPosition()
  {
    return LabelHolder.getLabel(holder).getVerticalTextPosition();
  }

  public void setHorizontalTextPosition(byte horizontalTextPosition)
  {
    LabelHolder.getLabel(holder).setHorizontalTextPosition(horizontalTextPosition);
  }

  public byte getHorizontalTextPosition()
  {
    return LabelHolder.getLabel(holder).getHorizontalTextPosition();
  }

  public void setIconTextGap(byte iconTextGap)
  {
    LabelHolder.getLabel(holder).setIconTextGap(iconTextGap);
  }

  public byte getIconTextGap()
  {
    return LabelHolder.getLabel(holder).getIconTextGap();
  }

  public void setUnderlinedTextEnabled(boolean underline)
  {
    LabelHolder.getLabel(holder).setUnderlinedTextEnabled(underline);
  }

  public boolean isUnderlinedTextEnabled()
  {
    return LabelHolder.getLabel(holder).isUnderlinedTextEnabled();
  }

  public void setRotationAngle(double newAngle)
  {
    LabelHolder.getLabel(holder).setRotationAngle(newAngle);
  }

  public double getRotationAngle()
  {
    return LabelHolder.getLabel(holder).getRotationAngle();
  }

  public void setInsets(Insets newInsets)
  {
    LabelHolder.getLabel(holder).setInsets(newInsets);
  }

  public Insets getInsets()
  {
    return LabelHolder.getLabel(holder).getInsets();
  }

  public void setIcon(Icon newIcon)
  {
    LabelHolder.getLabel(holder).setIcon(newIcon);
  }

  public Icon getIcon()
  {
    return LabelHolder.getLabel(holder).getIcon();
  }

  public void setTextColor(Color newTextColor)
  {
    LabelHolder.getLabel(holder).setTextColor(newTextColor);
  }

  public Color getTextColor()
  {
    return LabelHolder.getLabel(holder).getTextColor();
  }

  public boolean isVisible()
  {
    return LabelHolder.getLabel(holder).isVisible();
  }

  public void setVisible(boolean visible)
  {
    LabelHolder.getLabel(holder).setVisible(visible);
  }

  /**
   * Returns the held label's model, not the byte stored in the inherited state.
   */
  public byte getModel()
  {
    return LabelHolder.getLabel(holder).getModel();
  }

  public void setBackgroundColor(Color color)
  {
    LabelHolder.getLabel(holder).setBackgroundColor(color);
  }

  public Color getBackgroundColor()
  {
    return LabelHolder.getLabel(holder).getBackgroundColor();
  }

  public void setLineColor(Color color)
  {
    LabelHolder.getLabel(holder).setLineColor(color);
  }

  public Color getLineColor()
  {
    return LabelHolder.getLabel(holder).getLineColor();
  }

  public String getText()
  {
    return LabelHolder.getLabel(holder).getText();
  }

  public void setAlignment(byte alignment)
  {
    LabelHolder.getLabel(holder).setAlignment(alignment);
  }

  public byte getAlignment()
  {
    return LabelHolder.getLabel(holder).getAlignment();
  }

  public Location getTextLocation()
  {
    return LabelHolder.getLabel(holder).getTextLocation();
  }

  public Location getIconLocation()
  {
    return LabelHolder.getLabel(holder).getIconLocation();
  }

  public double getWidth()
  {
    return LabelHolder.getLabel(holder).getWidth();
  }

  public double getHeight()
  {
    return LabelHolder.getLabel(holder).getHeight();
  }

  /**
   * Gives the held label's text form, so the proxy prints like the label it stands for.
   */
  public String toString()
  {
    return LabelHolder.getLabel(holder).toString();
  }

  public Font getFont()
  {
    return LabelHolder.getLabel(holder).getFont();
  }

  public void setFont(Font font)
  {
    LabelHolder.getLabel(holder).setFont(font);
  }

  public void setFontName(String name)
  {
    LabelHolder.getLabel(holder).setFontName(name);
  }

  public String getFontName()
  {
    return LabelHolder.getLabel(holder).getFontName();
  }

  public int getFontSize()
  {
    return LabelHolder.getLabel(holder).getFontSize();
  }

  public void setFontSize(int size)
  {
    LabelHolder.getLabel(holder).setFontSize(size);
  }

  public int getFontStyle()
  {
    return LabelHolder.getLabel(holder).getFontStyle();
  }

  public void setFontStyle(int style)
  {
    LabelHolder.getLabel(holder).setFontStyle(style);
  }

  public String getConfiguration()
  {
    return LabelHolder.getLabel(holder).getConfiguration();
  }

  public byte getAutoSizePolicy()
  {
    return LabelHolder.getLabel(holder).getAutoSizePolicy();
  }

  /**
   * Selection is forwarded here, so selecting the proxy selects the held label; the edge proxy
   * keeps selection in itself instead.
   */
  public boolean isSelected()
  {
    return LabelHolder.getLabel(holder).isSelected();
  }

  public void setSelected(boolean selected)
  {
    LabelHolder.getLabel(holder).setSelected(selected);
  }

  /**
   * Binds the held label, so getNode, getRealizer and getGraph2D then report through that label.
   */
  public void bindRealizer(NodeRealizer realizer)
  {
    LabelHolder.getLabel(holder).bindRealizer(realizer);
  }

  public org.calderio.graphml.graph.Node getNode()
  {
    return LabelHolder.getLabel(holder).getNode();
  }

  public NodeRealizer getRealizer()
  {
    return LabelHolder.getLabel(holder).getRealizer();
  }

  /**
   * Forwarded directly, whereas the edge proxy computes this from its edge.
   */
  public Graph2D getGraph2D()
  {
    return LabelHolder.getLabel(holder).getGraph2D();
  }
}
