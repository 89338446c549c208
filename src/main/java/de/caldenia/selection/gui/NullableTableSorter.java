package de.caldenia.selection.gui;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A row sorter that sorts every column with the {@link NullableNaturalComparator}, so empty cells
 * and mixed values sort without errors.
 */
public class NullableTableSorter extends TableRowSorter<TableModel> {

  private final NullableNaturalComparator comparator = new NullableNaturalComparator();

  public NullableTableSorter(TableModel model) {
    super(model);
  }

  @Override
  public java.util.Comparator<?> getComparator(int column) {
    return comparator;
  }

  @Override
  protected boolean useToString(int column) {
    return false;
  }
}
