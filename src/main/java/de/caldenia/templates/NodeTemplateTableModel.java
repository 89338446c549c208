package de.caldenia.templates;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.util.CompareUtils;
import de.caldenia.util.ConfigurationManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;
import org.calderio.graphml.base.NodeCursor;
import org.calderio.graphml.view.NodeRealizer;

/**
 * A TableModel for the TemplatePanel. Lets the user interact with the stored NodeRealizers. Provides additional (in
 * contrast to the TemplateTableModel) functionality:
 * <ul>
 * <li>apply the current default template to the selected nodes of the active network
 * </ul>
 * This TableModel works (standalone) as a TableModel for a JTable. It displays the available templates. The currently
 * selected row is treated as the one and only default template of this model.
 * 
 */
public class NodeTemplateTableModel extends TemplateTableModel {

  public static final String DISPLAY_IN_LEGEND = "displayInLegend";

  public static final String NODE_LEGEND = "nodeLegend";

  private static final long serialVersionUID = -220470515283744196L;

  final TemplateManager manager;

  private static Logger logger = Logger.getLogger(NodeTemplateTableModel.class);

  private NodeRealizerCellRenderer cellRenderer;

  /**
   * Creates a new instance of NodeTemplateTableModel.
   * 
   */
  public NodeTemplateTableModel(final TemplateManager manager) {
    this.manager = manager;
    applyAction = new NodeTemplateApplyAction();
  }

  /**
   * Creates a new renderer on every call, bound to the given column.
   */
  @Override
  public TableCellRenderer getTableCellRenderer(final int index) {
    return new NodeRealizerCellRenderer(index);
  }

  @Override
  public NodeRealizer getDefaultTemplate() {
    // An index past the end wraps to the first row when templates exist. A negative index, or a
    // null selected element, yields the configured standard realizer.
    if (index > (templateSettings.getTemplates().size() - 1) && templateSettings.getTemplates().size() > 0) {
      index = 0;
    }
    if (index < 0) {
      return getStandardRealizer();
    }
    NodeRealizer r = (NodeRealizer) getSelectedElement();
    if (r == null) {
      r = getStandardRealizer();
    }
    return r;
  }

  @Override
  protected NodeRealizer getStandardRealizer() {
    return (NodeRealizer) ConfigurationManager.standardNodeRealizer();
  }

  @Override
  protected void fireTemplateChangeEvent() {
    manager.fireNodeTemplateChangeEvent();
  }

  /**
   * nr must be a NodeRealizer, or the cast throws.
   */
  protected boolean compare(final Object nr, final NodeRealizer template) {
    return CompareUtils.compareNodeRealizers((NodeRealizer) nr, template);
  }

  @Override
  protected NetworkTemplateSettings initNetworkTemplateSettings() {
    return new NodeNetworkTemplateSettings();
  }

  /**
   * o2 must be a NodeRealizer, or the cast throws.
   */
  @Override
  protected boolean compare(final Object object, final Object o2) {
    return compare(object, (NodeRealizer) o2);
  }

  /**
   * Gives every selected node in the active network its own copy of the default template, keeping
   * the node's label text and center. Does nothing when no network is active.
   */
  class NodeTemplateApplyAction extends AbstractAction {
    private static final long serialVersionUID = -220473954283744196L;

    @Override
    public void actionPerformed(final ActionEvent e) {
      Network n = manager.getMediator().getActiveNetwork();
      if (n == null) {
        return;
      }
      NodeRealizer defaultTemplate = getDefaultTemplate();
      NodeCursor c = n.getGraph2D().selectedNodes();
      // replace the realizer of each selected node, keeping its label text and center
      while (c.ok()) {
        NodeRealizer copy = defaultTemplate.createCopy();
        copy.setLabelText(n.getGraph2D().getRealizer(c.node()).getLabelText());
        copy.setCenterX(n.getGraph2D().getRealizer(c.node()).getCenterX());
        copy.setCenterY(n.getGraph2D().getRealizer(c.node()).getCenterY());
        n.getGraph2D().setRealizer(c.node(), copy);
        c.next();
      }
      // The loop leaves the cursor at its end, so it is rewound before reselecting the same nodes.
      // The finally block makes the post event fire even if selecting throws.
      c.toFirst();
      n.getSelectionManager().firePreEvent();
      try {
        n.getGraph2D().setSelected(c, true);
      } finally {
        n.getSelectionManager().firePostEvent();
      }
      Mediator.getInstance().updateViews();
    }

  }

}
