/*
 * Stands in for an edge label in the SVG output as an EdgeLabel subclass. Nearly every call is
 * forwarded to the label held by an EdgeLabelHolder, which the proxy reaches through that class's
 * static accessors on each call. Its own behaviour is paint: it opens a new group element under
 * the holder's parent element and makes that group the graph's top-level group while the held
 * label paints. It then switches back to the parent element and reports the label and its group to
 * the graph. Selection and clone use the inherited EdgeLabel behaviour instead, and the three
 * low-level paint hooks throw.
 */
package org.calderio.graphml.svg;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.Icon;

import org.calderio.graphml.geom.Location;
import org.calderio.graphml.geom.OrientedBox;
import org.calderio.graphml.graph.Edge;
import org.calderio.graphml.multistage.EdgeLabelModel;
import org.calderio.graphml.view.EdgeLabel;
import org.calderio.graphml.view.EdgeRealizer;
import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.view.Label;
import org.w3c.dom.Element;

/**
 * Proxy implementation for edge labels.
 *
 * @see EdgeLabelHolder
 */
final class EdgeLabelProxy extends EdgeLabel
{
  /**
   * The proxy's only link to the real label, to the SVG graph and to the parent element; it keeps
   * no other reference to any of them.
   */
  private final EdgeLabelHolder holder;

  /**
   * The text and model byte initialise the inherited EdgeLabel state, but getters such as getText
   * and getModel read the held label, so callers do not see these constructor values through them.
   */
  EdgeLabelProxy(EdgeLabelHolder holder, String label, byte model)
  {
    super(label, model);
    this.holder = holder;
  }

  public void paint(Graphics2D graphics)
  {
    // A new group element is created on every paint call, so painting the same proxy twice adds
    // two groups under the parent element.
    final Element elm = EdgeLabelHolder.getGraph(holder).createElement("g");
    EdgeLabelHolder.getParentElement(holder).appendChild(elm);
    // The top-level group is switched before the held label paints so that the label's output
    // lands inside the new group rather than directly under the parent element.
    EdgeLabelHolder.getGraph(holder).setTopLevelGroup(elm);
    EdgeLabelHolder.getLabel(holder).paint(graphics);
    // This restores the holder's parent element rather than a top-level group saved before the
    // switch, so paint expects the parent element to be the top-level group when it is entered.
    EdgeLabelHolder.getGraph(holder).setTopLevelGroup(EdgeLabelHolder.getParentElement(holder));
    // The graph receives the held label, not this proxy, together with the group that now holds
    // its output, and only after the top-level group has been switched back.
    EdgeLabelHolder.getGraph(holder).edgeLabelAddedToDOM(EdgeLabelHolder.getLabel(holder), elm);
  }

  /**
   * Not forwarded: the copy comes from EdgeLabel's own clone of this proxy, not from the held
   * label.
   */
  public Object clone()
  {
    return super.clone();
  }

  /**
   * The held label adopts the values, so the proxy's inherited fields keep what the constructor
   * gave them.
   */
  public void adoptValues(Label values)
  {
    EdgeLabelHolder.getLabel(holder).adoptValues(values);
  }

  public void calculateOffset()
  {
    EdgeLabelHolder.getLabel(holder).calculateOffset();
  }

  public void setText(final String label)
  {
    EdgeLabelHolder.getLabel(holder).setText(label);
  }

  public void setDistance(double distance)
  {
    EdgeLabelHolder.getLabel(holder).setDistance(distance);
  }

  public void setOffset(double x, double y)
  {
    EdgeLabelHolder.getLabel(holder).setOffset(x, y);
  }

  public double getDistance()
  {
    return EdgeLabelHolder.getLabel(holder).getDistance();
  }

  public void setPreferredPlacement(byte placement)
  {
    EdgeLabelHolder.getLabel(holder).setPreferredPlacement(placement);
  }

  public byte getPreferredPlacement()
  {
    return EdgeLabelHolder.getLabel(holder).getPreferredPlacement();
  }

  public void setRatio(double ratio)
  {
    EdgeLabelHolder.getLabel(holder).setRatio(ratio);
  }

  /**
   * The best-parameter searches run on the held label, using its own model and edge rather than
   * anything stored in the proxy.
   */
  public Object getBestModelParameterForOffset(double x, double y)
  {
    return EdgeLabelHolder.getLabel(holder).getBestModelParameterForOffset(x, y);
  }

  public Object getBestModelParameterForLocation(double x, double y)
  {
    return EdgeLabelHolder.getLabel(holder).getBestModelParameterForLocation(x, y);
  }

  public double getRatio()
  {
    return EdgeLabelHolder.getLabel(holder).getRatio();
  }

