/*
 * Table whose layout gives all extra or missing width to the last column, except when the user is
 * dragging a column border. It does this by marking the last column as the one being resized for
 * the duration of super.doLayout.
 */
package de.caldenia.templates;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class TemplateTable extends JTable {

  public TemplateTable(TemplateTableModel dm) {
    super(dm);
    setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
  }
        
  public void doLayout() {
    int n = 0;
    
    JTableHeader header = getTableHeader();
    // If the width already matches the column total, nothing is done. Otherwise the mark is set
    // just for this layout pass and cleared afterwards, so header resizing is left as it was.
    if(header.getResizingColumn() == null && getAutoResizeMode() == JTable.AUTO_RESIZE_LAST_COLUMN) {
      if(getWidth() - getColumnModel().getTotalColumnWidth() == 0)
        return;
      
      TableColumnModel cols = getColumnModel();
      header.setResizingColumn(cols.getColumn(cols.getColumnCount() - 1));
      n = 1;
    }
    
    super.doLayout();
    
    if(n == 1)
    header.setResizingColumn(null);
  };   
} // end of TemplateTable
