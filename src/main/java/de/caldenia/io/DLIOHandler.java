/*
 * Reads and writes networks in the .dl text format. Writing emits a header declaring the node
 * count and the nodelist1 format, one line of quoted labels taken from the node "id" attribute,
 * and then one data line per node listing the 1-based indices of its neighbours. Reading works in
 * two stages over a shared DLTokenizer. read() consumes header keywords up to "data:", storing
 * counts, format, diagonal mode, label flags and matrix names in instance fields and creating the
 * nodes. It then dispatches on the format to helpers that create edges and fill in labels. All
 * parse state lives in fields that clear() resets at the start of each read, so one instance must
 * not run two reads at the same time.
 */
package de.caldenia.io;

import de.teltadex.algo.external.CSVCodec;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.EdgeConfirmation;
import de.caldenia.base.Network;
import de.caldenia.util.ConfigurationManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * One instance serves as both reader and writer. write() uses only local variables and the writer
 * field, while read() and every private helper share the parse fields below.
 */
public class DLIOHandler implements InputHandler, OutputHandler {

  private static final String NO_NETWORK_SPECIFIED = "No network specified.";

  /**
   * Name of the text edge attribute that records which matrix an edge came from;
   * getMatrixAttribute creates it only when matrix labels were declared.
   */
  private static final String MATRIX_ATTRIBUTE = "matrix";

  private static Logger logger = Logger.getLogger(DLIOHandler.class);

  // variables that must be stored in object
  private BufferedWriter writer; // writer for out
  /**
   * Passed unchanged to every network.createEdge call; clear() sets it back to 3 at the start of
   * each read.
   */
  private int confirmation = 3;
  /**
   * When false, every edge-creating helper first asks doubleEdge whether an edge already joins the
   * two nodes in the same matrix. The lowerhalf and upperhalf formats force this to false.
   */
  private boolean directed = true;
  /**
   * Created fresh by each read(); the header loop and all data helpers advance the same cursor, so
   * the order of their calls decides which token each one sees.
   */
  private DLTokenizer tokenizer;

  // fields stored in instream that must be used to create the network
  private String format = "fullmatrix";
  /**
   * Only the value "absent" changes parsing: the diagonal cells of one-mode full and half matrices
   * are then skipped without consuming a token.
   */
  private String diagonal = "aboard";

  /**
   * Holds one entry per node in file order. In bipartite mode the row nodes fill slots 0..nr-1 and
   * the column nodes fill nr..nr+nc-1, so nr=3, nc=2 gives rows in 0-2 and columns in 3-4.
   */
  private q[] nodearray;
  /**
   * Parallel to nodearray; each slot starts as "" and receives the same string that is written to
   * the "id" attribute, so labelTest can find nodes by label.
   */
  private String[] nodeLabels;
  /**
   * Zero means no count has been declared yet; the header branches use this to reject a second
   * count and to refuse labels before any count.
   */
  private int nodeQuantity = 0;
  /**
   * Number of matrices from the "nm" keyword; each data loop runs once per matrix, and the
   * edgearray formats expect this many values per line.
   */
  private int matrices = 1;
  /**
   * Row and column counts of a two-mode (bipartite) network; nodeQuantity becomes nr + nc once
   * both are known.
   */
  private int nr = 0;
  private int nc = 0;
  /**
   * Next free row-side slot (or one-mode slot) for a label first seen in the data; nodeCount2 is
   * the matching counter for column slots, which are offset by nr.
   */
  private int nodeCount = 0;
  private int nodeCount2 = 0;

  // flags
  private boolean embeddedRowLabels = false;
  private boolean embeddedColLabels = false;
  private boolean embeddedLabels = false;
  private boolean embeddedLevelLabels = false;
  /**
   * True once labels cover all nodes, either from a labels: block or from both row and column
   * labels; the data helpers then resolve embedded labels against nodeLabels instead of assigning
   * new slots.
   */
  private boolean labelsSet = false;
  private boolean rowLabelsSet = false;
  private boolean colLabelsSet = false;
  /**
   * Set as soon as nr or nc appears and cleared again when a labels: block turns equal row and
   * column counts into a one-mode network.
   */
  private boolean bipartite = false;

  // names of matrices as declared in instream
  private String[] matrixnames = {};

  // has 'matrix labels' been declared in instream?
  private boolean matrixnamesset;

  /**
   * Returns a description of the format handled by this IOHandler.
   */
  @Override
  public String getFileFormatDescription() {
    return "UCINET .dl files";
  }

  /**
   * Returns the identifier of this format.
   */
  @Override
  public String getFileFormatID() {
    return "fileType.ucinet";
  }

  /**
   * Returns the extension of a file of this format.
   */
  @Override
  public String[] getFileNameExtensions() {
    String[] ext = {"dl"
    };
    return ext;
  }

  /**
   * <code>true</code> if this handler supports initial layouting.
   */
  @Override
  public boolean isLayoutEnabled() {
    return false;
  }


  /**
   * @param direction determines whether the network is directed or not
   */
  public void setDirection(boolean direction) {
    // read() calls clear(), which sets this back to true before parsing begins.
    this.directed = direction;
  }

  /**
   * Sets the confirmation level to the desired level of confirmation.
   * 
   * @param confirmationLevel the confirmation level
   */
  public void setConfirmation(int confirmationLevel) {
    // An invalid level is ignored and the previous value kept; clear() restores 3 at the start of
    // each read anyway.
    if (EdgeConfirmation.isValid(confirmationLevel)) {
      this.confirmation = confirmationLevel;
    }
  }

  /**
   * Writes the network to the specified outstream.
   * 
   * @param outstream the outstream
   * @param network the network
   * @throws IOException if the network or the stream is missing or writing fails
   */
  @Override
  public void write(OutputStream outstream, Network network) throws IOException {
    if (network == null) {
      throw new IOException(NO_NETWORK_SPECIFIED);
    }
    if (outstream == null) {
      throw new IOException("No outstream specified.");
    }
    // Maps each node array entry to its 1-based position, for example the third entry to 3, so
    // that edge ends can be written as the indices that the labels line defines.
    HashMap nodeToInt = new HashMap();
    // These locals shadow the reader fields of the same names, so writing leaves any parse state
    // untouched.
    int nodeQuantity = network.nodeCount();
    q[] nodearray = network.getGraph2D().getNodeArray();
    // create mapping of nodes to int values, starting with 1
    for (int i = 0; i < nodeQuantity; i++) {
      nodeToInt.put(nodearray[i], i + 1);
    }
    // look if network has nodeattribute id
    AttributeInterface nodeAi = getNodeIDAttribute(network);

    // The writer is created only after the id attribute lookup, which throws before any output if
    // the attribute is missing.
    writer = Helper4IO.createBufferedStreamWriter(outstream);
    // head
    writer.write("dl ");
    // Declaring nodelist1 lets read() parse this output back: each data line is a source index
    // followed by its neighbour indices.
    writer.write("n = " + nodeQuantity + " format = nodelist1");
    writer.newLine();
    writer.write("labels:");
    writer.newLine();
    // writes labels
    for (int i = 0; i < nodeQuantity; i++) {
      // All labels go on a single line, each quoted and followed by a space, in the same order as
      // the indices assigned above.
      writer.write("\"" + nodeAi.get(nodearray[i]).toString() + "\" ");
    }
    writer.newLine();
    writer.write("data:");
    writer.newLine();

    // For each node, the line starts with its own index, then lists the indices of its out-edges,
    // then those of its undirected edges. For example, node 2 with an out-edge to node 5 and an
    // undirected edge with node 1 yields "2 5 1 ". A node with neither kind of edge produces no
    // line at all.
    for (int i = 0; i < nodeQuantity; i++) {
      // Records whether this node's index has already been written, so the undirected part does
      // not repeat it and a line break follows only when something was written.
      boolean b = false;
      e outEdges = network.onlyOutEdges(nodearray[i]);
      if (outEdges.ok()) {
        writer.write(i + 1 + " ");
        while (outEdges.ok()) {
          d edge = (d) outEdges.current();
          Object target = nodeToInt.get(edge.d());
          writer.write(target + " ");
          outEdges.next();
        }
        b = true;
      }
      e undirEdges = network.onlyUndirEdges(nodearray[i]);
      if (undirEdges.ok()) {
        if (b == false) {
          writer.write(i + 1 + " ");
        }
        while (undirEdges.ok()) {
          d edge = (d) undirEdges.current();
          // For undirected edges the end that is not the current node is written: d() when c()
          // equals the node, otherwise c().
          if (edge.c().equals(nodearray[i])) {
            Object target = nodeToInt.get(edge.d());
            writer.write(target + " ");
          } else {
            Object target = nodeToInt.get(edge.c());
            writer.write(target + " ");
          }
          undirEdges.next();
        }
        b = true;
      }

      if (b) {
        writer.newLine();
      }
    }

    // Closing the BufferedWriter flushes the buffered text before returning.
    writer.close();
  }

  /**
   * Treats a blank token or a number within 1e-6 of zero as "no edge". For example, "0" and
   * "0.0000001" return true, while "0.5" returns false. Non-numeric tokens also return false, so
   * callers pass them on to createEdge. The token must not be null, because it is trimmed first.
   */
  private boolean isNoEdgeMarker(String s) {
    if (s.trim().equals("")) {
      return true;
    }
    double tmp;
    try {
      tmp = Double.parseDouble(s);
    } catch (NumberFormatException e) {
      return false;
    }
    if (Math.abs(tmp) < 0.000001) {
      return true;
    } else {
      return false;
    }
  }


