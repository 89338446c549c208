/*
 * Holds the settings for reading or writing an edge attribute matrix as CSV and builds the option
 * structure from which the handler and the dialog take them. The input flag chosen at construction
 * decides which fields exist: input offers an attribute type choice and fixes the node label and
 * value attribute names, while export offers lists of the network's node and edge attributes. The
 * structure is rebuilt from defaults by setNetwork and by each getOptionHandler call. The getters
 * and setters work on the current structure, and retrieveConfiguration and storeConfiguration copy
 * its values to and from a configuration under keys prefixed with the dialogID field.
 */
package de.caldenia.io;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.base.Network;
import de.caldenia.util.Lang;

import java.io.IOException;
import java.util.List;

import org.apache.commons.configuration2.Configuration;
import org.calderio.graphml.M.M;
import org.calderio.graphml.M.ac;
import org.calderio.graphml.M.ae;
import org.calderio.graphml.M.l;
import org.calderio.graphml.M.r;

/**
 * The input flag, kept in the inherited isForInput, is fixed at construction; the edge attribute
 * matrix handler creates its instance with true, so in that use the export branches never run.
 */
public class EdgeAttributeMatrixIOOptions extends AbstractIOOptions {
  /**
   * Constants used for setting the attribute name to generated or predefined
   * attributes.
   */
  static final String DEFAULT_NODE_ATTR_NAME = "id";
  static final String DEFAULT_EDGE_ATTR_NAME = "csv value";
  static final AttributeType DEFAULT_EDGE_ATTRIBUTETYPE = AttributeType.Text;

  /**
   * Used only for its file format description, which starts the title of each built option
   * structure.
   */
  private final EdgeAttributeMatrixIOHandler handler;
  private Network network; // can be null, supports choice of user attribute

  /**
   * Assigned only when export options are built; for input both stay null.
   */
  private M nodeAttr, edgeAttr;

  /**
   * Prefix for the configuration keys, so a stored value is read back as, for example,
   * csvEdgeAttributeMatrix.rowLabels; it differs from the ids that getDialogID returns.
   */
  private final String dialogID;

  /**
   * Builds no option structure; that first happens in setNetwork or getOptionHandler.
   */
  public EdgeAttributeMatrixIOOptions(final EdgeAttributeMatrixIOHandler handler,
      final boolean input) {
    this.handler = handler;
    isForInput = input;
    dialogID = "csvEdgeAttributeMatrix";
  }

  /**
   * Rebuilds at once so that the export lists can include this network's attribute names; values
   * set on the previous structure are not carried over.
   */
  void setNetwork(final Network network) {
    this.network = network;
    createOptionHandler();
  }

  /**
   * The character is stored as a one-character string, so ';' becomes ";".
   */
  void setCellDelimiter(final char c) {
    ((M) oh.i(Lang.getString("io.adjacencyMatrix.cellDelimiter"))).a((Object) (c
        + ""));
  }

  boolean isMergeCellDelimiters() {
    return oh.e(Lang.getString("io.adjacencyMatrix.mergeCellDelimiters"));
  }

  void setMergeCellDelimiters(final boolean enabled) {
    oh.i(Lang.getString("io.adjacencyMatrix.mergeCellDelimiters")).a(
        Boolean.valueOf(enabled));
  }

  void setTextFrameDelimiter(final char c) {
    ((M) oh.i(Lang.getString("io.adjacencyMatrix.textframe")))
        .a((Object) (c + ""));
  }

  /**
   * Compares the selected entry with the localized decimal label; the text entry, or any other
   * value, yields Text.
   */
  AttributeType getAttributeType() {
    if (((M) oh.i(Lang.getString("io.adjacencyMatrix.attrTypes")))
        .c().equals(Lang.getString("attrbsDialog.type.decimal"))) {
      return AttributeType.Decimal;
    } else {
      return AttributeType.Text;
    }
  }

  /**
   * For input the name is fixed to id, whatever the dialog shows; the handler looks up the node
   * attribute of that name and fails on a node with no value or with a value shared by another
   * node.
   */
  String getLabelAttributeName() {
    // predefined nodeAttrName used for import
    if (isForInput)
      return DEFAULT_NODE_ATTR_NAME;

    return ((M) oh.i(Lang.getString("io.adjacencyMatrix.labelAttrName")))
        .c();
  }

  /**
   * For input, the edge attribute the handler creates gets this name only when the handler was not
   * given a name of its own.
   */
  String getValueAttributeName() {
    // predefined edgeAttrName used for import
    if (isForInput)
      return DEFAULT_EDGE_ATTR_NAME;

    return ((M) oh.i(Lang.getString("io.adjacencyMatrix.valueAttrName")))
        .c();
  }