  public boolean hasFreePositioning()
  {
    return EdgeLabelHolder.getLabel(holder).hasFreePositioning();
  }

  public boolean hasSliderPositioning()
  {
    return EdgeLabelHolder.getLabel(holder).hasSliderPositioning();
  }

  /**
   * Only the held label's model changes here; the byte given to the constructor stays in the
   * inherited state.
   */
  public void setModel(byte model)
  {
    EdgeLabelHolder.getLabel(holder).setModel(model);
  }

  public byte getPosition()
  {
    return EdgeLabelHolder.getLabel(holder).getPosition();
  }

  public void setPosition(byte position)
  {
    EdgeLabelHolder.getLabel(holder).setPosition(position);
  }

  public byte[] getModelPositions()
  {
    return EdgeLabelHolder.getLabel(holder).getModelPositions();
  }

  /**
   * The edge comes from the held label, and getGraph2D below derives its result from this same
   * edge.
   */
  public Edge getEdge()
  {
    return EdgeLabelHolder.getLabel(holder).getEdge();
  }

  public EdgeRealizer getOwner()
  {
    return EdgeLabelHolder.getLabel(holder).getOwner();
  }

  /**
   * The held label, not the proxy, is bound to the realizer, so getOwner and getRealizer
   * afterwards report what the held label reports.
   */
  public void bindRealizer(EdgeRealizer realizer)
  {
    EdgeLabelHolder.getLabel(holder).bindRealizer(realizer);
  }

  public EdgeLabelModel getLabelModel()
  {
    return EdgeLabelHolder.getLabel(holder).getLabelModel();
  }

  public void setLabelModel(EdgeLabelModel model)
  {
    EdgeLabelHolder.getLabel(holder).setLabelModel(model);
  }

  public Object getBestModelParameterForBounds(OrientedBox rect)
  {
    return EdgeLabelHolder.getLabel(holder).getBestModelParameterForBounds(rect);
  }

  public Object getModelParameter()
  {
    return EdgeLabelHolder.getLabel(holder).getModelParameter();
  }

  public void setModelParameter(Object parameter)
  {
    EdgeLabelHolder.getLabel(holder).setModelParameter(parameter);
  }

  /**
   * Dirty flags live on the held label, so marking the proxy dirty and a later calculateSize or
   * calculateOffset on it act on the same label.
   */
  public void setOffsetDirty()
  {
    EdgeLabelHolder.getLabel(holder).setOffsetDirty();
  }

  public void setSizeDirty()
  {
    EdgeLabelHolder.getLabel(holder).setSizeDirty();
  }

  public OrientedBox getOrientedBox()
  {
    return EdgeLabelHolder.getLabel(holder).getOrientedBox();
  }

  public OrientedBox getContentBox()
  {
    return EdgeLabelHolder.getLabel(holder).getContentBox();
  }

  public OrientedBox getIconBox()
  {
    return EdgeLabelHolder.getLabel(holder).getIconBox();
  }

  public OrientedBox getTextBox()
  {
    return EdgeLabelHolder.getLabel(holder).getTextBox();
  }

  public OrientedBox getOffset()
  {
    return EdgeLabelHolder.getLabel(holder).getOffset();
  }

  public void setOffset(OrientedBox offset)
  {
    EdgeLabelHolder.getLabel(holder).setOffset(offset);
  }

  public double getOffsetX()
  {
    return EdgeLabelHolder.getLabel(holder).getOffsetX();
  }

  public void setOffsetX(double offsetX)
  {
    EdgeLabelHolder.getLabel(holder).setOffsetX(offsetX);
  }

  public double getOffsetY()
  {
    return EdgeLabelHolder.getLabel(holder).getOffsetY();
  }

  public void setOffsetY(double offsetY)
  {
    EdgeLabelHolder.getLabel(holder).setOffsetY(offsetY);
  }

  public OrientedBox transformCTW(OrientedBox localCoordinates)
  {
    return EdgeLabelHolder.getLabel(holder).transformCTW(localCoordinates);
  }

  public void repaint()
  {
    EdgeLabelHolder.getLabel(holder).repaint();
  }

  public Location getLocation()
  {
    return EdgeLabelHolder.getLabel(holder).getLocation();
  }

  /**
   * Serialisation writes the held label's state, and read fills the held label from the stream,
   * leaving the proxy's inherited state untouched.
   */
  public void write(ObjectOutputStream out) throws IOException
  {
    EdgeLabelHolder.getLabel(holder).write(out);
  }

  public void read(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    EdgeLabelHolder.getLabel(holder).read(in);
  }