  /**
   * Reads a network from the specified instream.
   * 
   * @param instream the instream
   * @param network the network
   * @throws IOException if the network or the stream is missing or the instream is malformed
   */
  @Override
  public void read(InputStream instream, Network network) throws IOException {
    if (network == null) {
      throw new IOException(NO_NETWORK_SPECIFIED);
    }
    if (instream == null) {
      throw new IOException("No instream specified.");
    }
    // Both the target network and every parse field are reset first, so no nodes, counts or flags
    // carry over from an earlier read.
    network.clear();
    clear();

    // The tokenizer's constructor already reads the first non-empty line, so the first nextElement
    // call returns the opening keyword.
    tokenizer = new DLTokenizer(Helper4IO.createBufferedStreamReader(instream));

    // create decimal edge attribute
    network.getEdgeAttributeManager().createAttribute("value", AttributeType.Decimal,
        Double.valueOf(0.0));

    // These locals track whether nr and nc have each been seen; the bipartite node array is built
    // only when the second of the two arrives.
    boolean nrdeclared = false;
    boolean ncdeclared = false;

    // data file must start with 'dl'
    String er = tokenizer.nextElement();
    // The check is case-insensitive; a null token means the stream held no non-empty line.
    if (er == null || !er.equalsIgnoreCase("dl")) {
      throw new IOException("File must begin with 'dl'.");
    }
    // read head
    er = tokenizer.nextElement();

    // Header loop: each pass lowercases the token and picks a branch by its prefix, and a branch
    // may consume further tokens before the shared advance at the end. The branch order matters:
    // "nr", "nc" and "nm" are tested before "n", and "labels:" before "labels". The loop stops at
    // "data:" or at the end of the stream.
    while (er != null && !er.equalsIgnoreCase("data:")) {
      er = er.toLowerCase();
      // nr of rownodes
      if (er.startsWith("nr")) {
        // A count may be glued to its keyword or split across tokens. Trace "nr=4,": substring(2)
        // gives "=4,", the loop strips the "=" to leave "4,", and the trailing comma is cut to
        // give "4". The token sequence "nr", "=", "4" also ends at "4".
        nrdeclared = true;
        bipartite = true;
        if (er.equals("nr")) {
          er = tokenizer.nextElement();
        } else {
          er = er.substring(2);
        }

        // The inner loop skips tokens that are only "=" or ",", and the outer loop strips a
        // leading "=" or "," from a token such as "=4", until the value itself remains.
        while (er.startsWith("=") || er.startsWith(",")) {
          while (er.equals("=") || er.equals(",")) {
            er = tokenizer.nextElement();
          }
          if (er.startsWith("=") || er.startsWith(",")) {
            er = er.substring(1);
          }
        }
        if (er.endsWith(",")) {
          er = er.substring(0, er.length() - 1);
        }

        nr = Integer.parseInt(er);
        // Nodes are created only when the second of nr and nc is parsed, with rows first; nr=3,
        // nc=2 creates 5 nodes. If a plain n already set nodeQuantity, the declaration is
        // rejected.
        if (ncdeclared) {
          if (nodeQuantity != 0) {
            throw new IOException("The nodequantity could only be set once.");
          } else {
            nodeQuantity = nr + nc;
            nodearray = new q[nodeQuantity];
            nodeLabels = new String[nodeQuantity];
            for (int i = 0; i < nodeQuantity; i++) {
              nodearray[i] = network.getGraph2D().createNode();
              nodeLabels[i] = "";
            }
          }
        }

      }

      else if (er.startsWith("nc")) {
        // Mirrors the nr branch for the column count; whichever of the two comes second allocates
        // the nodes.
        ncdeclared = true;
        bipartite = true;
        if (er.equals("nc")) {
          er = tokenizer.nextElement();
        } else {
          er = er.substring(2);
        }
        while (er.startsWith("=") || er.startsWith(",")) {
          while (er.equals("=") || er.equals(",")) {
            er = tokenizer.nextElement();
          }
          if (er.startsWith("=") || er.startsWith(",")) {
            er = er.substring(1);
          }
        }
        if (er.endsWith(",")) {
          er = er.substring(0, er.length() - 1);
        }

        nc = Integer.parseInt(er);
        if (nrdeclared) {
          if (nodeQuantity != 0) {
            throw new IOException("The nodequantity could only be set once.");
          } else {
            nodeQuantity = nr + nc;
            nodearray = new q[nodeQuantity];
            nodeLabels = new String[nodeQuantity];
            for (int i = 0; i < nodeQuantity; i++) {
              nodearray[i] = network.getGraph2D().createNode();
              nodeLabels[i] = "";
            }
          }
        }

      }

      else if (er.startsWith("nm")) {
        // Sets only the matrix count. The matrixnames array is sized later, from whatever value
        // this holds when matrix labels are read or the header ends.
        if (er.equals("nm")) {
          er = tokenizer.nextElement();
        } else {
          er = er.substring(2);
        }
        while (er.startsWith("=") || er.startsWith(",")) {
          while (er.equals("=") || er.equals(",")) {
            er = tokenizer.nextElement();
          }
          if (er.startsWith("=") || er.startsWith(",")) {
            er = er.substring(1);
          }
        }

        if (er.endsWith(",")) {
          er = er.substring(0, er.length() - 1);
        }

        matrices = Integer.parseInt(er);
      }

      // nodequantity?
      else if (er.startsWith("n")) {
        // can't have more than one nodequantity
        if (nodeQuantity == 0) {
          // n must be in comma-sequence and may be preceded by '='-sign
          if (er.equals("n")) {
            // Reached for tokens that start with "n" but not "nr", "nc" or "nm", so "n=10", "n 10"
            // and "n", "=", "10" all land here.
            er = tokenizer.nextElement();
          } else {
            er = er.substring(1);
          }

          while (er.startsWith("=") || er.startsWith(",")) {
            while (er.equals("=") || er.equals(",")) {
              er = tokenizer.nextElement();
            }
            if (er.startsWith("=") || er.startsWith(",")) {
              er = er.substring(1);
            }
          }
          if (er.endsWith(",")) {
            er = er.substring(0, er.length() - 1);
          }

          // One-mode nodes are created immediately with empty labels; a second "n", or an "n"
          // after nr and nc, hits the exception below.
          nodeQuantity = Integer.parseInt(er);
          nodearray = new q[nodeQuantity];
          nodeLabels = new String[nodeQuantity];
          for (int i = 0; i < nodeQuantity; i++) {
            nodearray[i] = network.getGraph2D().createNode();
            nodeLabels[i] = "";
          }
        } else {
          throw new IOException("The nodequantity could only be set once.");
        }
      }

      // instream format
      else if (er.startsWith("format")) {
        // Only "=" separators are stripped here, along with a trailing comma; "format = edgelist1"
        // yields "edgelist1", which selects the edge-list branch after the header.
        if (er.equals("format")) {
          er = tokenizer.nextElement().toLowerCase();
        } else {
          er = er.substring(6);
        }
        while (er.startsWith("=")) {
          if (er.equals("=")) {
            er = tokenizer.nextElement().toLowerCase();
          } else {
            er = er.substring(1);
          }
        }
        if (er.endsWith(",")) {
          er = er.substring(0, er.length() - 1);
        }

        format = er.toLowerCase();
      }

      // nodelabel
      else if (er.startsWith("labels:")) {
        // can't be declared if number of nodes is ambivalent
        if (nodeQuantity == 0) {
          // Labels are written into nodearray slots, so the slots must exist before any label is
          // stored.
          throw new IOException("Labels can't be set if no nodequantity is specified.");
        }
        // labels for a declared bipartite network: redefine as
        // non-bipartite network if row and column counts are equal

        else if (labelsSet == false && nrdeclared) {
          // With equal row and column counts, a plain labels: block turns the network into a
          // one-mode one: the network is cleared, discarding the nr + nc nodes, and nr fresh nodes
          // are created.
          if (nr == nc) {
            nodeQuantity = nr;
            nrdeclared = false;
            ncdeclared = false;
            bipartite = false;
            network.clear();
            nodearray = new q[nodeQuantity];
            nodeLabels = new String[nodeQuantity];
            for (int i = 0; i < nodeQuantity; i++) {
              nodearray[i] = network.getGraph2D().createNode();
              nodeLabels[i] = "";
            }

          } else {
            // Unequal counts cannot share one label list, because each node needs its own label
            // slot.
            throw new IOException(
                "Labels may only be set for rectangular matrices, use 'row labels:' or 'col label:' instead");
          }
        }
        // Only the first labels: block is applied; later ones leave the stored labels unchanged.
        if (labelsSet) {
          // do nothing
        } else {
          // The remainder of a token such as "labels:a,b" is the first label text; otherwise the
          // label starts at the next token.
          if (er.equals("labels:")) {
            er = tokenizer.nextElement();
          } else {
            er = er.substring(7);
          }

          // Fills every slot from 0 to nodeQuantity-1, in file order.
          readLabels(0, nodeQuantity - 1, er, network);
          er.toLowerCase();

          labelsSet = true;
        }
      }

      else if (er.startsWith("labels")) {
        // "labels embedded" marks both rows and columns as carrying labels inside the data
        // section, which selects the embedded-label helpers later on.
        if (er.equals("labels")) {
          er = tokenizer.nextElement();
        } else {
          er = er.substring(6);
        }

        // Any word other than "embedded" after "labels" is rejected.
        if (!er.toLowerCase().equals("embedded")) {
          throw new IOException("incorrect instream.");
        } else {
          embeddedRowLabels = true;
          embeddedColLabels = true;
          embeddedLabels = true;
        }
      }

      else if (er.equals("col") || er.equals("column")) {
        // The word after "col" or "column" decides between explicit column labels ("labels:") and
        // labels embedded in the data ("labels embedded").
        er = tokenizer.nextElement().toLowerCase();

        // do work
        if (er.startsWith("labels:")) {
          // labels may only be set if number of nodes is declared
          if (nodeQuantity == 0) {
            throw new IOException("Labels can't be set if no nodequantity is specified.");
          }
          if (er.equals("labels:")) {
            er = tokenizer.nextElement();
          } else {
            er = er.substring(7);
          }

          if (bipartite) {
            // In a bipartite network column labels fill the slots after the rows; with nr=3 and
            // nc=2 they go to slots 3 and 4. A one-mode network treats column labels as labels for
            // every node.
            readLabels(nr, nodeQuantity - 1, er, network);
            colLabelsSet = true;
          } else {
            readLabels(0, nodeQuantity - 1, er, network);
            labelsSet = true;
          }
          er.toLowerCase();

        } else if (er.equals("labels")) {
          er = tokenizer.nextElement().toLowerCase();
          if (!er.equals("embedded")) {
            throw new IOException("Incorrect instream.");
          } else {
            embeddedColLabels = true;
          }
        }
      }
      // rowlabels
      else if (er.equals("row")) {
        // Row labels require a known node count, just as column labels do.
        er = tokenizer.nextElement().toLowerCase();

        if (nodeQuantity == 0) {
          throw new IOException("Labels can't be set if no nodequantity is specified.");
        }
        // do work
        else if (er.startsWith("labels:")) {
          if (er.equals("labels:")) {
            er = tokenizer.nextElement();
          } else {
            er = er.substring(7);
          }

          if (bipartite) {
            // Row labels fill only the first nr slots in bipartite mode, and every slot otherwise.
            readLabels(0, nr - 1, er, network);
            rowLabelsSet = true;
          } else {
            readLabels(0, nodeQuantity - 1, er, network);
            labelsSet = true;
          }
          er.toLowerCase();
        } else if (er.equals("labels")) {
          // "row labels embedded" marks only the rows; combined with "col labels embedded" it has
          // the same effect as "labels embedded".
          er = tokenizer.nextElement();
          if (!er.toLowerCase().equals("embedded")) {
            throw new IOException("Incorrect instream.");
          } else {
            embeddedRowLabels = true;
          }
        }

      }
      // matrix label
      else if (er.equals("matrix")) {
        // Only "matrix labels:" is accepted; the names go into an array sized by the current
        // matrices value.
        er = tokenizer.nextElement().toLowerCase();

        if (!er.startsWith("labels:")) {
          throw new IOException("Incorrect instream.");
        }

        else {
          if (er.equals("labels:")) {
            er = tokenizer.nextElement();
          } else {
            er = er.substring(7);
          }
          matrixnames = new String[matrices];
          readMatrixLabels(er, network);
          // Setting this flag also makes getMatrixAttribute create and return the "matrix" edge
          // attribute, so edges are tagged with these names.
          matrixnamesset = true;
        }
      }
      // diagonal
      else if (er.startsWith("diagonal")) {
        // Both "diagonal=absent" and "diagonal", "=", "absent" work; the value is lowercased for
        // the later comparisons with "absent".
        if (er.equals("diagonal")) {
          er = tokenizer.nextElement();
        } else {
          er = er.substring(8);
        }

        while (er.startsWith("=")) {
          if (er.equals("=")) {
            er = tokenizer.nextElement();
          } else {
            er = er.substring(1);
          }
        }

        diagonal = er.toLowerCase();
      }

      // alpha
      else if (er.startsWith("alpha")) {
        // The alpha value is stepped over: the loop leaves it in er, and the shared advance at the
        // end of the pass discards it.
        if (er.equals("alpha")) {
          er = tokenizer.nextElement();
        } else {
          er = er.substring(5);
        }

        while (er.startsWith("=")) {
          if (er.equals("=")) {
            er = tokenizer.nextElement();
          } else {
            er = er.substring(1);
          }
        }
        // dont need this value at all
      }
      // recodenames
      else if (er.startsWith("recodena")) {
        // Accepts both "recodena" and "recodenames", with the value glued on or in separate
        // tokens; the value is discarded like alpha's.
        if (er.equals("recodena") || er.equals("recodenames")) {
          er = tokenizer.nextElement();
        } else if (er.startsWith("recodenames")) {
          er = er.substring(11);
        } else {
          er = er.substring(8);
        }
        while (er.startsWith("=")) {
          if (er.equals("=")) {
            er = tokenizer.nextElement();
          } else {
            er = er.substring(1);
          }
        }

        // dont need this value at all
      }

      else if (er.equals("level")) {

        // Only the exact sequence "level labels embedded" sets the flag; any other following words
        // are consumed silently.
        er = tokenizer.nextElement();
        if ("labels".equalsIgnoreCase(er)) {
          er = tokenizer.nextElement();
          if ("embedded".equalsIgnoreCase(er)) {
            embeddedLevelLabels = true;
          }
        }
      }

      else {
        // Unknown keywords are only logged, and parsing goes on with the next token.
        logger.error(er + " could not be processed.");
      }
      er = tokenizer.nextElement();
    }

    // dont have to search for labels again
    if (embeddedRowLabels && embeddedColLabels) {
      // Row and column embedded labels declared separately count as fully embedded labels, which
      // routes list formats to the embedded-label helpers.
      embeddedLabels = true;
    }
    if (rowLabelsSet && colLabelsSet) {
      labelsSet = true;
    }
    // Without matrix labels, several matrices get the names "1", "2" and so on. A single matrix
    // keeps the {""} set by clear(), so matrixnames[0] is always valid.
    if (!matrixnamesset && (matrices > 1)) {
      matrixnames = new String[matrices];
      for (int i = 0; i < matrices; i++) {
        matrixnames[i] = Integer.toString(i + 1);
      }
    }

    // nodequantity must be set
    if (nodeQuantity == 0) {
      throw new IOException("No nodequantity set.");
    }

    if (bipartite) {
      // Bipartite nodes get the configured partition attribute: 1 for row slots and 2 for column
      // slots. With nr=3 and nc=2, nodes 0-2 get 1 and nodes 3-4 get 2.
      AttributeInterface partitionAttr =
          (AttributeInterface) network.getNodeAttributeManager().createAttribute(
              ConfigurationManager.getString("attributes.partition"), AttributeType.Integer,
              Integer.valueOf(0));
      for (int i = 0; i < nr; i++) {
        partitionAttr.set(nodearray[i], 1);
      }
      for (int i = nr; i < nodeQuantity; i++) {
        partitionAttr.set(nodearray[i], 2);
      }
    }


    if (embeddedLevelLabels) {
      // With embedded level labels, the first data token is skipped before the matrix data is
      // read.
      tokenizer.nextElement();
    }


    // fullmatrix
    if (format.equals("fullmatrix")) {
      // readFullMatrix returns the first token after its matrix, and that token becomes the
      // starting token of the next matrix's call.
      er = tokenizer.nextElement();
      for (int i = 0; i < matrices; i++) {
        er = readFullMatrix(network, i, er);
      }
    }

    // lowerhalf
    else if (format.equals("lowerhalf")) {
      // Half matrices describe symmetric data, so edges are undirected and doubleEdge prevents a
      // duplicate for the same pair within one matrix.
      directed = false;
      er = tokenizer.nextElement();
      for (int i = 0; i < matrices; i++) {
        for (int j = 0; j < nodeQuantity; j++) {
          // Row j covers columns 0..j. For n=3 that is six cells, or three when diagonal is
          // absent, because cells with j == k are skipped without consuming a token.
          for (int k = 0; k <= j; k++) {
            if (!(j == k && diagonal.equals("absent"))) {
              if (isNoEdgeMarker(er)) {
                er = tokenizer.nextElement();
              } else {
                createEdge(j, k, er, network, matrixnames[i]);
                er = tokenizer.nextElement();
              }
            }
          }
        }
      }
      // no labels were declared -> use numbers instead
      if (!labelsSet) {
        // Without declared labels, nodes are numbered 1..n, stored as the "id" value and as the
        // matching label string.
        AttributeInterface nodeAi = getNodeIDAttribute(network);
        for (int i = 0; i < nodeQuantity; i++) {
          nodeAi.set(nodearray[i], i + 1);
          nodeLabels[i] = Integer.toString(i + 1);
        }
      }
    }

    // upperhalf
    else if (format.equals("upperhalf")) {
      directed = false;
      er = tokenizer.nextElement();
      for (int i = 0; i < matrices; i++) {
        for (int j = 0; j < nodeQuantity; j++) {
          // Row j covers columns j..n-1, so the diagonal comes first in each row; for n=3 that is
          // six cells, or three without the diagonal.
          for (int k = j; k < nodeQuantity; k++) {
            if (!(j == k && diagonal.equals("absent"))) {
              if (isNoEdgeMarker(er)) {
                er = tokenizer.nextElement();
              } else {
                createEdge(j, k, er, network, matrixnames[i]);
                er = tokenizer.nextElement();
              }
            }
          }
        }
      }
      // no labels declared -> use indices instead
      if (!labelsSet) {
        AttributeInterface nodeAi = getNodeIDAttribute(network);
        for (int i = 0; i < nodeQuantity; i++) {
          nodeAi.set(nodearray[i], i + 1);
          nodeLabels[i] = Integer.toString(i + 1);
        }
      }
    }

    else if (format.equals("nodelist1") || format.equals("nodelist2")) {

      // List formats are read line by line: each helper takes the first token of a line and pulls
      // the rest with nextElementInLine, which returns null at the line end. The caller's
      // nextElement then moves on to the next line.
      er = tokenizer.nextElementInLine();
      // without embedded labels
      if (!embeddedLabels) {
        for (int i = 0; i < matrices; i++) {
          // A "!" token ends the current matrix's block, and the token after it starts the next
          // matrix.
          while (er != null && !er.equals("!")) {
            createNList1Edges(er, network, matrixnames[i]);
            er = tokenizer.nextElement();
          }
          er = tokenizer.nextElement();
        }

        if (!labelsSet) {
          AttributeInterface nodeAi = getNodeIDAttribute(network);
          for (int i = 0; i < nodeQuantity; i++) {
            nodeAi.set(nodearray[i], i + 1);
            nodeLabels[i] = Integer.toString(i + 1);
          }
        }

      } else {
        // with embedded labels and labels have been read
        if (labelsSet) {
          // All labels are already known, so each embedded label must match an existing label,
          // compared case-insensitively, or an IOException is thrown.
          for (int i = 0; i < matrices; i++) {
            while (er != null && !er.equals("!")) {
              createNList1EmbEdges(er, network, matrixnames[i]);
              er = tokenizer.nextElement();
            }
            er = tokenizer.nextElement();
          }
        }
        // with embedded labels and labels read during file reading
        else if (format.equals("nodelist1")) {
          // Labels not yet known are assigned to the next free slot in order of first appearance,
          // until all nodeQuantity slots are taken.
          for (int i = 0; i < matrices; i++) {
            while (er != null && !er.equals("!")) {
              createNList1EmbEdges2(er, network, matrixnames[i]);
              er = tokenizer.nextElement();
            }
            er = tokenizer.nextElement();
          }
        } else {
          // nodelist2 is two-mode: the first label of each line names a row node, and the rest
          // name column nodes.
          for (int i = 0; i < matrices; i++) {
            while (er != null && !er.equals("!")) {
              createNList2EmbEdges2(er, network, matrixnames[i]);
              er = tokenizer.nextElement();
            }
            er = tokenizer.nextElement();
          }
        }
      }
    }

    else if (format.equals("edgelist1") || format.equals("edgelist2")) {

      er = tokenizer.nextElementInLine();
      // without embedded labels
      if (!embeddedLabels) {
        for (int i = 0; i < matrices; i++) {
          while (er != null && !er.equals("!")) {
            // Each line is "source target [value]" in 1-based indices.
            createEList1Edge(er, network, matrixnames[i]);
            er = tokenizer.nextElement();
          }
          er = tokenizer.nextElement();
        }

        if (!labelsSet) {
          AttributeInterface nodeAi = getNodeIDAttribute(network);
          for (int i = 0; i < nodeQuantity; i++) {
            nodeAi.set(nodearray[i], i + 1);
            nodeLabels[i] = Integer.toString(i + 1);
          }
        }
      } else {
        // with embedded labels and labels have been read
        if (labelsSet) {
          for (int i = 0; i < matrices; i++) {
            while (er != null && !er.equals("!")) {
              // Each line is "source target [value]" with labels in place of indices, resolved
              // against the known labels.
              createEList1EmbEdges(er, network, matrixnames[i]);
              er = tokenizer.nextElement();
            }
            er = tokenizer.nextElement();
          }
        }
        // with embedded labels and labels have not been read during file reading
        else if (format.equals("edgelist1")) {
          for (int i = 0; i < matrices; i++) {
            while (er != null && !er.equals("!")) {
              // Labels not yet known claim free slots in order of appearance, as in the nodelist1
              // case.
              createEList1EmbEdges2(er, network, matrixnames[i]);
              er = tokenizer.nextElement();
            }
            er = tokenizer.nextElement();
          }
        }
        // with embedded labels and labels have not been read during file reading
        else {
          for (int i = 0; i < matrices; i++) {
            while (er != null && !er.equals("!")) {
              // Two-mode variant: the source label is looked up among the rows and the target
              // among the columns.
              createEList2EmbEdges2(er, network, matrixnames[i]);
              er = tokenizer.nextElement();
            }
            er = tokenizer.nextElement();
          }
        }

      }
    }

    else if (format.equals("edgearray1") || format.equals("edgearray2")) {

      // Edge arrays have no "!" separators: each line carries one value per matrix for the same
      // pair, so reading continues until the stream ends.
      er = tokenizer.nextElementInLine();
      // without embedded labels
      if (!embeddedLabels) {
        while (er != null) {
          createEArray1Edge(er, network);
          er = tokenizer.nextElement();
        }
        if (!labelsSet) {
          AttributeInterface nodeAi = getNodeIDAttribute(network);
          for (int i = 0; i < nodeQuantity; i++) {
            nodeAi.set(nodearray[i], i + 1);
            nodeLabels[i] = Integer.toString(i + 1);
          }
        }
      } else {
        // with embedded labels and labels have been read during file reading
        if (labelsSet) {
          while (er != null) {
            createEArray1EmbEdges(er, network);
            er = tokenizer.nextElement();
          }
        }
        // with embedded labels and labels have not been read during file reading
        else if (format.equals("edgearray1")) {
          while (er != null) {
            createEArray1EmbEdges2(er, network);
            er = tokenizer.nextElement();
          }
        }
        // with embedded labels and labels have not been read during file reading
        else {
          while (er != null) {
            createEArray2EmbEdges2(er, network);
            er = tokenizer.nextElement();
          }
        }
      }
    }
    // blockmatices
    else if (format.equals("blockmatrix")) {
      // Rejected only after the header has been parsed and the nodes created in the network.
      throw new IOException("Format blockmatrix is not supported by this IOHandler.");
    } else if (format.equals("rankedlist1") || format.equals("rankedlist2")) {
      throw new IOException("Format rankedlist is not supported by this IOHandler.");
    }
    // A read failure inside the tokenizer ends the stream quietly and is stored, then rethrown
    // here after parsing, so the network keeps whatever was built before the failure. The private
    // field is reachable because DLTokenizer is nested in this class.
    if (tokenizer.readError != null) {
      throw tokenizer.readError;
    }
  }

