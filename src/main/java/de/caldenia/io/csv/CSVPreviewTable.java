package de.caldenia.io.csv;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang3.mutable.MutableBoolean;

/**
 * The preview of a CSV file. Column 0 labels the rows; the other columns are the file's columns.
 * The top rows are the enabled table headers, editable rows in which the user chooses a value per
 * column (an attribute type, a column role, ...); the file's rows follow. With the header flag the
 * first file row that is not ignored names the columns; ignored lines are shown grey in one cell.
 * The lists and flags are shared with the editor and read again on every update().
 */
public class CSVPreviewTable extends JTable {

  public static final Color COLOR_HIGHLIGHT = new Color(255, 236, 150);
  private static final Color COLOR_IGNORED = new Color(225, 225, 225);
  private static final Color COLOR_HEADER_ROW = new Color(230, 238, 250);

  /** Told after each update of the table. */
  public interface UpdateListener {
    void tableUpdated();
  }

  /**
   * One editable row above the data with a value per column, starting with the default value.
   */
  public abstract static class TableHeader {
    protected final CSVPreviewTable table;
    private final String name;
    private final Object defaultValue;
    private final List values = new ArrayList();
    private boolean enabled;

    public TableHeader(final CSVPreviewTable table, final String name, final Object defaultValue) {
      this.table = table;
      this.name = name;
      this.defaultValue = defaultValue;
    }

    public String getName() {
      return name;
    }

    /** Makes one value per column; new columns get the default value. */
    protected void setSize(final int newSize) {
      while (values.size() < newSize) {
        values.add(defaultValue);
      }
      while (values.size() > newSize) {
        values.remove(values.size() - 1);
      }
    }

    /** The values by column. */
    public List getList() {
      return values;
    }

    public Object get(final int col) {
      return values.get(col);
    }

    public void set(final int col, final Object value) {
      values.set(col, value);
      table.repaint();
    }

    public boolean isEnabled() {
      return enabled;
    }

    /** Shows or hides the row; takes effect with the table's next update(). */
    public void setEnabled(final boolean enabled) {
      this.enabled = enabled;
    }

    /** Whether the user may change the value of the column; false unless a header says so. */
    public boolean isEditable(final int col) {
      return false;
    }

    public abstract TableCellRenderer getRenderer(int col);

    public abstract TableCellEditor getEditor(int col);
  }

