/*
 * Converts a network to and from an adjacency-matrix CSV, either square over all nodes or
 * bipartite, with header columns as one node set and rows as the other. Writing emits a header of
 * node labels and then one row per node, both in label-sorted NodeNumbering order, with one cell
 * per node holding an edge value or a 0/1 marker. Reading expects readHeader, then readLine for
 * each row, then finish. Nodes are created by position into index2Node or the two bipartite lists,
 * and sizes records how many cells each row consumed. finish compares those counts and
 * doubleEdgeCount to warn about incomplete or asymmetric input.
 */
package de.caldenia.io.csv.format;

import com.opencsv.ICSVWriter;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;
import de.caldenia.io.csv.CSVCommonParameters;
import de.caldenia.io.csv.CSVIOHandler;
import de.caldenia.io.csv.CSVIOHandler.NetworkTyp;
import de.caldenia.util.Lang;
import de.caldenia.util.NodeNumbering;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

public class CSVAdjacencyMatrix extends CSVFormat{

  static final String DEFAULT_EDGE_ATTR_NAME = "csv value";
  
  private static Logger logger = Logger.getLogger(CSVIOHandler.class);
  
  private static final String DEFAULT_NO_EDGE_MARKER = "0";
  private static final String DEFAULT_EDGE_MARKER = "1";

  
  private static final String BIPARTITE_ATTRIBUTE_LABEL = Lang.getString("io.adjacencyMatrix.networkTyp.bipartite");
  private static final String BIPARTITE_ATTRIBUTE_ROW_VALUE = Lang.getString("io.adjacencyMatrix.bipartite.row");
  private static final String BIPARTITE_ATTRIBUTE_COLUMN_VALUE = Lang.getString("io.adjacencyMatrix.bipartite.column");
  
  static final String DEFAULT_NODE_ATTR_NAME = "id";

  private NodeNumbering numbering;

  private final String noEdgeMarker;
  private final String edgeMarker;
  /**
   * Fixed when the object is built, so header and body rows are this wide plus an optional label
   * column.
   */
  private final int nodeCount;
  private AttributeInterface valueAttr;
  final AttributeInterface labelAttr;
  
  /**
   * Nodes of a square matrix by position; index i serves as both the i-th column and the i-th row.
   */
  private ArrayList index2Node;
  /**
   * Bipartite column nodes, taken from the header or generated with alphabetic ids.
   */
  private ArrayList index2NodeSet1;
  /**
   * Bipartite row nodes, one added per readLine call.
   */
  private ArrayList index2NodeSet2;
  /**
   * Counted in createEdge; finish compares it with the edge count for the symmetry warning.
   */
  private int doubleEdgeCount;
  /**
   * One entry per row read, giving the number of cells not skipped; its size is also the index of
   * the next row.
   */
  private final ArrayList sizes;
  
  private String valueAttrName;
  private String labelAttrName;
  private final NetworkTyp networkTyp;
  private final AttributeType attrType;

  // shared by all rows so generated ids keep counting across lines
  private final BipartiteIDGenerator idGenerator = new BipartiteIDGenerator();
  
  public CSVAdjacencyMatrix(final Network network, final CSVCommonParameters options, String valueAttrName, String labelAttrName, NetworkTyp networkTyp, AttributeType attrType) {
    super(network, options);
    this.valueAttrName = valueAttrName;
    this.labelAttrName = labelAttrName;
    this.networkTyp = networkTyp;
    this.attrType = attrType;

    noEdgeMarker = DEFAULT_NO_EDGE_MARKER;
    edgeMarker = DEFAULT_EDGE_MARKER;
    nodeCount = this.network.getGraph2D().nodeCount();
    
    
    if (!this.network.getEdgeAttributeManager().isAttribute(this.valueAttrName)) {
      this.valueAttrName = DEFAULT_EDGE_ATTR_NAME;
    }
    valueAttr = (AttributeInterface) this.network.getEdgeAttributeManager().getAttribute(this.valueAttrName);


    if (!this.network.getNodeAttributeManager().isAttribute(this.labelAttrName)) {
      this.labelAttrName = DEFAULT_NODE_ATTR_NAME;
    }
    labelAttr = (AttributeInterface) this.network.getNodeAttributeManager().getAttribute(this.labelAttrName);
    
    
    // Same ordering as the list format: numeric labels by value, others case-insensitively.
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
    
    index2Node =    new ArrayList(32);
    index2NodeSet1 = new ArrayList();
    index2NodeSet2 = new ArrayList();
    
    doubleEdgeCount = 0;

    sizes = new ArrayList();
  }

