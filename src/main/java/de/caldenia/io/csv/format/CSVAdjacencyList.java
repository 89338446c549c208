/*
 * Converts a network to and from an adjacency-list CSV, where each row holds a node's label
 * followed by the labels of its neighbours. Writing emits a header with the node and edge counts,
 * then one row per node in the order of a NodeNumbering sorted on the label attribute. Reading
 * ignores the header and creates nodes lazily by label, so labels act as node identity and rows
 * may come in any order.
 */
package de.caldenia.io.csv.format;

import com.opencsv.ICSVWriter;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.io.csv.CSVCommonParameters;
import de.caldenia.util.NodeNumbering;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import de.caldenia.attributes.AttributeStructure.AttributeType;

public class CSVAdjacencyList extends CSVFormat {

  public static final String DEFAULT_NODE_ATTR_NAME = "id";

  private NodeNumbering numbering;
  /**
   * The label attribute named by the caller, or "id" when the network has no node attribute of
   * that name.
   */
  final AttributeInterface labelAttr;

  /**
   * Maps each label string read so far to the node created for it; only getNodeForID fills it.
   */
  private Map index2Node;

  public CSVAdjacencyList(final Network network, final CSVCommonParameters options, String labelAttrName) {
    super(network, options);

    if (!this.network.getNodeAttributeManager().isAttribute(labelAttrName)) {
      labelAttrName = DEFAULT_NODE_ATTR_NAME;
    }
    labelAttr = (AttributeInterface) this.network.getNodeAttributeManager().getAttribute(labelAttrName);

    // Numeric label types sort by value and all others case-insensitively, so Integer labels 9 and
    // 10 come out 9, 10, while the same text labels come out "10", "9".
    numbering = new NodeNumbering(this.network.getGraph2D(), new Comparator<q>() {
      public int compare(q v, q w) {
        if (v.equals(w)) {
          return 0;
        }
        if (labelAttr.getType() == AttributeType.Decimal
            || labelAttr.getType() == AttributeType.Integer) {
          return Double.compare(labelAttr.getDouble(v), labelAttr.getDouble(w));
        }
        return labelAttr.getString(v).compareToIgnoreCase(labelAttr.getString(w));
      }
    });

    index2Node = new HashMap();

  }

  @Override
  public void writeHeader(final ICSVWriter writer) {
    int nodes = network.getGraph2D().nodeCount();
    int edges = network.getGraph2D().edgeCount();
    writer.writeNext(new String[] { String.valueOf(nodes), String.valueOf(edges) });
  }

  @Override
  public void writeBody(final ICSVWriter writer) {

    for (q v : numbering.getArray()) {
      e outE;
      if (options.directedEdgesEnabled) {
        outE = network.outEdges(v);
      } else {
        // Undirected output takes every incident edge, so each edge appears on the rows of both
        // endpoints.
        outE = network.edges(v);
      }
      String[] line = new String[outE.size() + 1];
      // A null label becomes an empty cell rather than the text "null".
      line[0] = Objects.toString(labelAttr.get(v), "");
      int i = 1;
      while (outE.ok()) {
        d e = outE.edge();
        line[i] = Objects.toString(labelAttr.get(network.opposite(e, v)), "");
        ++i;
        outE.next();
      }
      writer.writeNext(line);

    }
  }

  @Override
  public void readHeader(final String[] line) {
    
  }

  @Override
  public void readLine(final String[] line) {
    if (line == null || line.length == 0) {
      //eof or empty
      return;
    }
    q v = getNodeForID(line[0]);
    for (int i=1; i<line.length;++i) {
      q w = getNodeForID(line[i]);
      // Undirected input lists each edge from both ends, so an edge already present in either
      // direction is skipped rather than doubled.
      if (options.directedEdgesEnabled || !hasEdge(v,w)) {
        network.createEdge(v,w, options.directedEdgesEnabled);
      }    
    }
  }

  private boolean hasEdge(q v, q w) {
    bt g2d = network.getGraph2D();
    return g2d.containsEdge(w, v) || g2d.containsEdge(v,w);
  }
  
  private q getNodeForID(String label) {
    if (!index2Node.containsKey(label)) {
      q v = network.getGraph2D().createNode();
      index2Node.put(label, v);
      labelAttr.set(v,label);
      return v;
    }
    return (q) index2Node.get(label);
  }

  @Override
  public void finish() {
  }

  @Override
  public CSVFormatInfo getFormatInfo() {
    return CSVFormat.CSVFormatInfo.ADJACENCY_LIST;
  }
}