  // ###################################################################################################
  // ###################################################################################################

  private String readFullMatrix(Network network, int matrix, String er) throws IOException {
    if (!bipartite) {
      if (embeddedColLabels) {
        // Embedded column labels form a label row before the cells; readLabels consumes all of
        // them, and the next call steps past the last one.
        readLabels(0, nodeQuantity - 1, er, network);
        er = tokenizer.nextElement();
        colLabelsSet = true;
      }

      if (embeddedRowLabels) {
        int i = 0;
        int j = -1;
        // The loop ends once every row is filled or the stream runs out.
        while (er != null && i < nodeQuantity) {
          // first element in row is label
          if (j == -1) {
            readLabels(i, i, er, network);
            er = tokenizer.nextElement();
            j++;
          } else {
            // An absent diagonal skips cell i == j without consuming a token, so a row then holds
            // n-1 values.
            if (!(i == j && diagonal.equals("absent"))) {
              if (isNoEdgeMarker(er)) {
                if (!er.trim().equals("")) {
                  j++;
                }
                er = tokenizer.nextElement();
              } else {
                createEdge(i, j, er, network, matrixnames[matrix]);
                j++;
                er = tokenizer.nextElement();
              }
            } else {
              j++;
            }
          }
          // When j reaches n the row wraps. Trace for n=2 with row labels and tokens "a 0 1 b 1
          // 0": row 0 is labelled a and gets edge 0-1 with value 1, then row 1 is labelled b and
          // gets edge 1-0.
          if (j == nodeQuantity) {
            j = -1;
            i++;
          }
        }
        rowLabelsSet = true;
      }

      else { // no embedded labels

        int i = 0;
        int j = 0;
        while (er != null && i < nodeQuantity) {
          if (!(i == j && diagonal.equals("absent"))) {
            if (isNoEdgeMarker(er)) {
              if (!er.trim().equals("")) {
                j++;
              }
              er = tokenizer.nextElement();
            } else {
              createEdge(i, j, er, network, matrixnames[matrix]);
              j++;
              er = tokenizer.nextElement();
            }
          } else {
            j++;
          }
          if (j == nodeQuantity) {
            j = 0;
            i++;
          }
        }
      }
      // no labels were declared -> use numbers instead
      if (!labelsSet && !rowLabelsSet && !colLabelsSet) {
        // Numbers are used only when no labels of any kind were read, either in the header or in
        // this matrix.
        AttributeInterface nodeAi = getNodeIDAttribute(network);
        for (int i = 0; i < nodeQuantity; i++) {
          nodeAi.set(nodearray[i], i + 1);
          nodeLabels[i] = Integer.toString(i + 1);
        }
      }
    }

    else { // two-mode

      // Two-mode: cell (i, j) becomes an edge from row node i to column node nr+j. The diagonal
      // setting is not used, and every token, blank ones included, fills a cell.
      if (embeddedColLabels) {
        readLabels(nr, nodeQuantity - 1, er, network);
        er = tokenizer.nextElement();
        colLabelsSet = true;
      }

      if (embeddedRowLabels) {
        for (int i = 0; i < nr; i++) {
          // Column j == 0 holds the row label, so cell j maps to column node j-1+nr; with nr=2,
          // row 1 and j=2 give node 3.
          for (int j = 0; j < nc + 1; j++) {
            if (j == 0) {
              readLabels(i, i, er, network);
              er = tokenizer.nextElement();
            } else if (isNoEdgeMarker(er)) {
              er = tokenizer.nextElement();
            } else {
              createEdge(i, j - 1 + nr, er, network, matrixnames[matrix]);
              er = tokenizer.nextElement();
            }
          }
        }
        rowLabelsSet = true;
      } else { // no embedded labels

        for (int i = 0; i < nr; i++) {
          for (int j = 0; j < nc; j++) {
            if (isNoEdgeMarker(er)) {
              er = tokenizer.nextElement();
            } else {
              createEdge(i, j + nr, er, network, matrixnames[matrix]);
              er = tokenizer.nextElement();
            }
          }
        }
      }

      // no labels were declared -> use numbers instead
      if (!labelsSet) {
        // Each side without labels is numbered on its own, and column numbers continue after the
        // rows: with nr=3 the columns become 4, 5 and so on.
        AttributeInterface nodeAi = getNodeIDAttribute(network);
        if (!rowLabelsSet) {
          for (int i = 0; i < nr; i++) {
            nodeAi.set(nodearray[i], i + 1);
            nodeLabels[i] = Integer.toString(i + 1);
          }
        }
        if (!colLabelsSet) {
          for (int i = 0; i < nc; i++) {
            nodeAi.set(nodearray[nr + i], nr + i + 1);
            nodeLabels[nr + i] = Integer.toString(nr + i + 1);
          }
        }
      }
    }
    // The returned token is the starting token for the next matrix's call, or null at the end of
    // the stream.
    return er;
  }