  /** Renders a cell as a combo box showing the value. */
  public static class ComboBoxCellRenderer extends JComboBox implements TableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
        final boolean hasFocus, final int row, final int column) {
      removeAllItems();
      addItem(value);
      setSelectedItem(value);
      return this;
    }
  }

  private final List rows;
  private final Collection ignoredLines;
  private final MutableBoolean headerEnabled;
  private final MutableBoolean rowLabelsEnabled;
  private final MutableBoolean columnRenamingEnabled;
  private final List<TableHeader> headers = new ArrayList<>();
  private final List<UpdateListener> listeners = new ArrayList<>();
  private final Map<Integer, String> renamedColumns = new HashMap<>();

  private final List<TableHeader> visibleHeaders = new ArrayList<>();
  /** Indexes into rows of the shown data rows. */
  private final List<Integer> shownRows = new ArrayList<>();
  private String[] columnNames = new String[0];
  /** The names the file or the user gave the columns; "" where there is none. */
  private String[] fileColumnNames = new String[0];
  private int highlightedColumn = -1;

  private final AbstractTableModel model = new AbstractTableModel() {
    @Override
    public int getRowCount() {
      return visibleHeaders.size() + shownRows.size();
    }

    @Override
    public int getColumnCount() {
      return columnNames.length + 1;
    }

    @Override
    public String getColumnName(final int col) {
      return col == 0 ? "" : columnNames[col - 1];
    }

    @Override
    public Object getValueAt(final int row, final int col) {
      if (row < visibleHeaders.size()) {
        return col == 0 ? visibleHeaders.get(row).getName() : visibleHeaders.get(row).get(col - 1);
      }
      final int index = shownRows.get(row - visibleHeaders.size());
      if (col == 0) {
        return isIgnored(index) ? "#" : String.valueOf(row - visibleHeaders.size() + 1);
      }
      final String[] cells = (String[]) rows.get(index);
      return col - 1 < cells.length ? cells[col - 1] : null;
    }

    @Override
    public boolean isCellEditable(final int row, final int col) {
      return col > 0 && row < visibleHeaders.size() && visibleHeaders.get(row).isEditable(col - 1);
    }

    @Override
    public void setValueAt(final Object value, final int row, final int col) {
      if (isCellEditable(row, col)) {
        visibleHeaders.get(row).set(col - 1, value);
      }
    }
  };

  public CSVPreviewTable(final List rows, final Collection ignoredLines, final MutableBoolean headerEnabled,
      final MutableBoolean rowLabelsEnabled, final MutableBoolean columnRenamingEnabled) {
    this.rows = rows;
    this.ignoredLines = ignoredLines;
    this.headerEnabled = headerEnabled;
    this.rowLabelsEnabled = rowLabelsEnabled;
    this.columnRenamingEnabled = columnRenamingEnabled;
    setModel(model);
    getTableHeader().setReorderingAllowed(false);
    getTableHeader().addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(final MouseEvent e) {
        final int col = columnAtPoint(e.getPoint());
        if (e.getClickCount() == 2 && col > 0 && CSVPreviewTable.this.columnRenamingEnabled.booleanValue()) {
          final Object name = JOptionPane.showInputDialog(CSVPreviewTable.this, "column name", columnNames[col - 1]);
          if (name != null && !name.toString().trim().isEmpty()) {
            renamedColumns.put(col - 1, name.toString().trim());
            update();
          }
        }
      }
    });
  }

  private boolean isIgnored(final int rowIndex) {
    return ignoredLines.contains(rowIndex);
  }

  public void addHeader(final TableHeader header) {
    headers.add(header);
  }

  public void registerUpdateListener(final UpdateListener listener) {
    listeners.add(listener);
  }

  /** Marks the column of the file (0 = first file column); -1 marks none. */
  public void setHighlightedColumn(final int col) {
    highlightedColumn = col;
    repaint();
  }

  /** The name of the file column given in the file's header row or by the user, else "". */
  public String getFileColumnName(final int col) {
    return col < fileColumnNames.length ? fileColumnNames[col] : "";
  }

  public boolean hasVisibleHeaderRows() {
    for (final TableHeader h : headers) {
      if (h.isEnabled()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Rebuilds the table from the shared rows and flags, resizes the headers to the columns and
   * tells the listeners.
   */
  public void update() {
    if (isEditing()) {
      getCellEditor().cancelCellEditing();
    }
    visibleHeaders.clear();
    for (final TableHeader h : headers) {
      if (h.isEnabled()) {
        visibleHeaders.add(h);
      }
    }
    shownRows.clear();
    String[] headerRow = null;
    int width = 0;
    for (int i = 0; i < rows.size(); i++) {
      if (!isIgnored(i)) {
        if (headerEnabled.booleanValue() && headerRow == null) {
          headerRow = (String[]) rows.get(i);
          width = Math.max(width, headerRow.length);
          continue;
        }
        width = Math.max(width, ((String[]) rows.get(i)).length);
      }
      shownRows.add(i);
    }
    columnNames = new String[width];
    fileColumnNames = new String[width];
    for (int c = 0; c < width; c++) {
      final String fromFile = headerRow != null && c < headerRow.length ? headerRow[c] : "";
      fileColumnNames[c] = renamedColumns.containsKey(c) ? renamedColumns.get(c) : fromFile;
      columnNames[c] = fileColumnNames[c].isEmpty() ? "column " + (c + 1) : fileColumnNames[c];
    }
    model.fireTableStructureChanged();
    for (final TableHeader h : headers) {
      h.setSize(width);
    }
    model.fireTableDataChanged();
    for (final UpdateListener l : new ArrayList<>(listeners)) {
      l.tableUpdated();
    }
  }

  @Override
  public TableCellRenderer getCellRenderer(final int row, final int col) {
    if (col > 0 && row < visibleHeaders.size()) {
      return visibleHeaders.get(row).getRenderer(col - 1);
    }
    return super.getCellRenderer(row, col);
  }

  @Override
  public TableCellEditor getCellEditor(final int row, final int col) {
    if (col > 0 && row < visibleHeaders.size()) {
      return visibleHeaders.get(row).getEditor(col - 1);
    }
    return super.getCellEditor(row, col);
  }

  @Override
  public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int col) {
    final Component c = super.prepareRenderer(renderer, row, col);
    if (isCellSelected(row, col)) {
      return c;
    }
    if (row < visibleHeaders.size() || col == 0) {
      c.setBackground(COLOR_HEADER_ROW);
    } else if (isIgnored(shownRows.get(row - visibleHeaders.size()))) {
      c.setBackground(COLOR_IGNORED);
    } else if (col - 1 == highlightedColumn || col == 1 && rowLabelsEnabled.booleanValue()) {
      c.setBackground(COLOR_HIGHLIGHT);
    } else {
      c.setBackground(getBackground());
    }
    return c;
  }
}
