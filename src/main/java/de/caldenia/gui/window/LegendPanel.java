package de.caldenia.gui.window;

import de.caldenia.templates.TemplateManager;
import de.caldenia.templates.TemplateTableModel;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import org.calderio.graphml.P.ce;

/**
 * The legend of a network view: a small panel floating above the view (layer 1 of the tab's
 * layered pane) that lists the node and edge templates marked visible, each with its
 * description. It can be dragged with the mouse; its place is stored with the network's template
 * settings, and it can be painted into exported images.
 */
public class LegendPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  public final JTable nodeTable;

  public final JTable edgeTable;

  private final ce view;

  private final CaldeniaWindow window;

  /** Remove the listeners this legend put on the template models. */
  private final List<Runnable> detachers = new ArrayList<Runnable>();

  private final MouseAdapter dragger = new MouseAdapter() {
    private int startX, startY;

    @Override
    public void mousePressed(final MouseEvent e) {
      startX = e.getXOnScreen() - getX();
      startY = e.getYOnScreen() - getY();
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
      setLocation(e.getXOnScreen() - startX, e.getYOnScreen() - startY);
    }
  };

  public LegendPanel(final CaldeniaWindow window, final JTabbedPane tabs, final JComponent view) {
    this.window = window;
    this.view = (ce) view;
    final TemplateManager manager = window.getMediator().getTemplateManager();
    nodeTable = createTable(manager.getNodeTemplateTableModel(), 50);
    edgeTable = createTable(manager.getEdgeTemplateTableModel(), 32);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBackground(Color.WHITE);
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
        BorderFactory.createEmptyBorder(3, 3, 3, 3)));
    add(nodeTable);
    add(edgeTable);
    addMouseListener(dragger);
    addMouseMotionListener(dragger);
    setLocation(10, 10);
    setSize(240, 0);
    setVisible(false);
  }

  /**
   * A table of two columns (template, description) showing the visible templates of the model.
   */
  private JTable createTable(final TemplateTableModel templates, final int rowHeight) {
    final AbstractTableModel legendModel = new AbstractTableModel() {
      private static final long serialVersionUID = 1L;

      public int getRowCount() {
        int rows = 0;
        for (int i = 0; i < templates.getRowCount(); i++) {
          if (Boolean.TRUE.equals(templates.getValueAt(i, 0))) {
            rows++;
          }
        }
        return rows;
      }

      public int getColumnCount() {
        return 2;
      }

      public Object getValueAt(final int row, final int col) {
        int visible = -1;
        for (int i = 0; i < templates.getRowCount(); i++) {
          if (Boolean.TRUE.equals(templates.getValueAt(i, 0)) && ++visible == row) {
            return templates.getValueAt(i, col == 0 ? 3 : 4);
          }
        }
        return null;
      }
    };
    final TableModelListener listener = e -> {
      legendModel.fireTableDataChanged();
      if (isVisible()) {
        setLegendPanelHeight();
      }
    };
    templates.addTableModelListener(listener);
    detachers.add(() -> templates.removeTableModelListener(listener));
    final JTable table = new JTable(legendModel);
    table.setRowHeight(rowHeight);
    table.setShowGrid(false);
    table.setFocusable(false);
    table.setRowSelectionAllowed(false);
    table.getColumnModel().getColumn(0).setCellRenderer(templates.getTableCellRenderer(0));
    table.getColumnModel().getColumn(0).setPreferredWidth(100);
    table.getColumnModel().getColumn(1).setPreferredWidth(140);
    table.addMouseListener(dragger);
    table.addMouseMotionListener(dragger);
    return table;
  }

  public JTable getNodeTable() {
    return nodeTable;
  }

  public JTable getEdgeTable() {
    return edgeTable;
  }

  public ce getView() {
    return view;
  }

  /** Fits the height to the visible tables (nothing shown: height 0). */
  public void setLegendPanelHeight() {
    int tables = 0;
    if (nodeTable.isVisible()) {
      tables += nodeTable.getPreferredSize().height;
    }
    if (edgeTable.isVisible()) {
      tables += edgeTable.getPreferredSize().height;
    }
    final Insets insets = getInsets();
    setSize(getWidth(), tables == 0 ? 0 : tables + insets.top + insets.bottom);
    revalidate();
    repaint();
  }

  /** Detaches the panel from its view. */
  public void dispose() {
    for (final Runnable detacher : detachers) {
      detacher.run();
    }
    if (getParent() != null) {
      getParent().remove(this);
    }
    window.repaint();
  }
}
