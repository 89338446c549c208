/*
 * Swing table for editing attribute definitions, whose rows are the model's AttributeOperation
 * entries and whose cells hold AttributeProperty values. For each cell it returns one of a fixed
 * set of editors and renderers, built once as fields, choosing by column and by the row's state:
 * writeable, being created, marked for deletion, multiple-valued, changed, or conflicting name.
 * Because those objects are shared by all cells, the table sets per-row state on them, such as the
 * attribute type, just before handing them out. Renderers draw through the table's pre-styled
 * labels via renderLabel, and editors relay value changes to the table's option item.
 */
package de.caldenia.attributes.gui;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.gui.AttributeConfigTableModel.AttributeOperation;
import de.caldenia.attributes.gui.AttributeConfigTableModel.AttributeProperty;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.ValueChangeListener;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.TextOptionItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

final class AttributeConfigTable extends JTable {

  final AttributeScope attributeScope;
  final JLabel multipleValues;
  /**
   * normalLabel through boldLabel are shared by all renderers; renderLabel overwrites their text
   * and enabled state for each cell, so only their font and color stay fixed.
   */
  final JLabel normalLabel;
  final JLabel strikethroughLabel;
  final JLabel underlinedLabel;
  final JLabel boldLabel;
  final AttributeConfigTableModel model;
  /**
   * Receives value-change notifications from every OptionEditor, and from ValueEditor whenever
   * editing stops.
   */
  final AttributeConfigOptionItem optionItem;

  AttributeConfigTable(AttributeConfigTableModel model,
      AttributeConfigOptionItem optionItem, final AttributeScope attributeScope,
      ValueChangeListener listener) {
    super(model);
    // VALUE_EDITOR is the only editor assigned here because it needs the listener argument; the
    // other editors and renderers were already built by the field initializers, which run right
    // after super(model).
    VALUE_EDITOR = new ValueEditor(this, listener);
    this.optionItem = optionItem;
    this.model = model;
    this.attributeScope = attributeScope;
    // Rows take the height of the type dropdown, which TYPE_EDITOR's initializer has already
    // created by this point.
    setRowHeight(TYPE_EDITOR.editor.getComponent()
        .getPreferredSize().height);
    multipleValues = new JLabel("(multiple values)");
    multipleValues.setForeground(Color.GRAY);
    normalLabel = new JLabel();
    // Every styled label derives from this default font, so it differs from normalLabel only in
    // the attribute it adds.
    final Font font = normalLabel.getFont();

    strikethroughLabel = new JLabel();
    Map<TextAttribute, Object> m = new HashMap<TextAttribute, Object>();
    m.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
    strikethroughLabel.setFont(font.deriveFont(m));

    underlinedLabel = new JLabel();
    Map<TextAttribute, Object> n = new HashMap<TextAttribute, Object>();
    n.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
    underlinedLabel.setFont(font.deriveFont(n));

    // Bold red marks a name that conflicts with another attribute.
    boldLabel = new JLabel();
    boldLabel.setFont(font.deriveFont(Font.BOLD));
    boldLabel.setForeground(Color.RED);
  }

  /**
   * Fixed-content columns map straight to their shared editor; only the default and delete columns
   * look at the row. Any other column throws UnsupportedOperationException with the column index
   * as its message.
   */
  public TableCellEditor getCellEditor(int row, int column) {
    if (column == model.LABEL_COLUMN)
      return BOOLEAN_EDITOR;
    if (column == model.NAME_COLUMN)
      return NAME_EDITOR;
    if (column == model.DESCRIPTION_COLUMN)
      return STRING_EDITOR;
    if (column == model.TYPE_COLUMN)
      return TYPE_EDITOR;
    AttributeOperation attribute = model.getAttribute(row);
    // The shared value editor gets this row's current type first, so the value it edits is
    // converted to that type.
    if (column == model.DEFAULT_COLUMN) {
      VALUE_EDITOR.setType((AttributeType) attribute.type.getValue());
      return VALUE_EDITOR;
    }
    if (column == model.DELETE_COLUMN) {
      // Rows being created get the inverted "create" checkbox instead of the "delete" one.
      if (attribute.create)
        return NOT_CREATE_EDITOR;
      return DELETE_EDITOR;
    }
    throw new UnsupportedOperationException("" + column);
  }