  /**
   * Creates an edge from nodearray[i] to nodearray[j] unless the network is undirected and
   * doubleEdge finds one for the pair in this matrix. The "value" attribute is set only when the
   * token passes zahlenTest and is not empty, so tokens such as "-1" or a label create an edge
   * that keeps the attribute's default of 0.0.
   */
  private void createEdge(int i, int j, String hlp, Network network, String mname) {
    AttributeInterface tai = (AttributeInterface) network.getEdgeAttributeManager().getAttribute(
        "value");
    AttributeInterface matrixAI = getMatrixAttribute(network);

    boolean b = zahlenTest(hlp);

    // doubleEdge checks both orientations, so passing the ends in reverse order finds the same
    // edges.
    if (directed || !doubleEdge(nodearray[j], nodearray[i], mname, network)) {
      d e = network.createEdge(nodearray[i], nodearray[j], directed, confirmation);
      if (b && hlp.length() > 0) {
        tai.set(e, Double.parseDouble(hlp));
      }
      setMatrixName(mname, e, matrixAI);
    }
  }

  /**
   * Does nothing when no matrix attribute exists, that is, when the header declared no matrix
   * labels.
   */
  private void setMatrixName(String mname, d e, AttributeInterface matrixAI) {
    if (matrixAI != null) {
      matrixAI.set(e, mname);
    }
  }