  /**
   * When on, the handler expects one extra cell at the start of each row, holding that row node's
   * identifier.
   */
  boolean isRowLabelsEnabled() {
    return oh.e(Lang.getString("io.adjacencyMatrix.rowLabels"));
  }

  void setRowLabelsEnabled(final boolean enabled) {
    oh.i(Lang.getString("io.adjacencyMatrix.rowLabels")).a(
        Boolean.valueOf(enabled));
  }

  /**
   * When on, the handler expects an extra first row that holds the identifiers of the column
   * nodes.
   */
  boolean isColumnLabelsEnabled() {
    return oh.e(Lang.getString("io.adjacencyMatrix.columnLabels"));
  }

  void setColumnLabelsEnabled(final boolean enabled) {
    oh.i(Lang.getString("io.adjacencyMatrix.columnLabels")).a(
        Boolean.valueOf(enabled));
  }

  /**
   * Always starts from a new structure, so every option returns to its default here: preset,
   * delimiter, text frame and type at index 0, and both label flags off.
   */
  private void createOptionHandler() {
    oh = new ae(handler.getFileFormatDescription() + " "
        + Lang.getString("io.adjacencyMatrix.format"));

    // create options that are visible for the user
    oh.j(Lang.getString("io.adjacencyMatrix.format"));
    // create the structure for the configuration
    final ac dataGroup = new ac();
    final ac fileGroup = new ac();
    fileGroup.a("OptionGroup.title",
        Lang.getString("io.adjacencyMatrix.format.file"));
    dataGroup.a("OptionGroup.title",
        Lang.getString("io.adjacencyMatrix.format.data"));
    // The type entries are ordered text, then decimal, so index 0 makes text the default.
    if (isForInput) {
      // Build the input options
      // Selecting the AttributeType is only supported for input
      final String[] types = Lang.getStrings(new String[] {
          "attrbsDialog.type.text", "attrbsDialog.type.decimal"
      });

      dataGroup.a(oh.a(Lang.getString("io.adjacencyMatrix.attrTypes"),
          // attribute types
          types, 0));
    } else {
      // Build the export options
      // the NodeAttr is for selecting the node ids

      nodeAttr = oh.a(Lang.getString("io.adjacencyMatrix.labelAttrName"));

      // the EdgeAttr is for selecting the edges for which the values are
      // exported
      edgeAttr = oh.a(Lang.getString("io.adjacencyMatrix.valueAttrName"),
          new String[] {
            Lang.getString("io.adjacencyMatrix.option.default")
          }, 0);

      // Without a network, no attribute names are added to either list.
      if (network != null) {
        final java.util.Set nodeAttributes = network
            .getNodeAttributeManager().getAttributes(AttributeCategory.Simple);
        final String[] attributeNames = Helper4Attributes
            .getAttributeNames(nodeAttributes);
        // Only attributes of the simple category are listed.
        for (final String attributeName : attributeNames) {
          nodeAttr.b(attributeName);
        }
        // set default node attribute.
        nodeAttr.a(0);

        final java.util.Set edgeAttributes = network
            .getEdgeAttributeManager().getAttributes(AttributeCategory.Simple);
        final String[] edgeAttributeNames = Helper4Attributes
            .getAttributeNames(edgeAttributes);
        for (final String attributeName : edgeAttributeNames) {
          edgeAttr.b(attributeName);
        }
        // set default edge attribute.
        edgeAttr.a(0);
      }
      dataGroup.a(nodeAttr);
      dataGroup.a(edgeAttr);
    }

    dataGroup
        .a(oh.a(Lang.getString("io.adjacencyMatrix.rowLabels"), false));
    dataGroup.a(oh.a(Lang.getString("io.adjacencyMatrix.columnLabels"),
        false));

    final M preset = oh.a(
        Lang.getString("io.adjacencyMatrix.preset"), PRE_SET_FOR, 0);

    fileGroup.a(preset);

    final M cellDelimiter = oh.a(
        Lang.getString("io.adjacencyMatrix.cellDelimiter"), CELL_DELIMITERS, 0);
    final M textFrame = oh.a(
        Lang.getString("io.adjacencyMatrix.textframe"), TEXTFRAME, 0);

    fileGroup.a(cellDelimiter);
    fileGroup.a(textFrame);

    // Only input dialogs show a preview of the file; if reading it fails, a fixed message is shown
    // instead.
    if (isForInput) {
      oh.j(Lang.getString("io.adjacencyMatrix.fileView"));
      try {
        oh.b(getFileAsString());
      } catch (final IOException e) {
        oh.b("Open File failed.");
      }
    }

    final l
        groupGenerator = new l(oh);
    // link the cell delimiter and the text frame to the user defined preset
    final r
        userDefined = groupGenerator.a(preset, Lang
            .getString("io.adjacencyMatrix.preset.userDefined"));

    groupGenerator.a(userDefined, cellDelimiter);
    groupGenerator.a(userDefined, textFrame);
  }

