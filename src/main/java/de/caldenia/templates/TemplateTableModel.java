/*
 * Table model over the template list of a NetworkTemplateSettings. Columns 0 to 4 are legend
 * visibility, local, global, the template object and its description. It keeps the selected row in
 * index, with -1 meaning none, and keeps that index in step with the bound JTable's selection
 * model. Subclasses provide the settings, default template, renderer and change event. Each data
 * change also notifies the TemplateManager.
 */
package de.caldenia.templates;

import de.caldenia.base.Mediator;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.calderio.graphml.P.eW;

public abstract class TemplateTableModel extends AbstractTableModel
                                         implements ListSelectionListener {

  protected Action applyAction;
  protected Action deleteAction = new TemplateDeleteAction(this);

  protected NetworkTemplateSettings templateSettings;

  //das was mal selektiert wurde
  protected int index = -1;
  protected JTable table;

  TemplateTableModel() {
    this.templateSettings = initNetworkTemplateSettings();
  }

  protected abstract NetworkTemplateSettings initNetworkTemplateSettings();

  public int getColumnCount() {
    return 5;
  }

  public int getRowCount() {
    return templateSettings.getTemplates().size();
  }
  
  public boolean isCellEditable(int row, int col) {
    // The template column (3) is read-only; all other columns are edited in place.
    return col <= 2 || col == 4;
  }
  public Object getValueAt(int row, int col) {
    // Rows past the end of the list return null instead of throwing.
    if (row > templateSettings.getTemplates().size() - 1) {
      return null;
    }
    Object template = templateSettings.getTemplates().get(row);
    if (col == 0) {
      return templateSettings.getTemplateVisible(template);
    }
    if (col == 1) {
      return templateSettings.getTemplateLocal(template);
    }
    if (col == 2) {
      return templateSettings.getTemplateGlobal(template);
    }
    if (col == 3) {
      return template;
    }
    if (col == 4) {
      return templateSettings.getTemplateDescription(template);
    }
    return null;
  }
  /**
   * Local and global can never both be false: turning off local while global is off turns global
   * on first, and the same holds the other way round.
   */
  public void setValueAt(Object o, int row, int col) {
    Object template = templateSettings.getTemplates().get(row);
    if (col == 0) {
      templateSettings.setTemplateVisible(template, ((Boolean)o).booleanValue());
    } else  if (col == 1){
      //mindest eine axe muss gesetzt sein
      if (!((Boolean) o).booleanValue() && !templateSettings.getTemplateGlobal(template)) {
        templateSettings.setTemplateGlobal(template, true);
      }
      templateSettings.setTemplateLocal(template, ((Boolean)o).booleanValue());
    } else if (col == 2) {
      //mindest eine axe muss gesetzt sein
      if (!((Boolean) o).booleanValue() && !templateSettings.getTemplateLocal(template)) {
        templateSettings.setTemplateLocal(template, true);
      }
      templateSettings.setTemplateGlobal(template, ((Boolean)o).booleanValue());
    } else if (col == 4) {
      templateSettings.setTemplateDescription(template, (String) o);
    }
    fireTableDataChanged();
    Mediator.getInstance().getWindow().getViewPaneHandler().getLegendPanel().setLegendPanelHeight();
  }
  
  /**
   * Besides the normal table event, this fires the manager's node template event, and only when a
   * manager exists.
   */
  public void fireTableDataChanged() {
    super.fireTableDataChanged();
    TemplateManager manager = Mediator.getInstance().getTemplateManager();
    if(manager!= null)
      manager.fireNodeTemplateChangeEvent();
  }
  
  /**
   * Moves this model's selection listener from the old table to the new one and selects the stored
   * index on it.
   */
  public void setTable(JTable jtable){
    if(hasTable())
      table.getSelectionModel().removeListSelectionListener(this);
    table = jtable;
    if(hasTable()){
      table.getSelectionModel().setSelectionInterval(index,index);
      table.getSelectionModel().addListSelectionListener(this);
    }
  }

  public boolean hasTable(){
    return table != null;
  }

  public Action getTemplateApplyAction() {
    return applyAction;
  }

  public Class getColumnClass(int col){
    if(col < 3)
      return Boolean.class;
    if(col == 3)
      return eW.class;
    if(col == 4)
      return String.class;
    return String.class;
  }

  public Action getTemplateDeleteAction() {
    return deleteAction;
  }

  public void addTemplateGlobal(Object template, String description) {
    boolean added = templateSettings.addTemplateGlobal(template, description);
    if (added) {
      setSelectedIndex(templateSettings.getTemplates().indexOf(template));
    }
    fireTableDataChanged();
  }

  public void addTemplateLocal(Object template, String description) {
    boolean added = templateSettings.addTemplate(template, description);
    if (added) {
      setSelectedIndex(templateSettings.getTemplates().indexOf(template));
    }
    fireTableDataChanged();
  }

  /**
   * With a table bound, the index is set through the selection model and reaches the field via
   * valueChanged. Without a table, it is stored directly.
   */
  public void setSelectedIndex(int index) {
    if (hasTable()) {
      table.getSelectionModel().setSelectionInterval(index, index);
      table.scrollRectToVisible(table.getCellRect(this.index, 0, false));
    } else {
      this.index = index;
    }
    fireTemplateChangeEvent();
  }

  public abstract Object getDefaultTemplate();

  public abstract TableCellRenderer getTableCellRenderer(int col);

  protected abstract Object getStandardRealizer();

  protected abstract boolean compare(Object o1, Object o2);

  public NetworkTemplateSettings getNetworkTemplateSettings() {
    return templateSettings;
  }

  protected abstract void fireTemplateChangeEvent();

  /**
   * Returns the template object (column 3) of the stored row, or null when nothing is selected.
   */
  public Object getSelectedElement() {
    if (index == -1){
      return null;
    }
    return getValueAt(index, 3);
  }

  protected List getElements() {
    return templateSettings.getTemplates();
  }

  public void adoptJTableSelection() {
    if (hasTable() && isSelected()) {
      index = table.getSelectedRow();
    }
  }

  /**
   * When nothing is selected, the last row is selected, so a non-empty table always keeps a
   * selection.
   */
  public void valueChanged(ListSelectionEvent lse) {
    if (isSelected()) {
      adoptJTableSelection();
    } else {
      table.getSelectionModel().setSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
      index = table.getSelectedRow();

    }
  }
  
  public boolean isSelected(){
    for(int i = 0; i < table.getRowCount(); i++){
      if(table.isRowSelected(i))
        return true;
    }
    return false;
  }

  /**
   * Verschiebt den Realizer in der Liste. Also in der Reihenfolge der Anzeige
   */
  public void changeTemplatePosition(int rowFrom, int rowTo) {
    if(rowTo < templateSettings.getTemplates().size() && rowFrom < templateSettings.getTemplates().size() && rowFrom >= 0 && rowTo >= 0){
      Object template = templateSettings.getTemplates().get(rowFrom);
      templateSettings.getTemplates().remove(rowFrom);
      templateSettings.getTemplates().add(rowTo, template);
      fireTableDataChanged();
    }
  }

  public static class TemplateDeleteAction extends AbstractAction {
    final TemplateTableModel model;

    public TemplateDeleteAction(TemplateTableModel model) {
      this.model = model;
    }
    public void actionPerformed(ActionEvent e) {
      // Does nothing when no row is selected.
      if (model.index != -1) {

        // With only one row left, a default template is added first and index is reset to 0, so
        // row 0 is the one deleted.
        if (model.getRowCount() == 1) {
          model.addTemplateGlobal(model.getDefaultTemplate(), "");
          model.index = 0;
        }

        int indexTmp = model.index;
        // Reads the template through the JTable, so the row must exist in the table's current
        // view.
        Object oTemplate = ((TemplateTableModel)model).table.getValueAt(model.index, 3);

        model.templateSettings.deleteTemplate(oTemplate);

        model.fireTableDataChanged();
        Mediator.getInstance().getWindow().getViewPaneHandler().getCurrentLegend().setLegendPanelHeight();

        // When a single row remains, it is repainted and selected.
        if (model.getRowCount() == 1) {
          model.fireTableRowsUpdated(0, 0);
          model.index = 0;
        }
      }
    }
  }
}// end of TemplateTableModel