  @Override
  public void writeHeader(final ICSVWriter writer) {
    int start = 0;
    String[] line;
    
    if (options.rowLabelsEnabled) {
      line = new String[nodeCount + 1];
      // The top-left corner cell stays empty when each row starts with a label.
      line[0] = "";
      start = 1;
    } else {
      line = new String[nodeCount];
    }
    
    for (q v : numbering.getArray()) {
      line[start++] = Objects.toString(labelAttr.get(v), "");
    }
    writer.writeNext(line);
  }

  @Override
  public void writeBody(final ICSVWriter writer) {
    for (q v : numbering.getArray()) {
      int start = 0;
      String[] line;
      
      if (options.rowLabelsEnabled) {
        line = new String[nodeCount + 1];
        line[0] = Objects.toString(labelAttr.get(v), "");
        start = 1;
      } else {
        line = new String[nodeCount];
      }

      // Every cell starts as the no-edge marker, and only out-edges overwrite cells.
      for (int i = 0; i < line.length - start; ++i) {
        line[i + start] = noEdgeMarker;
      }
      
      e outE = network.outEdges(v);
      while (outE.ok()) {
        d e = outE.edge();
        // The neighbour's position in the numbering picks the column, shifted by one when a label
        // column is present.
        int index = numbering.getIndex(network.opposite(e, v));
        if (valueAttr != null) {
          String value = valueAttr.get(e).toString().trim();
          // An edge whose stored value reads "0" is written as "1" so it is not read back as a
          // missing edge; a value " 2.5 " is written as "2.5".
          if (!value.equals(noEdgeMarker)) {
            line[index + start] = value;
          } else {
            line[index + start] = edgeMarker;
          }
        } else {
          line[index + start] = edgeMarker;
        }
        outE.next();
      }      
      writer.writeNext(line);
    }
  }

  @Override
  public void readHeader(final String[] line) {
    
    if(networkTyp == NetworkTyp.NOT_BIPARTITE){
      int start = 0;
      // A blank first cell is treated as the corner of a labelled matrix and skipped.
      if(line[0].trim().equals("")){
        start = 1;
      }
      for(int i = start; i < line.length; i++){
        // With row labels enabled, the first cell is skipped even when it is not blank.
        if(i == 0 && options.rowLabelsEnabled){
          continue;
        }
        // Each header cell creates a node labelled with its list position; the cell text replaces
        // that label when it is not blank.
        createNode(index2Node);
        q node = (q) index2Node.get(index2Node.size()-1);
        setNodeLabel(node, line[i] );
      }
    }
    else {
      int start = 0;
      if(line[0].trim().equals("")){
        start = 1;
      }
      
      for(int i = start; i < line.length; i++){
        if(i == 0 && options.rowLabelsEnabled){
          continue;
        }
        createNode(index2NodeSet1);
        q node = (q) index2NodeSet1.get(index2NodeSet1.size()-1);
        setNodeLabel(node, line[i] );
        // Tags the column node with the column value under the bipartite attribute, creating that
        // text attribute if needed.
        setNodeLabel(node, Lang.getString("io.adjacencyMatrix.bipartite.column"), Lang.getString("io.adjacencyMatrix.networkTyp.bipartite"));
      }
    }
  }
  