  /**
   * nodelist1 with embedded labels that the header did not list: the first label names the source,
   * and the rest of the line names the targets. Trace with n=3 and the line "a b c": a takes slot
   * 0, b slot 1, c slot 2, and edges a-b and a-c are created. Once every slot is taken, an unknown
   * label throws.
   */
  private void createNList1EmbEdges2(String hlp, Network network, String mname)
      throws IOException {
    AttributeInterface matrixAI = getMatrixAttribute(network);
    AttributeInterface nodeAi = getNodeIDAttribute(network);

    // getNextLabel may consume further tokens on this line when a quoted label contains spaces.
    hlp = getNextLabel(hlp, network);

    int s = labelTest(0, nodeQuantity, hlp);
    boolean found = s != -1;
    // if label not found and labels were set during file-reading
    if (!found && nodeCount < nodeQuantity) {
      nodeAi.set(nodearray[nodeCount], hlp);
      nodeLabels[nodeCount] = hlp;
      s = nodeCount;
      nodeCount++;
      found = true;
    }

    if (!found) {
      throw new IOException(hlp + " is no labelname");
    } else {
      // Targets are read with nextElementInLine, so the end of the line ends the list.
      hlp = tokenizer.nextElementInLine();
      while (hlp != null) {
        String tmp = getNextLabel(hlp, network);
        int t = labelTest(0, nodeQuantity, tmp);
        found = t != -1;
        // if label not found and labels were set during file-reading
        if (!found && nodeCount < nodeQuantity) {
          nodeAi.set(nodearray[nodeCount], tmp);
          nodeLabels[nodeCount] = tmp;
          t = nodeCount;
          nodeCount++;
          found = true;
        }

        if (!found) {
          throw new IOException(tmp + " is no labelname");
        }
        if ((directed || !doubleEdge(nodearray[s], nodearray[t], mname, network))) {
          d e = network.createEdge(nodearray[s], nodearray[t], directed, confirmation);
          setMatrixName(mname, e, matrixAI);
        }
        hlp = tokenizer.nextElementInLine();
      }
    }
  }

  /**
   * Two-mode variant: the source is found among rows 0..nr-1 and claims row slots through
   * nodeCount, while targets are found among nr..nodeQuantity-1 and claim column slots through
   * nodeCount2 plus nr. With nr=2, the first new column label goes to slot 2.
   */
  private void createNList2EmbEdges2(String hlp, Network network, String mname)
      throws IOException {
    AttributeInterface matrixAI = getMatrixAttribute(network);
    AttributeInterface nodeAi = getNodeIDAttribute(network);
    hlp = getNextLabel(hlp, network);

    int s = labelTest(0, nr, hlp);
    boolean found = s != -1;
    // if label not found and labels were set during file-reading
    if (!found && nodeCount < nr) {
      nodeAi.set(nodearray[nodeCount], hlp);
      nodeLabels[nodeCount] = hlp;
      s = nodeCount;
      nodeCount++;
      found = true;
    }

    if (!found) {
      throw new IOException(hlp + " is no labelname");
    } else {
      hlp = tokenizer.nextElementInLine();
      while (hlp != null) {
        String tmp = getNextLabel(hlp, network);
        int t = labelTest(nr, nodeQuantity, tmp);
        found = t != -1;
        // if label not found and labels were set during file-reading
        if (!found && nodeCount2 < nc) {
          nodeAi.set(nodearray[nodeCount2 + nr], tmp);
          nodeLabels[nr + nodeCount2] = tmp;
          t = nr + nodeCount2;
          nodeCount2++;
          found = true;
        }

        if (!found) {
          throw new IOException(tmp + " is no labelname");
        }
        if ((directed || !doubleEdge(nodearray[s], nodearray[t], mname, network))) {
          d e = network.createEdge(nodearray[s], nodearray[t], directed, confirmation);
          setMatrixName(mname, e, matrixAI);
        }
        hlp = tokenizer.nextElementInLine();
      }
    }
  }

  /**
   * Every label must already exist; an unknown source or target label throws instead of claiming a
   * slot.
   */
  private void createNList1EmbEdges(String hlp, Network network, String mname) throws IOException {
    AttributeInterface matrixAI = getMatrixAttribute(network);
    hlp = getNextLabel(hlp, network);

    int s = labelTest(0, nodeQuantity, hlp);
    boolean found = s != -1;
    if (!found) {
      throw new IOException(hlp + " is no labelname");
    } else {
      hlp = tokenizer.nextElementInLine();
      while (hlp != null) {
        String tmp = getNextLabel(hlp, network);

        int t = labelTest(0, nodeQuantity, tmp);
        found = t != -1;
        if (!found) {
          throw new IOException(tmp + " is no labelname");
        }
        if ((directed || !doubleEdge(nodearray[s], nodearray[t], mname, network))) {
          d e = network.createEdge(nodearray[s], nodearray[t], directed, confirmation);
          setMatrixName(mname, e, matrixAI);
        }
        hlp = tokenizer.nextElementInLine();
      }
    }
  }

  /**
   * The line "1 2 3" creates edges from node 0 to nodes 1 and 2. Indices must be whole numbers
   * from 1 to the node count. When the first token is not numeric, nothing more is consumed here,
   * and the caller tries the next token as a new source.
   */
  private void createNList1Edges(String hlp, Network network, String mname) {
    AttributeInterface matrixAI = getMatrixAttribute(network);
    // Non-numeric target tokens in the line are skipped individually.
    if (zahlenTest(hlp)) {
      int s = Integer.parseInt(hlp);
      hlp = tokenizer.nextElementInLine();
      while (hlp != null) {
        if (zahlenTest(hlp)) {
          int t = Integer.parseInt(hlp);
          if (directed || !doubleEdge(nodearray[s - 1], nodearray[t - 1], mname, network)) {
            d e =
                network.createEdge(nodearray[s - 1], nodearray[t - 1], directed, confirmation);
            setMatrixName(mname, e, matrixAI);
          }
        }
        hlp = tokenizer.nextElementInLine();
      }
    }
  }

  /**
   * Each line holds two 1-based indices and an optional value; a missing or non-numeric value
   * stores 1.0. For example, "2 4 3.5" gives an edge from node 1 to node 3 with value 3.5, while
   * "2 4" gives value 1.0.
   */
  private void createEList1Edge(String hlp, Network network, String mname) {
    AttributeInterface tai = (AttributeInterface) network.getEdgeAttributeManager().getAttribute(
        "value");
    AttributeInterface matrixAI = getMatrixAttribute(network);
    if (zahlenTest(hlp)) {
      int s = Integer.parseInt(hlp);

      hlp = tokenizer.nextElementInLine();
      if (zahlenTest(hlp)) {
        int t = Integer.parseInt(hlp);

        if (directed || !doubleEdge(nodearray[s - 1], nodearray[t - 1], mname, network)) {

          d e = network.createEdge(nodearray[s - 1], nodearray[t - 1], directed, confirmation);

          // The value token is read only after the edge exists, so it is consumed only when the
          // edge is created.
          hlp = tokenizer.nextElementInLine();
          if (zahlenTest(hlp)) {
            tai.set(e, Double.parseDouble(hlp));
          } else {
            tai.set(e, 1.0);
          }
          setMatrixName(mname, e, matrixAI);
        }
      }
    }
  }

  /**
   * Like createEList1Edge, but the two ends are labels that must already be known; a line with
   * only a source label prints a message and creates nothing.
   */
  private void createEList1EmbEdges(String hlp, Network network, String mname) throws IOException {
    AttributeInterface tai = (AttributeInterface) network.getEdgeAttributeManager().getAttribute(
        "value");
    AttributeInterface matrixAI = getMatrixAttribute(network);
    hlp = getNextLabel(hlp, network);

    int s = labelTest(0, nodeQuantity, hlp);
    boolean found = s != -1;
    if (!found) {
      throw new IOException(hlp + " is no labelname");
    } else {
      hlp = tokenizer.nextElementInLine();
      if (hlp == null) {
        System.err.println("Missing value");
        return;
      }
      String tmp = getNextLabel(hlp, network);

      int t = labelTest(0, nodeQuantity, tmp);
      found = t != -1;

      if (!found) {
        throw new IOException(tmp + " is no labelname");
      } else {
        if (directed || !doubleEdge(nodearray[s], nodearray[t], mname, network)) {

          d e = network.createEdge(nodearray[s], nodearray[t], directed, confirmation);
          hlp = tokenizer.nextElementInLine();

          if (zahlenTest(hlp)) {
            tai.set(e, Double.parseDouble(hlp));
          } else {
            tai.set(e, 1.0);
          }
          setMatrixName(mname, e, matrixAI);
        }
      }
    }
  }

