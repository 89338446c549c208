/*
 * Shows one kind of template (edges or nodes, chosen by idKey) in a five-column table and adds the
 * legend controls below it. Selecting rows, pressing keys, double-clicking and dragging are all
 * passed on to the TemplateTableModel. The legend checkbox changes the view's legend, the legend
 * panel height and the stored template settings, and then asks the TemplateManager to refresh the
 * network. For the edge key, the panel also adds combo boxes that read and write the manager's
 * direction and confirmation values. The legend height is worked out from the checkboxes of both
 * the edge and the node panel, which the manager supplies.
 */
package de.caldenia.templates;

import de.teltadex.algo.external.SpringUtilities;
import de.caldenia.gui.AbstractDialog;
import de.caldenia.gui.window.LegendPanel;
import de.caldenia.util.Lang;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;

public class TemplatePanel extends JPanel {

  private final static String TEMPLATE_PANEL_TOOLTIP_DRAG = "Use Drag n Drop to change ordering";

  /**
   * Key that picks the edge layout ("template.edge") and lets the drag listener work for
   * "template.edge" or "template.node". It is also passed to the view when legend visibility
   * changes.
   */
  protected final String idKey;

  /**
   * Backs the table and owns the template list, the selection index and the apply and delete
   * actions.
   */
  protected TemplateTableModel model;
  
  protected final TemplateManager manager;
  
	/**
	 * Only set when idKey is "template.edge"; for other keys both combo boxes stay null.
	 */
	JComboBox dir;
	JComboBox conf;
  private final JCheckBox displayLegend;

  protected JTable table;