  @Override
  public void readLine(final String[] line) {
    if (line == null) {
      return;
    }
    
    q rowNode;
    
    if(networkTyp == NetworkTyp.NOT_BIPARTITE){
      
      // With no header, or more rows than header columns, the row node is created here and
      // labelled with its index.
      if (sizes.size() >= index2Node.size()) {
        createNode(index2Node);
      }
      
      int start = 0;
      
      if(options.rowLabelsEnabled){
        // sizes.size() is the number of rows already read, so it indexes the current row's node.
        q node = (q) index2Node.get(sizes.size());      
        setNodeLabel(node, line[0]);
        start = 1;
      }
      rowNode = (q) index2Node.get(sizes.size());
      int gi = 0;
      for (int i = 0; i < line.length - start; i++) {
        // skip empty cells
        if(line[i+start].equals("") && options.mergeEmptyCells){         
          continue;
        }
        
        // Columns beyond the known nodes create new nodes labelled with their index.
        if (gi >= index2Node.size()) {
          createNode(index2Node);
        }
        q columnNode = (q) index2Node.get(gi);
        
       
        
        String valueS = line[i+start].trim();
        
        
        // Empty and "0" cells mean no edge; any other text, such as "3", creates an edge and
        // stores "3" as its value.
        if(!valueS.equals("") && !valueS.equals(noEdgeMarker)) {
          createEdge(rowNode, columnNode, options.directedEdgesEnabled, valueS);
        }
        gi++;
      }
      sizes.add(gi);
    } 
    else {      
      
      // Every bipartite row gets a new node, separate from the column nodes.
      rowNode = createNode(index2NodeSet2); 
      
      int start = 0;
      if(options.rowLabelsEnabled){
        setNodeLabel(rowNode, line[0]);
        start = 1;
      } else {
        // Unlabelled rows get numeric ids 1, 2, 3 and so on from the shared generator.
        setNodeLabel(rowNode, String.valueOf(idGenerator.getNexNumericID()));
      }
      setNodeLabel(rowNode, BIPARTITE_ATTRIBUTE_ROW_VALUE ,BIPARTITE_ATTRIBUTE_LABEL);
      
      int gi = 0;
      for (int i = 0; i < line.length - start; i++) {
        // skip empty cells
        if(line[i+start].equals("") && options.mergeEmptyCells){
          continue;
        }
        if (gi >= index2NodeSet1.size()) {
          // Columns beyond the header get alphabetic ids A, B, and so on, and are tagged as column
          // nodes.
          q node = createNode(index2NodeSet1, idGenerator.getNextAlphabeticID());
          setNodeLabel(node, BIPARTITE_ATTRIBUTE_COLUMN_VALUE ,BIPARTITE_ATTRIBUTE_LABEL);
        }
        
        q columnNode = (q) index2NodeSet1.get(gi);
        
        String valueS = line[i+start].trim();
        if(!valueS.equals("") && !valueS.equals(noEdgeMarker)){
          createEdge(rowNode, columnNode, options.directedEdgesEnabled, valueS);
        }
        gi++;
      }
      sizes.add(gi);
    }
  }

  private q createNode(List nodeNumbering) {
    // The list's current size is the new node's position and its first label, so the third node
    // gets 2.
    return createNode(nodeNumbering, nodeNumbering.size());
  }
  
  private q createNode(List nodeNumbering, Object label) {
	  q node = network.getGraph2D().createNode();
	  nodeNumbering.add(node);
	  labelAttr.set(node, label);
	  return node;
  }
  
  private void setNodeLabel(q node, String label, String attr){
    if (!network.getNodeAttributeManager().isAttribute(attr)) {
      network.getNodeAttributeManager().createAttribute(attr, AttributeType.Text);
    }
    AttributeInterface labelAttr = (AttributeInterface) network.getNodeAttributeManager().getAttribute(attr);
    
    // A null or blank label leaves the previous value, so a blank header cell keeps its positional
    // label.
    if (label != null && !label.trim().equals("")) {
      labelAttr.set(node, label.trim());
    }
  }
  
  private void setNodeLabel(q node, String label) {
		setNodeLabel(node, label, labelAttrName);
  }
  