  public void setConfiguration(final String configuration)
  {
    EdgeLabelHolder.getLabel(holder).setConfiguration(configuration);
  }

  public Object getUserData()
  {
    return EdgeLabelHolder.getLabel(holder).getUserData();
  }

  public void setUserData(Object userData)
  {
    EdgeLabelHolder.getLabel(holder).setUserData(userData);
  }

  public double getContentWidth()
  {
    return EdgeLabelHolder.getLabel(holder).getContentWidth();
  }

  public void setContentWidth(double contentWidth)
  {
    EdgeLabelHolder.getLabel(holder).setContentWidth(contentWidth);
  }

  public double getContentHeight()
  {
    return EdgeLabelHolder.getLabel(holder).getContentHeight();
  }

  public void setContentHeight(double contentHeight)
  {
    EdgeLabelHolder.getLabel(holder).setContentHeight(contentHeight);
  }

  public void setContentSize(double width, double height)
  {
    EdgeLabelHolder.getLabel(holder).setContentSize(width, height);
  }

  /**
   * paint hands all drawing to the held label and never calls the inherited paint, so this hook is
   * not reached from it; a direct call throws UnsupportedOperationException.
   */
  public void paintBox(Graphics2D graphics, double x, double y, double width, double height)
  {
    // this should never be invoked.
    throw new UnsupportedOperationException();
  }

  /**
   * Hit testing uses the held label's geometry, which matches what getOrientedBox, getWidth and
   * getHeight report.
   */
  public boolean contains(double x, double y)
  {
    return EdgeLabelHolder.getLabel(holder).contains(x, y);
  }

  /**
   * Throws for the same reason as paintBox.
   */
  public void paintContent(Graphics2D graphics, double x, double y, double width, double height)
  {
    // this should never be invoked.
    throw new UnsupportedOperationException();
  }

  /**
   * Throws for the same reason as paintBox.
   */
  public void paintImpl(Graphics2D graphics, double x, double y, double width, double height)
  {
    // this should never be invoked.
    throw new UnsupportedOperationException();
  }

  public boolean isSizeDirty()
  {
    return EdgeLabelHolder.getLabel(holder).isSizeDirty();
  }

  public boolean isOffsetDirty()
  {
    return EdgeLabelHolder.getLabel(holder).isOffsetDirty();
  }

  public void calculateSize()
  {
    EdgeLabelHolder.getLabel(holder).calculateSize();
  }

  public void calculateSize(FontRenderContext context)
  {
    EdgeLabelHolder.getLabel(holder).calculateSize(context);
  }

  public void setVerticalTextPosition(byte verticalTextPosition)
  {
    EdgeLabelHolder.getLabel(holder).setVerticalTextPosition(verticalTextPosition);
  }

  public byte getVerticalTextPosition()
  {
    return EdgeLabelHolder.getLabel(holder).getVerticalTextPosition();
  }

  public void setHorizontalTextPosition(byte horizontalTextPosition)
  {
    EdgeLabelHolder.getLabel(holder).setHorizontalTextPosition(horizontalTextPosition);
  }

  public byte getHorizontalTextPosition()
  {
    return EdgeLabelHolder.getLabel(holder).getHorizontalTextPosition();
  }

  public void setIconTextGap(byte iconTextGap)
  {
    EdgeLabelHolder.getLabel(holder).setIconTextGap(iconTextGap);
  }

  public byte getIconTextGap()
  {
    return EdgeLabelHolder.getLabel(holder).getIconTextGap();
  }

  public void setUnderlinedTextEnabled(boolean underlinedText)
  {
    EdgeLabelHolder.getLabel(holder).setUnderlinedTextEnabled(underlinedText);
  }

  public boolean isUnderlinedTextEnabled()
  {
    return EdgeLabelHolder.getLabel(holder).isUnderlinedTextEnabled();
  }

  public void setRotationAngle(double rotationAngle)
  {
    EdgeLabelHolder.getLabel(holder).setRotationAngle(rotationAngle);
  }

  public double getRotationAngle()
  {
    return EdgeLabelHolder.getLabel(holder).getRotationAngle();
  }

  public void setInsets(Insets insets)
  {
    EdgeLabelHolder.getLabel(holder).setInsets(insets);
  }

  public Insets getInsets()
  {
    return EdgeLabelHolder.getLabel(holder).getInsets();
  }

  public void setIcon(Icon icon)
  {
    EdgeLabelHolder.getLabel(holder).setIcon(icon);
  }

  public Icon getIcon()
  {
    return EdgeLabelHolder.getLabel(holder).getIcon();
  }

  public void setTextColor(Color textColor)
  {
    EdgeLabelHolder.getLabel(holder).setTextColor(textColor);
  }