  /**
   * Checks run in a fixed precedence and the first match wins: delete column, label column,
   * unchanged multiple values, rows marked for deletion, conflicting names, the default column,
   * changed values, then plain text. For example, a deleted row whose name conflicts is struck
   * through rather than bold, because the deletion test comes first.
   */
  public TableCellRenderer getCellRenderer(int row, int column) {
    AttributeOperation attribute = model.getAttribute(row);
    if (column == model.DELETE_COLUMN) {
      // Rows that can't be written show a blank delete cell.
      if (!attribute.attributeWriteable)
        return RENDER_AS_EMPTY_CELL;
      if (attribute.create) {
        return RENDER_AS_INVERTED_CREATE;
      }
      return RENDER_AS_DELETE;
    }
    if (column == model.LABEL_COLUMN)
      return RENDER_AS_CHECKBOX;
    // Every remaining column holds an AttributeProperty.
    AttributeProperty property = (AttributeProperty) model.getValueAt(row, column);
    // A multiple-valued property shows the gray placeholder only until it is changed; after that
    // its new value is drawn like any other.
    if (property.multiple && !property.isChange()) {
      return RENDER_AS_MULTIPLE_VALUES;
    }
    if ((Boolean) attribute.isDelete.getValue()) {
      return RENDER_AS_DELETED;
    }
    if (column == model.NAME_COLUMN && model.isConflicting((String) attribute.name.getValue())) {
      return RENDER_AS_BOLD_STRING;
    }
    if (column == model.DEFAULT_COLUMN) {
      // The shared value renderer gets this row's type; it underlines changed values itself, since
      // this branch comes before the isChange test.
      RENDER_AS_VALUE.setType((AttributeType) attribute.type.getValue());
      return RENDER_AS_VALUE;
    }
    if (property.isChange()) {
      return RENDER_AS_UNDERLINED;
    }
    return RENDER_AS_STRING;
  }

  void setActiveNetworkSet(NetworkSet set) {
    NAME_EDITOR.editor.setActiveNetworkSet(set);
  }

  //cache of all needed TableCellRenderers. do not create new instances all the time!
  private final TableCellRenderer RENDER_AS_EMPTY_CELL = new EmptyCellRenderer(this);
  private final TableCellRenderer RENDER_AS_MULTIPLE_VALUES = new MultipleValuesRenderer(
      this);
  private final TableCellRenderer RENDER_AS_STRING = new StringRenderer(this);
  /**
   * Declared as ValueRenderer rather than the interface so getCellRenderer can call setType.
   */
  private final ValueRenderer RENDER_AS_VALUE = new ValueRenderer(this);
  private final TableCellRenderer RENDER_AS_BOLD_STRING = new BoldStringRenderer(
      this);
  private final TableCellRenderer RENDER_AS_DELETED = new DeletedRenderer(this);
  private final TableCellRenderer RENDER_AS_UNDERLINED = new UnderlinedRenderer(this);
  /**
   * Each checkbox renderer owns its own option item, because OptionRenderer overwrites its item's
   * value on every paint.
   */
  private final OptionRenderer RENDER_AS_CHECKBOX = new OptionRenderer(this,
      new BooleanOptionItem());
  private final OptionRenderer RENDER_AS_DELETE = new OptionRenderer(this,
      new BooleanOptionItem("delete"));
  private final OptionRenderer RENDER_AS_INVERTED_CREATE = new OptionRenderer(this,
      new NotCreateOptionItem());

  //only used from within the cell renderers
  final JLabel renderProperty(Object value, JLabel label) {
    // Unwraps the cell's AttributeProperty and renders its current value.
    return renderLabel(label, ((AttributeProperty) value).getValue());
  }

  //only used from within the cell renderers
  final JLabel renderLabel(JLabel label, Object newValue) {
    // Both branches set text and enabled state, since the label is shared and would otherwise keep
    // the previous cell's state; null shows a disabled "(no value)".
    if (newValue == null) {
      label.setText("(no value)");
      label.setEnabled(false);
    } else {
      label.setText(newValue.toString());
      label.setEnabled(true);
    }
    return label;
  }

  /**
   * NameEditor re-checks the name each time editing starts.
   */
  private final OptionEditor NAME_EDITOR = new NameEditor(this, new NameOptionItem(this));
  /**
   * The dropdown offers these seven types in this order.
   */
  private final OptionEditor TYPE_EDITOR = new OptionEditor(this,
      new DropdownOptionItem<AttributeType>(
          new AttributeType[] { AttributeType.Text, AttributeType.Binary,
              AttributeType.Decimal, AttributeType.Integer, AttributeType.TextList,
              AttributeType.IntegerList, AttributeType.DecimalList }));
  private final OptionEditor STRING_EDITOR = new OptionEditor(this,
      new TextOptionItem());
  private final OptionEditor BOOLEAN_EDITOR = new OptionEditor(this,
      new BooleanOptionItem());
  private final OptionEditor DELETE_EDITOR = new OptionEditor(this,
      new BooleanOptionItem("delete"));
  /**
   * Used for the delete column on rows being created.
   */
  private final OptionEditor NOT_CREATE_EDITOR = new OptionEditor(this,
      new NotCreateOptionItem());
  /**
   * Typed as ValueEditor so getCellEditor can call setType.
   */
  private final ValueEditor VALUE_EDITOR;

}
