// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.awt.Graphics2D;

import org.calderio.graphml.geom.OrientedBox;

/** Paints labels. */
public interface LabelPainter {
  OrientedBox getIconBox(Label label);

  OrientedBox getTextBox(Label label);

  void paint(Label label, Graphics2D g);

  void paintBox(Label label, Graphics2D g, double x, double y, double width, double height);

  void paintContent(Label label, Graphics2D g, double x, double y, double width, double height);
}
