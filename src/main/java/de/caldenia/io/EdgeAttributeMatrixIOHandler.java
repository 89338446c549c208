package de.caldenia.io;

import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.exceptions.CsvException;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.IOOptionsDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Import of an edge attribute matrix. The file must be in csv format.
 */
public class EdgeAttributeMatrixIOHandler implements InputHandler {
  private static final Logger logger = Logger
      .getLogger(EdgeAttributeMatrixIOHandler.class);

  // 0 represents the no edge value in the csv file (used as default)
  static final String DEFAULT_NO_EDGE_MARKER = "0";
  // 1 represents the edge value in the csv file (used as default)
  static final String DEFAULT_EDGE_MARKER = "1";
  /**
   * Passed as the default value when the edge attribute is created.
   */
  private static final String DEFAULT_EDGE_ATTRIBUTE_VALUE = "0";

  private final String noEdgeMarker;
  private final String edgeMarker;

  private final EdgeAttributeMatrixIOOptions inputOptions;

  /**
   * The network working with
   */
  private Network network;
  /**
   * Mapping of the nodes by their indentifier.
   */
  private HashMap nodesByAttributeValue;
  /**
   * Mapping matrixindex to node.
   */
  private q[] nodesByAttributeMatrixIndex;
  /**
   * The attribute computed by loading the file.
   */
  private AttributeInterface edgeAttribute;

  private AttributeInterface nodeIdAttribute;

  /**
   * When true, a cell with a value for a node pair without an edge creates that edge; when false
   * the cell is only logged.
   */
  private boolean createMissingEdges = true;
  /**
   * Starts empty; while empty, read uses the options' value attribute name current at that read.
   */
  private String attributeName;

  public EdgeAttributeMatrixIOHandler() {
    this.noEdgeMarker = DEFAULT_NO_EDGE_MARKER;
    this.edgeMarker = DEFAULT_EDGE_MARKER;
    this.inputOptions = new EdgeAttributeMatrixIOOptions(this, true);
    this.attributeName = "";
  }

  public boolean canRead() {
    return true;
  }

  public boolean isInputOptionsEnabled() {
    return true;
  }

  public String getFileFormatDescription() {
    return "edge attribute matrix files";
  }

  public String getFileFormatID() {
    return "fileType.csvMatrix";
  }

  public IOOptions getInputOptions() {
    return this.inputOptions;
  }

  public String[] getFileNameExtensions() {
    return new String[] { "csv", "txt" };
  }

  public boolean isLayoutEnabled() {
    return false;
  }