  /**
   * Y position of the last mouse press on the table, in table pixels, written by
   * TemplateOrderChangeListener.
   */
  protected int clickPositionY; 

  
  /**
   * The table is built first, so the scroll pane added below wraps a table that already exists.
   * The bottom area holds either the direction/confirmation grid or a lone legend row, depending
   * on idKey.
   */
  public TemplatePanel(final String idKey, TemplateManager tm, TemplateTableModel model) {
    super(new BorderLayout(0, 0));
    this.manager = tm;
    this.idKey = idKey;
    this.model = model;
    createTable();
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("templates"), AbstractDialog.getSmallEmptyBorder()));
    JScrollPane scrollPane = new JScrollPane(this.table);
    add(scrollPane);
    JPanel bottomPanel = new JPanel(new BorderLayout());
    displayLegend = new JCheckBox();
    displayLegend.setSelected(false);
    // Only user clicks reach this listener. Calls to setLegendVisibility set the checkbox without
    // running the refresh.
    displayLegend.addActionListener(new ActionListener(){

      public void actionPerformed(ActionEvent e) {
    	displayLegendAfterClickRefresh();
      }
      
    });
    // For edges, the legend checkbox goes into the three-row grid instead of its own row, so it is
    // added to exactly one container.
    if (idKey.equals("template.edge")) {
        bottomPanel.add(createDirectionConfirmationPanel(),BorderLayout.CENTER);
    } else {
    	JPanel displayLegendPanel = new JPanel(new SpringLayout());
    	displayLegendPanel.add(new JLabel("display legend"));
    	displayLegendPanel.add(displayLegend);
    	SpringUtilities.makeCompactGrid(displayLegendPanel, 1, 2, 5, 5, 5, 5);
    	bottomPanel.add(displayLegendPanel,BorderLayout.CENTER);
    }

    add(bottomPanel, BorderLayout.PAGE_END);
    setPreferredSize(new Dimension(430,312));
  }
  
  public boolean getDisplayLegend(){
	  return displayLegend.isSelected();
  }
  /**
   * The height must be worked out after the view's visibility has changed, and the setting must be
   * stored before the network refresh, so the refresh sees the new value.
   */
  public void displayLegendAfterClickRefresh(){
	  manager.getMediator().getWindow().getViewPaneHandler().setLegendVisibility(displayLegend.isSelected(),idKey);
	  // Uses the checkbox state of both the edge and the node panel, not only this one.
	  setLegendPanelHeight();
		model.getNetworkTemplateSettings().setDisplayLegend(displayLegend.isSelected());
		manager.refreshNetworkWithTemplates();
		repaint();
  }
  
  
  /**
   * Changes only the checkbox. The view, the stored setting and the network are left as they are
   * until the user clicks.
   */
  public void setLegendVisibility(boolean flag){
	 displayLegend.setSelected(flag);
  }
  
  /**
   * Builds a 3x2 label/control grid for the direction, confirmation and legend rows; the combo
   * boxes write straight through to the manager.
   */
  private JPanel createDirectionConfirmationPanel() {
    JPanel ret = new JPanel(new SpringLayout());

    dir = new JComboBox(AbstractDialog.getDirectionTexts());
    // Index 0 stands for directed and index 1 for undirected, so the initial selection mirrors the
    // manager's value.
    dir.setSelectedIndex(manager.isDirected() ? 0 : 1);
    dir.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (dir.getSelectedIndex() == 0) {
          manager.setDirected(true);
        } else {
          manager.setDirected(false);
        }
      }
    });

    conf = new JComboBox(AbstractDialog.getConfirmationTexts());
    // Confirmation values and combo indices run in reverse: index = 3 - value. For example, value
    // 2 selects index 1, and picking index 0 stores 3.
    conf.setSelectedIndex(3 - manager.getConfirmation());
    conf.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        switch (conf.getSelectedIndex()) {
          case 0:
            manager.setConfirmation(3);
            break;
          case 1:
            manager.setConfirmation(2);
            break;
          case 2:
            manager.setConfirmation(1);
            break;
        }
      }
    });
    
    ret.add(new JLabel(Lang.getString("property.direction")));
    ret.add(dir);
    ret.add(new JLabel(Lang.getString("property.confirmation")));
    ret.add(conf);
    ret.add(new JLabel("display legend"));
    ret.add(displayLegend);
    SpringUtilities.makeCompactGrid(ret, 3, 2, 5, 5, 5, 5);
    return ret;
  }

  /**
   * Sets up the table, its key and mouse bindings, and the drag reordering. The model must hold
   * this table before the selection listener is added, because the model reads the table's
   * selection.
   */
  private void createTable() {

    table = new TemplateTable(model);
    // The model also registers itself as a selection listener on the new table and restores its
    // stored index.
    model.setTable(table);
    table.getColumnModel().getColumn(0).setHeaderValue("legend");
    table.getColumnModel().getColumn(1).setHeaderValue("local");
    table.getColumnModel().getColumn(2).setHeaderValue("global");
    table.getColumnModel().getColumn(3).setHeaderValue("template");
    table.getColumnModel().getColumn(4).setHeaderValue("description");

    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // DELETE and ENTER in the table run the model's delete and apply actions.
    table.getInputMap().put(KeyStroke.getKeyStroke("DELETE"), "delete");
    table.getActionMap().put("delete", model.getTemplateDeleteAction());

    table.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "apply");
    table.getActionMap().put("apply", model.getTemplateApplyAction());

    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Skips intermediate events during a drag selection, so the model is updated once per
        // final selection.
        if (e.getValueIsAdjusting()) {
          return;
        }
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (!lsm.isSelectionEmpty()) {
          // With single selection, the minimum index is the one selected row.
          int selectedRow = lsm.getMinSelectionIndex();
          model.setSelectedIndex(selectedRow);
          model.adoptJTableSelection();
          model.fireTemplateChangeEvent();
        }
      }
    });

    final JCheckBox checkBox = new JCheckBox();

    checkBox.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        manager.refreshNetworkWithTemplates();
        manager.getMediator().getWindow().getViewPaneHandler().setLegendVisibility(false, idKey);
        displayLegendAfterClickRefresh();
      }
    });

    // Column 3 holds the template object itself, so it is drawn by a renderer the model provides.
    table.getColumnModel().getColumn(3).setCellRenderer(model.getTableCellRenderer(3));

    // editor for description
    DefaultCellEditor dce = new DefaultCellEditor(new JTextField());
    table.getColumnModel().getColumn(4).setCellEditor(dce);
    table.setToolTipText(TEMPLATE_PANEL_TOOLTIP_DRAG);

    // A double click anywhere in the table runs the apply action with a null event.
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent me) {
        if (me.getClickCount() == 2) {
          model.getTemplateApplyAction().actionPerformed(null);
        }
      }
    });

    // One instance serves as both motion and button listener, because the drag needs the row that
    // was stored at the press.
    TemplateOrderChangeListener tm = new TemplateOrderChangeListener();
    table.addMouseMotionListener(tm);
    table.addMouseListener(tm);
    
    
    // Row height sets how the drag listener turns a y position into a row: 32 for edge models, 50
    // for node models.
    if(model instanceof EdgeTemplateTableModel){
    	table.setRowHeight(32);
    }
    if(model instanceof NodeTemplateTableModel){
    	table.setRowHeight(50);
    }

    table.repaint();
  }

  public JTable getTable() {
    return table;
  }

  /**
   *  sets the legendpanel height mirror to the sum of both templatelegend heights.
   *  The border height is added afterwards if at least one tablelegend is set visible.
   */
  public void setLegendPanelHeight(){
    // Sums the preferred heights of the visible legend tables and adds the top and bottom border
    // insets. For example, insets of 5 and 5 with only the edge table visible at height 64 give
    // 74. If neither table is visible the result is 0.
    LegendPanel legendPanel = manager.getMediator().getWindow().getViewPaneHandler().getLegendPanel();
    int height = legendPanel.getBorder().getBorderInsets(legendPanel).top + legendPanel.getBorder().getBorderInsets(legendPanel).bottom;
    int tableHeight = 0;
    if (manager.getEdgeTemplatePanel().displayLegend.isSelected()){
      tableHeight += legendPanel.getEdgeTable().getPreferredSize().height;
    }
    if (manager.getNodeTemplatePanel().displayLegend.isSelected()){
      tableHeight += legendPanel.getNodeTable().getPreferredSize().height;
    }
    // If no table is visible the border is dropped too, so the panel collapses fully.
    if (tableHeight == 0){
      height = 0;
    }
    legendPanel.setSize(legendPanel.getWidth(), height + tableHeight);
  }

  /**
   * just for swapping template positions using drag n drop
   */
  class TemplateOrderChangeListener extends MouseInputAdapter { 
    /**
     * Row currently being dragged. It moves along with each swap.
     */
    int changeThisPosition;

    public void mousePressed(MouseEvent me) { 
      //y position where the mouse is pressed
      clickPositionY = me.getY();
      // edge or node template
      if(idKey.equals("template.edge") || idKey.equals("template.node")){
      // row where the mouse was pressed, used in mouseDragged as the row to move
        changeThisPosition = clickPositionY / table.getRowHeight();
      }
    }

    public void mouseMoved(MouseEvent me) { 
    }
    
    /**
     * Moves the pressed row step by step to the row under the cursor. The row index is capped at
     * the last row; a negative index is rejected by changeTemplatePosition.
     */
    public void mouseDragged(MouseEvent me) {
      int rowTo = me.getY() / table.getRowHeight();
      if (rowTo >= model.getRowCount()){
        rowTo  = model.getRowCount() - 1;
      }
      if(changeThisPosition != rowTo){
          model.changeTemplatePosition(changeThisPosition,rowTo);
          //saves the current row so that the position isn't changed multiple times
          changeThisPosition = rowTo;
      }
    }
  } // end of templateorderchangelistener

} // end of templatepanel
