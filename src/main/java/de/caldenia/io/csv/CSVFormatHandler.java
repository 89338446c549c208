package de.caldenia.io.csv;

import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;
import de.caldenia.io.csv.CSVIOHandler.NetworkTyp;
import de.caldenia.io.csv.format.CSVAdjacencyList;
import de.caldenia.io.csv.format.CSVAdjacencyMatrix;
import de.caldenia.io.csv.format.CSVEdgeList;
import de.caldenia.io.csv.format.CSVExtendedEdgeList;
import de.caldenia.io.csv.format.CSVFormat;
import de.caldenia.io.csv.format.CSVFormat.CSVFormatInfo;
import de.caldenia.io.csv.format.CSVNodeList;
import de.caldenia.util.Lang;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Builds the CSV formats from the user's choices. For link lists the preview gets two header rows,
 * the role of each column (source, target, link attribute, ignored) and the attribute type; the
 * other choices (node label attribute, value attribute, bipartite, type of the matrix values, link
 * attribute export) are made in the format's option panel. Input and output panels share the same
 * models, so both show the last choice.
 */
public class CSVFormatHandler {

  /** The role of a column of a link list. */
  public enum ColumnStatus {
    SOURCE("source"), TARGET("target"), ENABLED("link attribute"), DISABLED("ignore");

    private final String label;

    ColumnStatus(final String label) {
      this.label = label;
    }

    @Override
    public String toString() {
      return label;
    }
  }

  private static final String DEFAULT_LABEL_ATTRIBUTE = "id";
  private static final String DEFAULT_VALUE_ATTRIBUTE = "value";

  private final CSVPreviewTable table;
  private final CSVPreviewTable.TableHeader statusHeader;
  private final CSVPreviewTable.TableHeader typeHeader;

  private final DefaultComboBoxModel labelAttributes = new DefaultComboBoxModel(new Object[] { DEFAULT_LABEL_ATTRIBUTE });
  private final DefaultComboBoxModel valueAttributes = new DefaultComboBoxModel(new Object[] { DEFAULT_VALUE_ATTRIBUTE });
  private final DefaultComboBoxModel valueType = new DefaultComboBoxModel(
      new Object[] { AttributeType.Decimal, AttributeType.Integer, AttributeType.Text });
  private final JToggleButton.ToggleButtonModel bipartite = new JToggleButton.ToggleButtonModel();
  private final JToggleButton.ToggleButtonModel exportLinkAttributes = new JToggleButton.ToggleButtonModel();

  public CSVFormatHandler(final CSVIOHandler handler, final CSVPreviewTable table) {
    this.table = table;
    statusHeader = new ChoiceHeader(table, "column", ColumnStatus.ENABLED, ColumnStatus.values()) {
      @Override
      protected void setSize(final int newSize) {
        final int oldSize = getList().size();
        super.setSize(newSize);
        // the first two columns start as source and target, also when a changed delimiter adds them
        for (int i = oldSize; i < Math.min(2, newSize); i++) {
          getList().set(i, i == 0 ? ColumnStatus.SOURCE : ColumnStatus.TARGET);
        }
      }
    };
    typeHeader = new ChoiceHeader(table, "type", AttributeType.Text, AttributeType.values());
  }

  /** A header row whose cells choose one of fixed values. */
  private static class ChoiceHeader extends CSVPreviewTable.TableHeader {
    private final Object[] choices;

    ChoiceHeader(final CSVPreviewTable table, final String name, final Object def, final Object[] choices) {
      super(table, name, def);
      this.choices = choices;
    }

    @Override
    public boolean isEditable(final int col) {
      return true;
    }

    @Override
    public TableCellRenderer getRenderer(final int col) {
      return new CSVPreviewTable.ComboBoxCellRenderer();
    }

    @Override
    public TableCellEditor getEditor(final int col) {
      return new DefaultCellEditor(new JComboBox(choices));
    }
  }

  /**
   * Offers the node and link attributes of the network as label and value attributes.
   */
  public void setNetwork(final Network network) {
    if (network == null) {
      return;
    }
    fill(labelAttributes, network.getNodeAttributeManager().getAttributes(), DEFAULT_LABEL_ATTRIBUTE, null);
    // a link's identifier is no value (and a new network has it, so a read would overwrite it)
    fill(valueAttributes, network.getEdgeAttributeManager().getAttributes(), DEFAULT_VALUE_ATTRIBUTE,
        DEFAULT_LABEL_ATTRIBUTE);
  }