  /**
   * Reads a square matrix with one row and one column per node, plus an optional label row and
   * label column. Every cell other than the no-edge marker sets its value on the edge from the row
   * node to the column node (or on an undirected edge between them). Per-read fields are cleared
   * afterwards, also on failure.
   */
  public void read(final InputStream instream, final Network net)
      throws IOException {
    if (net == null) {
      throw new IOException("No network specified.");
    }
    if (instream == null) {
      throw new IOException("No instream specified.");
    }

    this.network = net;

    try (Reader csvContent = Helper4IO.createBufferedStreamReader(instream);
        CSVReader csvReader = new CSVReaderBuilder(csvContent)
            .withCSVParser(
                new CSVParserBuilder()
                    .withSeparator(inputOptions.getCellDelimiter())
                    .withQuoteChar(inputOptions.getTextFrameDelimiter()).build())
            .build()) {

      // The whole file is read and checked first, so a matrix of the wrong size throws before the
      // edge attribute is created.
      final List matrix = csvReader.readAll();
      checkMatrixConsistency(matrix);
      final String name = attributeName.length() == 0
          ? inputOptions.getValueAttributeName() : attributeName;
      edgeAttribute = (AttributeInterface) net.getEdgeAttributeManager().createAttribute(
          name, inputOptions.getAttributeType(),
          DEFAULT_EDGE_ATTRIBUTE_VALUE);
      nodeIdAttribute = (AttributeInterface) this.network.getNodeAttributeManager().getAttribute(
          inputOptions.getLabelAttributeName());

      nodesByAttributeValue = getAttributeValueToNodeMapping();
      // Position k holds the node of the k-th data row and column, counted after any label row or
      // column.
      nodesByAttributeMatrixIndex = new q[this.network.getGraph2D().N()];

      final int[] startIndex = getAttributeMatrixIndexToNodeMapping(matrix,
          nodesByAttributeMatrixIndex);

      // Rows and columns are shifted by the label offsets; with both labels enabled, cell [2][3]
      // links the nodes at positions 1 and 2.
      for (int i = startIndex[0]; i < matrix.size(); i++) {
        for (int j = startIndex[1]; j < ((String[]) matrix.get(i)).length; j++) {
          final q current = nodesByAttributeMatrixIndex[i
              - startIndex[0]];
          final q next = nodesByAttributeMatrixIndex[j
              - startIndex[1]];

          final String attributeValue = ((String[]) matrix.get(i))[j];
          // Only the exact marker text, ignoring case, means no edge; an empty cell or a text like
          // 0.0 is stored as a value.
          if (attributeValue.equalsIgnoreCase(noEdgeMarker))
            continue;

          d currentEdge = current.a(next);
          // An undirected edge is found from either end.
          if (currentEdge == null) {
            final d backEdge = next.a(current);
            if (backEdge != null && !net.isDirected(backEdge))
              currentEdge = backEdge;
          }
          // A null result means the two nodes have no edge yet.
          if (currentEdge != null) {
            edgeAttribute.set(currentEdge, attributeValue);
          } else {
            if (createMissingEdges) {
              // The new edge runs from the row node to the column node.
              final d newEdge = net.getGraph2D().createEdge(current,
                  next);
              edgeAttribute.set(newEdge, attributeValue);
            } else {
              // With edge creation disabled, the cell is reported and its value dropped.
              logger.debug("edge (" + current + ", " + next
                  + ") not existing (matrix value " + attributeValue + ")");
              System.out.println("edge (" + current + ", " + next
                  + ") not existing (matrix value " + attributeValue + ")");
            }
          }
        }
      }
    } catch (final CsvException e) {
      // Parser errors are passed on as IOException, the only checked exception read declares.
      throw new IOException("CSV reading failed", e);
    } finally {
      // Runs on success and failure alike, so no network or attribute is held between reads.
      cleanUp();
    }
  }

  /**
   * Only per-read state is reset; attributeName and createMissingEdges keep their values for the
   * next read.
   */
  private void cleanUp() {
    this.network = null;
    this.edgeAttribute = null;
    this.nodeIdAttribute = null;
    this.nodesByAttributeValue = null;
    this.nodesByAttributeMatrixIndex = null;
  }

  /**
   * rowLength is the number of cells per row and grows by the row label cell; columnLength is the
   * number of rows and grows by the label row. Example: 3 nodes with both labels need 4 rows of 4
   * cells each.
   */
  private void checkMatrixConsistency(final List matrix) throws IOException {
    int rowLength = network.getGraph2D().N();
    int columnLength = network.getGraph2D().N();
    if (inputOptions.isRowLabelsEnabled())
      rowLength++;
    if (inputOptions.isColumnLabelsEnabled())
      columnLength++;
    // test for malformed input
    // check that the matrix has one row and one column per node, plus the
    // optional label row and label column
    if (matrix.size() != columnLength) {
      throw new IOException("Given attribute matrix has not the same"
          + " number of rows than nodes in the networks.");
    }
    for (String[] row : (List<String[]>) matrix) {
      if (row.length != rowLength) {
        throw new IOException("Given attribute matrix has at least one row which"
            + " does not have the same number of elements as the number of nodes in the network.");
      }
    }
  }

  /**
   * Creates a map which has as keys the identifier (using the Object.toString()
   * function) and as values the nodes.
   * 
   * @return <code>HashMap</code> which has as keys the identifier (using the
   *         Object.toString() function) and as values the nodes.
   * @throws IOException if a node has no identifier or shares it with another
   *         node
   */
  private HashMap getAttributeValueToNodeMapping() throws IOException {
    final HashMap map = new HashMap();
    for (final q node : network.getGraph2D().getNodeArray()) {
      final Object value = nodeIdAttribute.get(node);
      if (value == null) {
        throw new IOException("Node " + node + " has no value in the given attribute!");
      }

      // Labels in the file are compared with this text exactly, so case and surrounding spaces
      // must match.
      String mapKey = value.toString();
      if (map.containsKey(mapKey)) {
        throw new IOException("Node " + node + " has the same indentifier value"
            + " as node " + map.get(mapKey));
      }
      map.put(value.toString(), node);
    }
    return map;
  }