  /**
   * Label-discovering variant: unknown source and target labels claim the next free slots through
   * nodeCount, in order of appearance, before the edge is created.
   */
  private void createEList1EmbEdges2(String hlp, Network network, String mname)
      throws IOException {
    AttributeInterface tai = (AttributeInterface) network.getEdgeAttributeManager().getAttribute(
        "value");
    AttributeInterface matrixAI = getMatrixAttribute(network);
    AttributeInterface nodeAi = getNodeIDAttribute(network);

    hlp = getNextLabel(hlp, network);

    int s = labelTest(0, nodeQuantity, hlp);
    boolean found = s != -1;
    // if label not found and labels were set during file-reading
    if (!found && nodeCount < nodeQuantity) {
      nodeAi.set(nodearray[nodeCount], hlp);
      nodeLabels[nodeCount] = hlp;
      s = nodeCount;
      nodeCount++;
      found = true;
    }

    if (!found) {
      throw new IOException(hlp + " is no labelname");
    } else {
      hlp = tokenizer.nextElementInLine();
      if (hlp == null) {
        System.err.println("Missing Values");
        return;
      }
      String tmp = getNextLabel(hlp, network);

      int t = labelTest(0, nodeQuantity, tmp);
      found = t != -1;
      // if label not found and labels were set during file-reading
      if (!found && nodeCount < nodeQuantity) {
        nodeAi.set(nodearray[nodeCount], tmp);
        nodeLabels[nodeCount] = tmp;
        t = nodeCount;
        nodeCount++;
        found = true;
      }


      if (!found) {
        throw new IOException(tmp + " is no labelname");
      } else {
        if (directed || !doubleEdge(nodearray[s], nodearray[t], mname, network)) {

          d e = network.createEdge(nodearray[s], nodearray[t], directed, confirmation);
          hlp = tokenizer.nextElementInLine();

          if (zahlenTest(hlp)) {
            tai.set(e, Double.parseDouble(hlp));
          } else {
            tai.set(e, 1.0);
          }
          setMatrixName(mname, e, matrixAI);
        }
      }
    }
  }

  /**
   * Two-mode variant: the source label is matched or assigned among the row slots, and the target
   * label among the column slots offset by nr.
   */
  private void createEList2EmbEdges2(String hlp, Network network, String mname)
      throws IOException {
    AttributeInterface tai = (AttributeInterface) network.getEdgeAttributeManager().getAttribute(
        "value");
    AttributeInterface matrixAI = getMatrixAttribute(network);
    AttributeInterface nodeAi = getNodeIDAttribute(network);


    hlp = getNextLabel(hlp, network);

    int s = labelTest(0, nr, hlp);
    boolean found = s != -1;
    // if label not found and labels were set during file-reading
    if (!found && nodeCount < nr) {
      nodeAi.set(nodearray[nodeCount], hlp);
      nodeLabels[nodeCount] = hlp;
      s = nodeCount;
      nodeCount++;
      found = true;
    }

    if (!found) {
      throw new IOException(hlp + " is no labelname");
    } else {
      hlp = tokenizer.nextElementInLine();
      if (hlp == null) {
        System.err.println("Missing Values");
        return;
      }
      String tmp = getNextLabel(hlp, network);

      int t = labelTest(nr, nodeQuantity, tmp);
      found = t != -1;
      // if label not found and labels were set during file-reading
      if (!found && nodeCount2 < nc) {
        nodeAi.set(nodearray[nodeCount2 + nr], tmp);
        nodeLabels[nr + nodeCount2] = tmp;
        t = nr + nodeCount2;
        nodeCount2++;
        found = true;
      }

      if (!found) {
        throw new IOException(tmp + " is no labelname");
      } else {
        if (directed || !doubleEdge(nodearray[s], nodearray[t], mname, network)) {

          d e = network.createEdge(nodearray[s], nodearray[t], directed, confirmation);
          hlp = tokenizer.nextElementInLine();

          if (zahlenTest(hlp)) {
            tai.set(e, Double.parseDouble(hlp));
          } else {
            tai.set(e, 1.0);
          }
          setMatrixName(mname, e, matrixAI);
        }
      }
    }
  }

  /**
   * Each line is "s t v1 ... vm" with one value per matrix, and one edge is created per matrix.
   * With two matrices, "1 2 5 0" creates two edges from node 0 to node 1, with values 5 and 0. A
   * zero still creates an edge here, and each edge is tagged with matrixnames[i].
   */
  private void createEArray1Edge(String hlp, Network network) {
    d[] e = new d[matrices];
    AttributeInterface tai = (AttributeInterface) network.getEdgeAttributeManager().getAttribute(
        "value");
    AttributeInterface matrixAI = getMatrixAttribute(network);
    if (zahlenTest(hlp)) {
      int s = Integer.parseInt(hlp);

      hlp = tokenizer.nextElementInLine();
      if (zahlenTest(hlp)) {
        int t = Integer.parseInt(hlp);
        // create 'matrices' amount of (multiedges)
        for (int i = 0; i < matrices; i++) {
          if (directed || !doubleEdge(nodearray[s - 1], nodearray[t - 1], matrixnames[i], network)) {
            e[i] = network.createEdge(nodearray[s - 1], nodearray[t - 1], directed, confirmation);
            // Value tokens are read one per created edge, so each matrix's value is paired with
            // its own edge.
            hlp = tokenizer.nextElementInLine();
            if (zahlenTest(hlp)) {
              tai.set(e[i], Double.parseDouble(hlp));
            } else {
              tai.set(e[i], 1.0);
            }
            setMatrixName(matrixnames[i], e[i], matrixAI);
          }
        }
      }
    }
  }

  /**
   * Label form of createEArray1Edge: both ends must be known labels, and one valued edge per
   * matrix is created.
   */
  private void createEArray1EmbEdges(String hlp, Network network) throws IOException {
    d[] e = new d[matrices];
    AttributeInterface tai = (AttributeInterface) network.getEdgeAttributeManager().getAttribute(
        "value");
    AttributeInterface matrixAI = getMatrixAttribute(network);

    hlp = getNextLabel(hlp, network);

    int s = labelTest(0, nodeQuantity, hlp);
    boolean found = s != -1;
    if (!found) {
      throw new IOException(hlp + " is no labelname");
    } else {
      hlp = tokenizer.nextElementInLine();
      String tmp = getNextLabel(hlp, network);

      int t = labelTest(0, nodeQuantity, tmp);
      found = t != -1;

      if (!found) {
        throw new IOException(tmp + " is no labelname");
      } else {
        // create 'matrices' amount of (multiedges)
        for (int i = 0; i < matrices; i++) {
          if (directed || !doubleEdge(nodearray[s], nodearray[t], matrixnames[i], network)) {
            e[i] = network.createEdge(nodearray[s], nodearray[t], directed, confirmation);
            hlp = tokenizer.nextElementInLine();
            if (zahlenTest(hlp)) {
              tai.set(e[i], Double.parseDouble(hlp));
            } else {
              tai.set(e[i], 1.0);
            }
            setMatrixName(matrixnames[i], e[i], matrixAI);
          }
        }
      }
    }
  }

  /**
   * Like createEArray1EmbEdges, but unknown labels claim the next free slots through nodeCount
   * instead of throwing.
   */
  private void createEArray1EmbEdges2(String hlp, Network network) throws IOException {
    d[] e = new d[matrices];
    AttributeInterface tai = (AttributeInterface) network.getEdgeAttributeManager().getAttribute(
        "value");
    AttributeInterface matrixAI = getMatrixAttribute(network);
    AttributeInterface nodeAi = getNodeIDAttribute(network);


    hlp = getNextLabel(hlp, network);

    int s = labelTest(0, nodeQuantity, hlp);
    boolean found = s != -1;
    // if labels were set during file-reading and label was not found
    if (!found && nodeCount < nodeQuantity) {
      nodeAi.set(nodearray[nodeCount], hlp);
      nodeLabels[nodeCount] = hlp;
      s = nodeCount;
      nodeCount++;
      found = true;
    }

    if (!found) {
      throw new IOException(hlp + " is no labelname");
    } else {
      hlp = tokenizer.nextElementInLine();
      String tmp = getNextLabel(hlp, network);

      int t = labelTest(0, nodeQuantity, tmp);
      found = t != -1;
      // if labels were set during file-reading and label was not found
      if (!found && nodeCount < nodeQuantity) {
        nodeAi.set(nodearray[nodeCount], tmp);
        nodeLabels[nodeCount] = tmp;
        t = nodeCount;
        nodeCount++;
        found = true;
      }

      if (!found) {
        throw new IOException(tmp + " is no labelname");
      } else {
        // create 'matrices' amount of (multiedges)
        for (int i = 0; i < matrices; i++) {
          if (directed || !doubleEdge(nodearray[s], nodearray[t], matrixnames[i], network)) {
            e[i] = network.createEdge(nodearray[s], nodearray[t], directed, confirmation);
            hlp = tokenizer.nextElementInLine();
            if (zahlenTest(hlp)) {
              tai.set(e[i], Double.parseDouble(hlp));
            } else {
              tai.set(e[i], 1.0);
            }
            setMatrixName(matrixnames[i], e[i], matrixAI);
          }
        }
      }
    }
  }

