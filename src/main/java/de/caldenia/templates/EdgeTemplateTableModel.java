/*
 * Lists edge templates for a table and applies the chosen one to the active network's selected
 * links. getDefaultTemplate picks the template at the selected index with fallbacks to the
 * standard template, the apply action copies it onto each selected link, and the cell renderer
 * paints each template as a sample line. Comparison, change events and settings storage go to
 * CompareUtils, the TemplateManager and EdgeNetworkTemplateSettings.
 */
package de.caldenia.templates;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.util.CompareUtils;
import de.caldenia.util.ConfigurationManager;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;

/**
 * A TableModel for the edge TemplatePanel; the edge counterpart of {@link NodeTemplateTableModel}.
 * The selected row is the default edge template, which the apply action gives to the selected
 * links of the active network.
 */
public class EdgeTemplateTableModel extends TemplateTableModel {

  private static final long serialVersionUID = 1L;

  final TemplateManager manager;

  public EdgeTemplateTableModel(final TemplateManager manager) {
    this.manager = manager;
    applyAction = new EdgeTemplateApplyAction();
  }

  @Override
  public TableCellRenderer getTableCellRenderer(final int index) {
    return new EdgeRealizerCellRenderer();
  }

  @Override
  public aB getDefaultTemplate() {
    // Same fallbacks as NodeTemplateTableModel.getDefaultTemplate.
    if (index > (templateSettings.getTemplates().size() - 1) && templateSettings.getTemplates().size() > 0) {
      index = 0;
    }
    // A negative index, or no element at the index, falls back to the standard template.
    if (index < 0) {
      return getStandardRealizer();
    }
    aB r = (aB) getSelectedElement();
    if (r == null) {
      r = getStandardRealizer();
    }
    return r;
  }

  @Override
  protected aB getStandardRealizer() {
    return ConfigurationManager.standardEdgeRealizer();
  }

  @Override
  protected void fireTemplateChangeEvent() {
    manager.fireEdgeTemplateChangeEvent();
  }

  @Override
  protected boolean compare(final Object o1, final Object o2) {
    return CompareUtils.compareEdgeRealizers((aB) o1, (aB) o2);
  }

  @Override
  protected NetworkTemplateSettings initNetworkTemplateSettings() {
    return new EdgeNetworkTemplateSettings();
  }

  /**
   * Gives every selected link of the active network its own copy of the default template,
   * keeping its label text; direction and confirmation arrows are applied again afterwards.
   */
  class EdgeTemplateApplyAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    @Override
    public void actionPerformed(final ActionEvent ev) {
      final Network n = manager.getMediator().getActiveNetwork();
      if (n == null) {
        return;
      }
      final aB template = getDefaultTemplate();
      final bt graph = n.getGraph2D();
      // Pre and post events enclose all changes, and the finally block sends the post event even
      // if one link fails.
      graph.firePreEvent();
      try {
        for (final e c = graph.selectedEdges(); c.ok(); c.next()) {
          final d edge = c.edge();
          // Each link gets its own copy, so no two links share one object with each other or with
          // the template; the link's old label text is carried over onto the copy.
          final aB copy = template.createCopy(template);
          copy.setLabelText(graph.getRealizer(edge).getLabelText());
          graph.setRealizer(edge, copy);
          // Runs after setRealizer so it works on the new copy.
          n.applyEdgeAppearence(edge);
        }
      } finally {
        graph.firePostEvent();
      }
      Mediator.getInstance().updateViews();
    }
  }

  /**
   * Draws a template as a horizontal line in its colour and line style.
   */
  static class EdgeRealizerCellRenderer extends JLabel implements TableCellRenderer {
    private static final long serialVersionUID = 1L;

    private aB realizer;

    EdgeRealizerCellRenderer() {
      setOpaque(true);
    }

    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
        final boolean hasFocus, final int row, final int column) {
      setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
      // One label serves every cell; the value is kept for paintComponent, and anything that is
      // not a template leaves only the background painted.
      realizer = value instanceof aB ? (aB) value : null;
      return this;
    }

    @Override
    protected void paintComponent(final Graphics g) {
      super.paintComponent(g);
      if (realizer == null) {
        return;
      }
      // A copy of the graphics, so the hint, colour and stroke set here do not carry over into
      // later painting; it is disposed at the end.
      final Graphics2D g2 = (Graphics2D) g.create();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      if (realizer.getLineColor() != null) {
        g2.setColor(realizer.getLineColor());
      }
      g2.setStroke(realizer.getLineType());
      final int y = getHeight() / 2;
      // The line runs 8 pixels in from each side, so a 100 pixel wide cell gets a line from 8 to
      // 92; below 16 pixels the end is held at 8.
      g2.drawLine(8, y, Math.max(8, getWidth() - 8), y);
      g2.dispose();
    }
  }
}