  /**
   * Creates a mapping between the position in the matrix and the nodes.
   * Generally: i = position in row/column ; value = matrix[x][y] whereby 0<=x<i
   * & 0<=y<i
   * 
   * @return the first row and the first column of the matrix that hold values
   * @throws IOException if a label or id matches no node
   */
  private int[] getAttributeMatrixIndexToNodeMapping(final List matrix,
      final q[] indexToNodeMap) throws IOException {
    // Holds the first data row and the first data column.
    final int[] startIndex = new int[] { 0, 0 };

    // Without labels the k-th row and column belong to the node whose id text is k, counted from
    // 1; for 3 nodes the ids must be 1, 2 and 3.
    if (!inputOptions.isColumnLabelsEnabled()
        && !inputOptions.isRowLabelsEnabled()) {
      for (int i = 1; i <= this.network.getGraph2D().N(); i++) {
        final q node = (q) nodesByAttributeValue
            .get(new Integer(i).toString());
        if (node != null) {
          indexToNodeMap[i - 1] = node;
        } else {
          throw new IOException("Found no node with id " + i);
        }
      }
    }

    boolean identifierInFirstRow = false;
    // The label row names the node of each data column; data rows take the same order.
    if (inputOptions.isColumnLabelsEnabled()) {
      startIndex[0] = 1;
      String[] firstLine = (String[]) matrix.get(0);
      // With row labels too, the first cell of the label row is a corner cell and is skipped.
      startIndex[1] = inputOptions.isRowLabelsEnabled() ? 1 : 0;
      for (int i = startIndex[1]; i < firstLine.length; i++) {
        q node = (q) nodesByAttributeValue.get(firstLine[i]);
        if (node != null) {
          indexToNodeMap[i - startIndex[1]] = node;
        } else {
          throw new IOException("Found no node with attribute value "
              + firstLine[i]);
        }
      }
      identifierInFirstRow = true;
    }
    if (inputOptions.isRowLabelsEnabled()) {
      startIndex[1] = 1;
      // When the label row has set the mapping, row labels are not read; the k-th data row is
      // taken to be the node of the k-th data column.
      if (identifierInFirstRow)
        return startIndex;
      // Only row labels: the first cell of every row names the node of that row and of the
      // matching column.
      for (int i = inputOptions.isColumnLabelsEnabled() ? 1 : 0; i < matrix
          .size(); i++) {
        q node = (q) nodesByAttributeValue
            .get(((String[]) matrix.get(i))[0]);
        if (node != null) {
          indexToNodeMap[inputOptions.isColumnLabelsEnabled() ? i - 1 : i] = node;
        } else {
          throw new IOException("Found no node with attribute value "
              + ((String[]) matrix.get(i))[0]);
        }
      }
    }
    return startIndex;
  }

  /**
   * Opens a dialog and asks the user to set the import options. Export is not
   * supported.
   * 
   * @return the button pressed in the dialog, or 1 for an attempted export
   */
  public int setOption(final boolean input) {
    // Only input opens the dialog; for export the status bar is told and 1 is returned.
    if (input) {
      return new IOOptionsDialog(inputOptions, Mediator.getInstance()
          .getWindow()).getPressedButton();
    } else {
      Mediator.getInstance().getWindow()
          .setStatus("edge attribute matrix export not supported");
      logger.debug("attempted export of attribute to csv matrix");
      return 1;
    }
  }

  public boolean getCreateMissingEdges() {
    return createMissingEdges;
  }

  public void setCreateMissingEdges(final boolean create) {
    createMissingEdges = create;
  }

  /**
   * An empty name makes the next read use the options' value attribute name; null must not be
   * passed, as read calls length() on it.
   */
  public void setAttributeName(final String newAttrName) {
    attributeName = newAttrName;
  }

  public boolean doLayoutAfterLoading() {
    return false;
  }
}
