package de.caldenia.visualization.mapping;

import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.option.AttributePropertyControl.AttributeProperty;
import de.caldenia.visualization.mapping.shape.NodeShapes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.fS;

/**
 * Shows node realizers (shapes or templates) in a list or combo box: a small picture of the node
 * with the shape name or the template number beside it.
 */
public class NodeRealizerIconRenderer extends DefaultListCellRenderer {

  private static final long serialVersionUID = 1L;

  private final AttributeProperty property;

  private final int size;

  /**
   * @param property what the realizers stand for (shapes or templates)
   * @param mediator not needed for shapes and templates held in the list
   * @param size the width and height of the pictures
   */
  public NodeRealizerIconRenderer(final AttributeProperty property, final Mediator mediator,
      final int size) {
    this.property = property;
    this.size = size;
  }

  @Override
  public Component getListCellRendererComponent(final JList list, final Object value, final int index,
      final boolean isSelected, final boolean cellHasFocus) {
    super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
    if (value instanceof eW) {
      final eW realizer = (eW) value;
      setIcon(new RealizerIcon(realizer));
      if (property == AttributeProperty.NODE_SHAPE && realizer instanceof fS) {
        setText(NodeShapes.ByteToString.get(((fS) realizer).getShapeType()));
      } else if (index >= 0) {
        setText("template " + (index + 1));
      }
    }
    return this;
  }

  /** a copy of the realizer, painted into the icon's square. */
  private final class RealizerIcon implements Icon {
    private final eW realizer;

    RealizerIcon(final eW original) {
      realizer = original.createCopy(original);
      realizer.setLabelText("");
      realizer.setFrame(2, 2, size - 4, size - 4);
      if (realizer.getFillColor() == null) {
        realizer.setFillColor(Color.LIGHT_GRAY);
      }
    }

    public int getIconWidth() {
      return size;
    }

    public int getIconHeight() {
      return size;
    }

    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
      final Graphics2D g2 = (Graphics2D) g.create();
      try {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.translate(x, y);
        realizer.paint(g2);
      } finally {
        g2.dispose();
      }
    }
  }
}