  private static void fill(final DefaultComboBoxModel model, final java.util.Set attributes, final String preferred,
      final String skipped) {
    final Object selected = model.getSelectedItem();
    final List<String> names = new ArrayList<>();
    for (final Object a : attributes) {
      if (!((AttributeStructure) a).getName().equals(skipped)) {
        names.add(((AttributeStructure) a).getName());
      }
    }
    Collections.sort(names);
    model.removeAllElements();
    for (final String n : names) {
      model.addElement(n);
    }
    if (names.isEmpty()) {
      model.addElement(preferred);
    }
    model.setSelectedItem(selected != null && names.contains(selected) ? selected
        : names.contains(preferred) ? preferred : model.getElementAt(0));
  }

  /** The header rows the preview shows for the format. */
  public List<CSVPreviewTable.TableHeader> getTableHeaders(final CSVFormatInfo format) {
    if (format == CSVFormatInfo.LINK_LIST) {
      final List<CSVPreviewTable.TableHeader> headers = new ArrayList<>();
      headers.add(statusHeader);
      headers.add(typeHeader);
      return headers;
    }
    return Collections.emptyList();
  }

  /** The panel with the format's own options for reading (input) or writing. */
  public JPanel getOptionPanel(final CSVFormatInfo format, final boolean input) {
    final JPanel panel = new JPanel(new GridBagLayout());
    final GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 5, 2, 5);
    c.anchor = GridBagConstraints.LINE_START;
    c.gridy = 0;
    switch (format) {
      case ADJACENCY_MATRIX:
        addRow(panel, c, "node label attribute", labelCombo());
        // a matrix read fills a new attribute of the chosen type
        if (input) {
          addRow(panel, c, "value type", new JComboBox(valueType));
        } else {
          addRow(panel, c, "value attribute", new JComboBox(valueAttributes));
        }
        addRow(panel, c, null, check(Lang.getString("io.adjacencyMatrix.networkTyp.bipartite"), bipartite));
        break;
      case ADJACENCY_LIST:
        addRow(panel, c, "node label attribute", labelCombo());
        break;
      case LINK_LIST:
        // a link list read names its nodes by the source column's name (renamed in the preview)
        if (!input) {
          addRow(panel, c, "node label attribute", labelCombo());
        }
        addRow(panel, c, null, check(Lang.getString("io.adjacencyMatrix.networkTyp.bipartite"), bipartite));
        if (!input) {
          addRow(panel, c, null, check("export link attributes", exportLinkAttributes));
        }
        break;
      default:
        break;
    }
    return panel;
  }

  private JComboBox labelCombo() {
    final JComboBox box = new JComboBox(labelAttributes);
    box.setEditable(true);
    return box;
  }

  private static JCheckBox check(final String text, final JToggleButton.ToggleButtonModel model) {
    final JCheckBox box = new JCheckBox(text);
    box.setModel(model);
    return box;
  }

  private static void addRow(final JPanel panel, final GridBagConstraints c, final String label,
      final java.awt.Component comp) {
    c.gridx = 0;
    if (label != null) {
      panel.add(new JLabel(label), c);
      c.gridx = 1;
    }
    panel.add(comp, c);
    c.gridy++;
  }

  /** The reader or writer of the format for the network, with the current choices. */
  public CSVFormat getCSVFormat(final CSVFormatInfo format, final Network network, final CSVCommonParameters parameters) {
    final String label = String.valueOf(labelAttributes.getSelectedItem());
    final NetworkTyp typ = bipartite.isSelected() ? NetworkTyp.BIPARTITE : NetworkTyp.NOT_BIPARTITE;
    switch (format) {
      case ADJACENCY_MATRIX:
        return new CSVAdjacencyMatrix(network, parameters, String.valueOf(valueAttributes.getSelectedItem()), label, typ,
            (AttributeType) valueType.getSelectedItem());
      case ADJACENCY_LIST:
        return new CSVAdjacencyList(network, parameters, label);
      case LINK_LIST:
        final List names = new ArrayList();
        for (int i = 0; i < statusHeader.getList().size(); i++) {
          names.add(table.getFileColumnName(i));
        }
        return new CSVEdgeList(network, parameters, exportLinkAttributes.isSelected(), label, typ,
            statusHeader.getList(), typeHeader.getList(), names);
      case NODE_LIST:
        return new CSVNodeList(network, parameters);
      default:
        return new CSVExtendedEdgeList(network, parameters);
    }
  }
}