  public Color getTextColor()
  {
    return EdgeLabelHolder.getLabel(holder).getTextColor();
  }

  public boolean isVisible()
  {
    return EdgeLabelHolder.getLabel(holder).isVisible();
  }

  public void setVisible(boolean visible)
  {
    EdgeLabelHolder.getLabel(holder).setVisible(visible);
  }

  /**
   * Returns the held label's model, not the model byte stored in the proxy's inherited state.
   */
  public byte getModel()
  {
    return EdgeLabelHolder.getLabel(holder).getModel();
  }

  public void setBackgroundColor(Color bgColor)
  {
    EdgeLabelHolder.getLabel(holder).setBackgroundColor(bgColor);
  }

  public Color getBackgroundColor()
  {
    return EdgeLabelHolder.getLabel(holder).getBackgroundColor();
  }

  public void setLineColor(Color lineColor)
  {
    EdgeLabelHolder.getLabel(holder).setLineColor(lineColor);
  }

  public Color getLineColor()
  {
    return EdgeLabelHolder.getLabel(holder).getLineColor();
  }

  public String getText()
  {
    return EdgeLabelHolder.getLabel(holder).getText();
  }

  public void setAlignment(byte alignment)
  {
    EdgeLabelHolder.getLabel(holder).setAlignment(alignment);
  }

  public byte getAlignment()
  {
    return EdgeLabelHolder.getLabel(holder).getAlignment();
  }

  public Location getTextLocation()
  {
    return EdgeLabelHolder.getLabel(holder).getTextLocation();
  }

  public Location getIconLocation()
  {
    return EdgeLabelHolder.getLabel(holder).getIconLocation();
  }

  /**
   * The four values are passed on unchanged and in the same order, so the held label's intersects
   * decides what they mean.
   */
  public boolean intersects(double x, double y, double width, double height)
  {
    return EdgeLabelHolder.getLabel(holder).intersects(x, y, width, height);
  }

  /**
   * The caller's rectangle object is handed to the held label as is.
   */
  public void calcUnionRect(Rectangle2D unionRect)
  {
    EdgeLabelHolder.getLabel(holder).calcUnionRect(unionRect);
  }

  public double getWidth()
  {
    return EdgeLabelHolder.getLabel(holder).getWidth();
  }

  public double getHeight()
  {
    return EdgeLabelHolder.getLabel(holder).getHeight();
  }

  /**
   * Gives the held label's text form, so the proxy prints like the label it stands for.
   */
  public String toString()
  {
    return EdgeLabelHolder.getLabel(holder).toString();
  }

  public Font getFont()
  {
    return EdgeLabelHolder.getLabel(holder).getFont();
  }

  public void setFont(Font font)
  {
    EdgeLabelHolder.getLabel(holder).setFont(font);
  }

  public void setFontName(String name)
  {
    EdgeLabelHolder.getLabel(holder).setFontName(name);
  }

  public String getFontName()
  {
    return EdgeLabelHolder.getLabel(holder).getFontName();
  }

  public int getFontSize()
  {
    return EdgeLabelHolder.getLabel(holder).getFontSize();
  }

  public void setFontSize(int size)
  {
    EdgeLabelHolder.getLabel(holder).setFontSize(size);
  }

  public int getFontStyle()
  {
    return EdgeLabelHolder.getLabel(holder).getFontStyle();
  }

  public void setFontStyle(int style)
  {
    EdgeLabelHolder.getLabel(holder).setFontStyle(style);
  }

  public String getConfiguration()
  {
    return EdgeLabelHolder.getLabel(holder).getConfiguration();
  }

  public void setAutoSizePolicy(byte policy)
  {
    EdgeLabelHolder.getLabel(holder).setAutoSizePolicy(policy);
  }

  public byte getAutoSizePolicy()
  {
    return EdgeLabelHolder.getLabel(holder).getAutoSizePolicy();
  }

  /**
   * Like clone, selection stays with the inherited EdgeLabel state and does not go through the
   * held label.
   */
  public boolean isSelected()
  {
    return super.isSelected();
  }

  public void setSelected(boolean selected)
  {
    super.setSelected(selected);
  }

  public EdgeRealizer getRealizer()
  {
    return EdgeLabelHolder.getLabel(holder).getRealizer();
  }

  /**
   * Derived from the edge rather than forwarded. With no edge the result is null; otherwise the
   * edge's graph is cast to Graph2D, which throws ClassCastException if that graph has another
   * type.
   */
  protected Graph2D getGraph2D()
  {
    Edge e = EdgeLabelHolder.getLabel(holder).getEdge();
    return e == null ? null : (Graph2D) e.getGraph();
  }
}