  /**
   * Two-mode label-discovering form: the source is matched or assigned among rows, the target
   * among columns offset by nr, and one edge per matrix is created.
   */
  private void createEArray2EmbEdges2(String hlp, Network network) throws IOException {
    d[] e = new d[matrices];
    AttributeInterface tai = (AttributeInterface) network.getEdgeAttributeManager().getAttribute(
        "value");
    AttributeInterface matrixAI = getMatrixAttribute(network);
    AttributeInterface nodeAi = getNodeIDAttribute(network);


    hlp = getNextLabel(hlp, network);

    int s = labelTest(0, nr, hlp);
    boolean found = s != -1;
    // if labels were set during file-reading and label was not found
    if (!found && nodeCount < nr) {
      nodeAi.set(nodearray[nodeCount], hlp);
      nodeLabels[nodeCount] = hlp;
      s = nodeCount;
      nodeCount++;
      found = true;
    }

    if (!found) {
      throw new IOException(hlp + " is no labelname");
    } else {
      hlp = tokenizer.nextElementInLine();
      String tmp = getNextLabel(hlp, network);

      int t = labelTest(nr, nodeQuantity, tmp);
      found = t != -1;
      // if labels were set during file-reading and label was not found
      if (!found && nodeCount2 < nc) {
        nodeAi.set(nodearray[nodeCount2 + nr], tmp);
        nodeLabels[nr + nodeCount2] = tmp;
        t = nr + nodeCount2;
        nodeCount2++;
        found = true;
      }

      if (!found) {
        throw new IOException(tmp + " is no labelname");
      } else {
        // create 'matrices' amount of (multiedges)
        for (int i = 0; i < matrices; i++) {
          if (directed || !doubleEdge(nodearray[s], nodearray[t], matrixnames[i], network)) {
            e[i] = network.createEdge(nodearray[s], nodearray[t], directed, confirmation);
            hlp = tokenizer.nextElementInLine();
            if (zahlenTest(hlp)) {
              tai.set(e[i], Double.parseDouble(hlp));
            } else {
              tai.set(e[i], 1.0);
            }
            setMatrixName(matrixnames[i], e[i], matrixAI);
          }
        }
      }
    }
  }

  // return -1 if label is not found
  private int labelTest(int i1, int i2, String test) {
    // Scans the half-open range [i1, i2) and compares case-insensitively; if a label occurs twice
    // the last index wins, and -1 means no match.
    int positive = -1;
    for (int i = i1; i < i2; i++) {
      if (nodeLabels[i].equalsIgnoreCase(test)) {
        positive = i;
      }
    }
    return positive;
  }

  /**
   * Accepts only strings made of digits with at most one '.', for example "3.5" but not "3.5.1",
   * "-2" or "1e3"; null gives false. The callers then parse accepted strings with
   * Double.parseDouble or Integer.parseInt.
   */
  private boolean zahlenTest(String test) {
    if (test == null) {
      return false;
    }

    char[] arr = test.toCharArray();
    boolean result = true;
    boolean b = false;
    for (int i = 0; i < arr.length; i++) {
      if (!Character.isDigit(arr[i])) {
        if (arr[i] == '.' && b == false) {
          b = true;
        }

        else {
          result = false;
        }
      }
    }
    return result;
  }

  /**
   * Assigns labels to slots i1..i2 inclusive, starting from er and pulling further tokens as
   * needed. It handles quoted labels split across tokens, whose pieces are joined with single
   * spaces, and several labels packed into one token with commas. In the packed case the rest is
   * kept in er2 with comma set, so no new token is read. Trace "a,b,c" for three slots: a, then b,
   * then c.
   */
  private void readLabels(int i1, int i2, String er, Network network) throws IOException {
    String er2 = "";
    int j = 0;
    int k = 0;
    AttributeInterface nodeAi = getNodeIDAttribute(network);
    for (int i = i1; i <= i2; i++) {
      boolean comma = false;
      // label starts with '"' but does not end in this token
      if (er.startsWith("\"") && !er.endsWith("\"") && !er.endsWith("\",") && !er.contains("\",")) {
        // end of string-search
        boolean e = false;
        // The opening quote is dropped, and pieces are collected until a closing quote, a '",'
        // pair, or the end of the stream.
        er = er.substring(1);
        while (e == false) {
          er2 = tokenizer.nextElement();
          int len = er2 == null ? 0 : er2.length();

          // end marker reached
          if (er2 == null || er2.equals("end of instream")) {
            e = true;
          }


          // er2 is a single character
          else if (len == 1) {
            // end of string
            if (er2.equals("\"")) {
              e = true;
            }
            // er2 is part of label
            else {
              er = er + " " + er2;
            }
          }
          // er2 has two characters
          else if (len == 2) {
            // end of string
            if (er2.equals("\",")) {
              e = true;
            }
            else if (er2.endsWith("\"") || er2.endsWith(",")) {
              // er2 is last part of label
              e = true;
              // A two-character piece ending in a quote or comma adds its first character
              // directly, with no space before it.
              er = er + er2.substring(0, 1);
            } else {
              er = er + " " + er2;
            }
          }
          // er2 contains at least 3 characters
          else {
            // end of er2 is at same time end of string label
            // and another comma-delimited string-label beginns
            if (er2.contains("\",")) {
              // The piece closes this label and begins the next one: the text before '",' ends the
              // current label, and the rest, if not empty, is queued as the next label's input.
              int l = er2.indexOf("\",");
              er = er + er2.substring(0, l);
              er2 = er2.substring(l + 2);
              comma = er2.length() > 0;
              e = true;
            }

            else if (er2.endsWith("\"")) {
              e = true;
              er = er + " " + er2.substring(0, len - 1);
            } else if (er2.endsWith("\",")) {
              e = true;
              er = er + " " + er2.substring(0, len - 2);
            } else {
              er = er + " " + er2;
            }
          }
        }
      }
      // label starts and ends with '"'
      else if (er.startsWith("\"") && er.endsWith("\"")) {
        // can happen, that there is later on another comma-delimited
        // string-label starting in er
        if (er.contains("\",")) {
          // A fully quoted token can still contain '",' followed by further labels; the first
          // label is unquoted and the rest is queued.
          comma = true;
          int l = er.indexOf("\",");
          er2 = er.substring(l + 2);
          er = er.substring(1, l);
        } else {
          er = er.substring(1, er.length() - 1);
        }

      }
      // label starts with '"' and ends with '",'
      else if (er.startsWith("\"") && er.endsWith("\",")) {
        // The trailing comma is removed first, so the remaining text ends with the closing quote.
        String e = er.substring(0, er.length() - 1);
        if (e.contains("\",")) {
          comma = true;
          int l = e.indexOf("\",");
          er2 = e.substring(l + 2);
          er = e.substring(1, l) + "\"";
        } else {
          er = e.substring(1, e.length() - 1);
        }

      }
      // er starts with '"'
      else if (er.startsWith("\"")) {
        // An opening quote whose token does not end in a quote must contain '",' here, because the
        // first branch took tokens without it; the split happens at that pair.
        comma = true;
        int l = er.indexOf("\",");
        er2 = er.substring(l + 2);
        er = er.substring(1, l);

      }
      // er ends with a comma
      else if (er.endsWith(",")) {
        // For unquoted text a trailing comma is dropped, and any remaining comma splits off the
        // next label, which is unquoted when the first piece is fully quoted.
        er = er.substring(0, er.length() - 1);
        // er still contains commas
        if (er.contains(",")) {
          comma = true;
          int l = er.indexOf(",");
          er2 = er.substring(l + 1);
          er = er.substring(0, l);

          if (er.startsWith("\"") && er.endsWith("\"")) {
            er = er.substring(1, er.length() - 1);
          }
        }
      }

      // er still contains commas
      else if (er.contains(",")) {
        // An unquoted token such as "x,y" gives x now and queues y for the next slot.
        comma = true;
        int l = er.indexOf(",");
        er2 = er.substring(l + 1);
        er = er.substring(0, l);

      }

      // The label is written both to the "id" attribute and to the parallel array that labelTest
      // searches.
      nodeAi.set(nodearray[i], er);
      nodeLabels[i] = er;

      // dont read token if this is last label or chunk of comma-delimited
      // strings
      if (i != i2 && comma == false) {
        // No token is read after the last label, so the caller's own advance steps past it.
        er = tokenizer.nextElement();
      }

      // continue with the rest of the comma-delimited token
      if (comma == true) {
        er = er2;
      }
      // skip tokens consisting only of ',' or '",'
      while (er.equals(",") || er.equals("\",")) {
        // Tokens that are only "," or '",' separate labels and carry no text, so they are skipped.
        er = tokenizer.nextElement();
      }
    }
  }

  /**
   * Applies the same label-splitting rules as readLabels, but stores names in
   * matrixnames[0..matrices-1] and writes no node attribute.
   */
  private void readMatrixLabels(String er, Network network) {
    String er2 = "";
    int j = 0;
    int k = 0;
    for (int i = 0; i < matrices; i++) {
      boolean comma = false;
      // label starts with '"' but does not end in this token
      if (er.startsWith("\"") && !er.endsWith("\"") && !er.endsWith("\",") && !er.contains("\",")) {
        // end of string-search
        boolean e = false;
        er = er.substring(1);
        while (e == false) {
          er2 = tokenizer.nextElement();
          int len = er2 == null ? 0 : er2.length();

          // end marker reached
          if (er2 == null || er2.equals("end of instream")) {
            e = true;
          }


          // er2 is a single character
          else if (len == 1) {
            // end of string
            if (er2.equals("\"")) {
              e = true;
            }
            // er2 is part of label
            else {
              er = er + " " + er2;
            }
          }
          // er2 has two characters
          else if (len == 2) {
            // end of string
            if (er2.equals("\",")) {
              e = true;
            }
            else if (er2.endsWith("\"") || er2.endsWith(",")) {
              // er2 is last part of label
              e = true;
              er = er + er2.substring(0, 1);
            } else {
              er = er + " " + er2;
            }
          }
          // er2 contains at least 3 characters
          else {
            // end of er2 is at same time end of string label
            // and another comma-delimited string-label beginns
            if (er2.contains("\",")) {
              int l = er2.indexOf("\",");
              er = er + er2.substring(0, l);
              er2 = er2.substring(l + 2);
              comma = er2.length() > 0;
              e = true;
            }

            else if (er2.endsWith("\"")) {
              e = true;
              er = er + " " + er2.substring(0, len - 1);
            } else if (er2.endsWith("\",")) {
              e = true;
              er = er + " " + er2.substring(0, len - 2);
            } else {
              er = er + " " + er2;
            }
          }
        }
      }
      // label starts and ends with '"'
      else if (er.startsWith("\"") && er.endsWith("\"")) {
        // can happen, that there is later on another comma-delimited
        // string-label starting in er
        if (er.contains("\",")) {
          comma = true;
          int l = er.indexOf("\",");
          er2 = er.substring(l + 2);
          er = er.substring(1, l);
        } else {
          er = er.substring(1, er.length() - 1);
        }

      }
      // label starts with '"' and ends with '",'
      else if (er.startsWith("\"") && er.endsWith("\",")) {
        String e = er.substring(0, er.length() - 1);
        if (e.contains("\",")) {
          comma = true;
          int l = e.indexOf("\",");
          er2 = e.substring(l + 2);
          er = e.substring(1, l) + "\"";
        } else {
          er = e.substring(1, e.length() - 1);
        }

      }
      // er starts with '"'
      else if (er.startsWith("\"")) {
        comma = true;
        int l = er.indexOf("\",");
        er2 = er.substring(l + 2);
        er = er.substring(1, l);
      }
      // er ends with a comma
      else if (er.endsWith(",")) {
        er = er.substring(0, er.length() - 1);
        // er still contains commas
        if (er.contains(",")) {
          comma = true;
          int l = er.indexOf(",");
          er2 = er.substring(l + 1);
          er = er.substring(0, l);

          if (er.startsWith("\"") && er.endsWith("\"")) {
            er = er.substring(1, er.length() - 1);
          }
        }
      }

      // er still contains commas
      else if (er.contains(",")) {
        comma = true;
        int l = er.indexOf(",");
        er2 = er.substring(l + 1);
        er = er.substring(0, l);

      }

      matrixnames[i] = er;
      // dont read token if this is last label or chunk of comma-delimited
      // strings
      if (i != matrices - 1 && comma == false) {
        er = tokenizer.nextElement();
      }


      // continue with the rest of the comma-delimited token
      if (comma == true) {
        er = er2;
      }
      // skip tokens consisting only of ',' or '",'
      while (er.equals(",") || er.equals("\",")) {
        er = tokenizer.nextElement();
      }
    }
  }