  private d createEdge(q v, q w, boolean directedEdgesEnabled, String valueS)  {
    // For undirected input, when v.c(w) returns an edge, no new edge is made; that edge is
    // returned with its value unchanged and doubleEdgeCount rises.
    if (!directedEdgesEnabled) {
       d e = v.c(w);
       if (e != null) {
         doubleEdgeCount++;
         return e;
       }
     } 
     d e = network.createEdge(v, w, directedEdgesEnabled);
     // The value attribute is created on the first edge, with the caller's type and a default of
     // "1".
     if (valueAttr == null) {
    	 valueAttr = (AttributeInterface) network.getEdgeAttributeManager().createAttribute(valueAttrName, attrType, DEFAULT_EDGE_MARKER);
     }
     valueAttr.set(e, valueS);
     // Edges for which e.e() holds also count toward doubleEdgeCount.
     if (e.e()) {
       ++doubleEdgeCount;
     }
     return e;
  }

  @Override
  public void finish() {
    boolean numberOfNodesMismatch = false;
    // Rows read and each row's consumed cell count must match N(), or for a bipartite matrix the
    // row and column node counts. Otherwise the symmetry check is skipped.
    int expectedRows = network.getGraph2D().N();
    int expectedColumns = network.getGraph2D().N();
    if (networkTyp != NetworkTyp.NOT_BIPARTITE) {
      expectedRows = index2NodeSet2.size();
      expectedColumns = index2NodeSet1.size();
    }
    numberOfNodesMismatch = sizes.size() != expectedRows;
    // Stops at the first mismatched row; for a square matrix of 3 nodes, sizes [3, 3, 2] is a
    // mismatch.
    for (Iterator i = sizes.iterator();
   
	!numberOfNodesMismatch && i.hasNext();) {
      numberOfNodesMismatch |= ((Integer) i.next()).intValue() != expectedColumns;  
    }

    if (numberOfNodesMismatch) {
      logger.warn("matrix is incomplete, ignoring missing entries");
    } else {
      // Symmetry is checked only for square undirected input, so bipartite and directed matrices
      // never raise this warning.
      if (networkTyp == NetworkTyp.NOT_BIPARTITE && !options.directedEdgesEnabled && network.edgeCount() != doubleEdgeCount) {
        logger.warn("matrix has undirected edges but is not symmetric");
      } 
    }
   
  }

  @Override
  public CSVFormatInfo getFormatInfo() {
    return CSVFormat.CSVFormatInfo.ADJACENCY_MATRIX;
  }
  
  /**
   * Supplies labels for bipartite rows and columns that have none; one instance per reader, so
   * numbering carries on across rows.
   */
  class BipartiteIDGenerator{
    
    int numericID;
    String alphabeticID;

    BipartiteIDGenerator(){
      numericID = 0;
      alphabeticID = "A";
    }
    
    /**
     * Pre-increment, so the first call returns 1.
     */
    public int getNexNumericID() {
      return ++numericID;
    }
    
    /**
     * Returns the current id and advances to the next in spreadsheet-column style: A to B, Z to
     * AA, AZ to BA, ZZ to AAA.
     */
    public String getNextAlphabeticID() {
      String result = alphabeticID;
      int pos = alphabeticID.length();
      char[] chars = alphabeticID.toCharArray();
      char c = chars[pos-1];
      // A last letter below Z simply increments.
      if (c < 'Z') {
        c += 1;
        chars[pos-1] = c;
        alphabeticID = String.valueOf(chars);
      } else if (c == 'Z' && pos - 1 == 0) {
        chars[pos-1] = 'A';
        alphabeticID = "A" + String.valueOf(chars);        
      } else {
        String add = "";
        // Carry: each trailing Z becomes A and the letter to its left increments, so "AZ" gives
        // "BA".
        while (c >= 'Z' && pos - 1 >= 1) {
          chars[--pos] = 'A';
          c = (char) (chars[pos - 1] + 1);
          chars[pos - 1] = c;
        }
        // When the carry passes the first letter, that letter resets to A and another A is
        // prepended, so "ZZ" becomes "AAA".
        if (pos - 1 == 0 && c > 'Z') {
          chars[pos - 1] = 'A';
          add = "A";
        }
        alphabeticID = add + String.valueOf(chars);
      }
      return result;
    }
    
  }
}