  @Override
  public String getDialogID() {
    if (isForInput) {
      return "io.edgeAttributeMatrix.in";
    } else {
      return "io.edgeAttributeMatrix.out";
    }

  }

  /**
   * Rebuilds on each call, so the preview and, for export, the attribute lists reflect the state
   * at this call, and values applied to the old structure are dropped.
   */
  @Override
  public ae getOptionHandler() {
    createOptionHandler();
    return oh;
  }

  @Override
  public void retrieveConfiguration(final Configuration props) {
    // Each key is applied only when present, so a missing key keeps the current value; the preset,
    // type and attribute choices are read back with getInt and the label flags with getBoolean.
    super.retrieveConfiguration(props);

    // every dialog has a preset
    if (props.getProperty(dialogID + ".preset") != null) {
      ((M) oh.i(Lang
          .getString("io.adjacencyMatrix.preset")))
          .a(props.getInt(dialogID + ".preset"));
    }

    if (props.getProperty(dialogID + ".rowLabels") != null) {
      oh.a(Lang
          .getString("io.adjacencyMatrix.rowLabels"), Boolean.valueOf(props
          .getBoolean(dialogID + ".rowLabels")));
    }
    if (props.getProperty(dialogID + ".columnLabels") != null) {
      oh.a(Lang
          .getString("io.adjacencyMatrix.columnLabels"), Boolean.valueOf(props
          .getBoolean(dialogID + ".columnLabels")));
    }

    // The type is restored only for input and the two attribute choices only for export, matching
    // what storeConfiguration writes.
    if (isForInput) {
      if (props.getProperty(dialogID + ".attrTypes") != null) {
        ((M) oh.i(Lang
            .getString("io.adjacencyMatrix.attrTypes")))
            .a(props.getInt(dialogID + ".attrTypes"));
      }
    } else {
      if (props.getProperty(dialogID + ".labelAttrName") != null) {
        ((M) oh.i(Lang
            .getString("io.adjacencyMatrix.labelAttrName")))
            .a(props.getInt(dialogID + ".labelAttrName"));
      }
      if (props.getProperty(dialogID + ".valueAttrName") != null) {
        ((M) oh.i(Lang
            .getString("io.adjacencyMatrix.valueAttrName")))
            .a(props.getInt(dialogID + ".valueAttrName"));
      }
    }
  }

  @Override
  public void storeConfiguration(final Configuration props) {
    // The preset and both label flags are always written; the remaining keys depend on the input
    // flag, as in retrieveConfiguration.
    super.storeConfiguration(props);

    props.setProperty(dialogID + ".preset", oh.g(Lang
        .getString("io.adjacencyMatrix.preset")));
    props.setProperty(dialogID + ".rowLabels", oh.h(Lang
        .getString("io.adjacencyMatrix.rowLabels")));
    props.setProperty(dialogID + ".columnLabels", oh.h(Lang
        .getString("io.adjacencyMatrix.columnLabels")));
    if (isForInput) {
      props.setProperty(dialogID + ".attrTypes", oh.g(Lang
          .getString("io.adjacencyMatrix.attrTypes")));
    } else {
      props.setProperty(dialogID + ".labelAttrName", oh.g(Lang
          .getString("io.adjacencyMatrix.labelAttrName")));
      props.setProperty(dialogID + ".valueAttrName", oh.g(Lang
          .getString("io.adjacencyMatrix.valueAttrName")));
    }
  }

  /**
   * Returns false when any two of the three names are equal, true otherwise.
   */
  boolean validSettings(final String labelAttribute, final String valueAttribute,
      final String newNodePosAttribute) {

    // Objects.equals treats two nulls as equal, so two missing names also give false; for example
    // id, id, x gives false, while id, value, x gives true.
    if (java.util.Objects.equals(labelAttribute, valueAttribute)
        || java.util.Objects.equals(labelAttribute, newNodePosAttribute)) {
      return false;
    } else if (java.util.Objects.equals(valueAttribute, newNodePosAttribute)) {
      return false;
    }
    return true;
  }

}