  /**
   * Normalises one label token. Trailing commas are removed recursively, so '"a",,' becomes "a",
   * and surrounding quotes are stripped. An opening quote without a closing one pulls further
   * tokens from the same line only, joined with spaces, so '"big' followed by 'city"' gives "big
   * city".
   */
  private String getNextLabel(String hlp, Network network) {
    boolean readnext = true;
    if (hlp.endsWith(",")) {
      return getNextLabel(hlp.substring(0, hlp.length() - 1), network);
    }

    else if (hlp.startsWith("\"") && hlp.endsWith("\"")) {
      hlp = hlp.substring(1, hlp.length() - 1);
    } else if (hlp.startsWith("\"") && !hlp.endsWith("\"")) {
      boolean b = false;
      hlp = hlp.substring(1);
      while (!b) {
        String er = tokenizer.nextElementInLine();
        int len = er == null ? 0 : er.length();
        if (er == null || er.equals("end of instream")) {
          b = true;
        } else {
          if (len == 1) {
            // end of string
            if (er.equals("\"")) {
              b = true;
            }
            // er is part of label
            else {
              hlp = hlp + " " + er;
            }
          } else {
            // er is last part of label
            if (er.endsWith("\"")) {
              b = true;
              hlp = hlp + " " + er.substring(0, len - 1);
            }

            else {
              hlp = hlp + " " + er;
            }
          }
        }
      }
    }

    return hlp;
  }

  /**
   * @param n1 (first node)
   * @param n2 (second node)
   * @param mname (name of the matrix the edge belongs to)
   * @param network (the network)
   * @return true if an edge between the nodes in either direction already exists for this
   *         matrix, false if not.
   */
  private boolean doubleEdge(q n1, q n2, String mname, Network network) {
    // Scans every edge in the graph, so each call costs time in proportion to the edge count. A
    // pair matches in either orientation of c() and d(). When matrix names are in use, only edges
    // tagged with the same name count; otherwise any edge between the two nodes counts.
    boolean b = false;
    AttributeInterface matrixAI = getMatrixAttribute(network);
    e ec = network.getGraph2D().edges();
    while (ec.ok()) {
      d e = (d) ec.current();
      if ((e.c().equals(n1) && e.d().equals(n2)) || (e.c().equals(n2) && e.d().equals(n1))) {
        if (matrixAI == null || ((String) matrixAI.get(e)).equals(mname)) {
          b = true;
        }
      }
      ec.next();
    }
    return b;
  }

  /**
   * Restores every parse field to its start value. matrixnames becomes {""} so that single-matrix
   * reads can index matrixnames[0] without declared matrix labels.
   */
  private void clear() {
    confirmation = 3;
    directed = true;
    format = "fullmatrix";
    diagonal = "aboard";
    nodearray = new q[0];
    nodeLabels = new String[0];
    nodeQuantity = 0;
    matrices = 1;
    nr = 0;
    nc = 0;
    nodeCount = 0;
    nodeCount2 = 0;

    // flags
    embeddedRowLabels = false;
    embeddedColLabels = false;
    embeddedLabels = false;
    embeddedLevelLabels = false;
    labelsSet = false;
    rowLabelsSet = false;
    colLabelsSet = false;
    bipartite = false;

    matrixnames = new String[] {""};

    matrixnamesset = false;
  }


  /**
   * Returns <code>true</code> if this IOHandler is capable to read the specified format.
   */
  @Override
  public boolean canRead() {
    return true;
  }

  /**
   * Returns <code>true</code> if this IOHandler is capable to write the specified format.
   */
  @Override
  public boolean canWrite() {
    return true;
  }

  /**
   * Returns the output options of this IOHandler; there are none.
   */
  @Override
  public IOOptions getOutputOptions() {
    return null;
  }

  /**
   * Returns whether options of output writing can be presented to the user.
   */
  @Override
  public boolean isOutputOptionsEnabled() {
    return false;
  }

  /**
   * Returns the input options of this IOHandler; there are none.
   */
  @Override
  public IOOptions getInputOptions() {
    return null;
  }

  /**
   * Returns whether options for reading networks can be presented to the user.
   */
  @Override
  public boolean isInputOptionsEnabled() {
    return false;
  }

  /**
   * Returns <code>true</code> if the network should be laid out after reading.
   */
  @Override
  public boolean doLayoutAfterLoading() {
    return true;
  }

  /**
   * Returns the node attribute "id"; throws an IOException if it is missing.
   */
  private AttributeInterface getNodeIDAttribute(Network network) throws IOException {
    AttributeManager nodeAm = network.getNodeAttributeManager();
    // This handler never creates "id"; the network must already define it, or both writing and
    // every label assignment during reading fail.
    if (!nodeAm.isAttribute("id")) {
      throw new IOException("Nodeattribute id missing");
    }
    AttributeInterface nodeAi = (AttributeInterface) nodeAm.getAttribute("id");
    return nodeAi;
  }

  private AttributeInterface getMatrixAttribute(Network network) {
    // Returns null unless this read declared matrix labels, so default names such as "1" and "2"
    // are never stored on edges; the text attribute is created on first use.
    if (!matrixnamesset) {
      return null;
    }
    AttributeManager edgeAM = network.getEdgeAttributeManager();
    AttributeInterface matrixAI;
    if (!edgeAM.isAttribute(MATRIX_ATTRIBUTE)) {
      edgeAM.createAttribute(MATRIX_ATTRIBUTE, AttributeType.Text);
    }
    matrixAI = (AttributeInterface) edgeAM.getAttribute(MATRIX_ATTRIBUTE);
    return matrixAI;
  }

  /**
   * Splits the instream into lines of comma-separated elements.
   */
  public static class DLTokenizer implements Enumeration {
    /**
     * elements holds the current line's parsed fields, index points at the next unread field, and
     * element is the lookahead that the next nextElementInLine call returns. A null elements means
     * the stream has ended or failed.
     */
    private String[] elements;
    private int index;
    private String element;
    private final BufferedReader reader;
    private final CSVCodec csvCodec;
    private IOException readError;

    public DLTokenizer(BufferedReader reader) {
      this.reader = reader;
      this.csvCodec = new CSVCodec('\0', '"', true);
      // Priming the first line here lets the very first nextElement call return a token.
      readNextLine();
    }

    /**
     * False once the current line's last element has been handed out, or after the stream ends.
     */
    public boolean hasMoreElementsInLine() {
      return element != null;
    }

    /**
     * Returns the lookahead and advances it. Running past the array, or having no array at all, is
     * caught and sets the lookahead to null, so the call after a line's last element returns null.
     */
    public String nextElementInLine() {
      String tmp = element;
      try {
        element = elements[index];
        index++;
      } catch (Exception e) {
        element = null;
      }
      return tmp;
    }

    @Override
    public boolean hasMoreElements() {
      // elements becomes null only at the end of the stream or after a read error.
      return elements != null;
    }

    @Override
    public String nextElement() {
      // Returns the current lookahead, loading the next line as soon as the current one is used
      // up. If the lookahead was already null, it returns the new line's first element instead.
      // For lines parsed to [x, y] and [z], successive calls give x, y, z and then null.
      String ret = nextElementInLine();
      if (!hasMoreElementsInLine()) {
        readNextLine();
      }
      if (ret == null && hasMoreElementsInLine()) {
        return nextElementInLine();
      }
      return ret;
    }

    private void readNextLine() {
      try {
        index = 0;
        // Lines whose parse yields no fields are skipped, so callers never see an empty line.
        do {
          String l = reader.readLine();
          if (l != null) {
            elements = csvCodec.parseLine(l.trim());
          } else {
            elements = null;
          }
        } while (elements != null && elements.length == 0);
        if (elements != null) {
          // Sets the lookahead to the new line's first field.
          nextElementInLine();
        }

      } catch (IOException ex) {
        // The error is kept rather than thrown, and read() rethrows it after parsing; meanwhile
        // the tokenizer behaves as if the stream had ended.
        elements = null;
        readError = ex;
      }
    }
  }
}
