package de.caldenia.rconsole;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.attributes.NetworkAttributeManager;
import de.caldenia.base.DefaultNetwork;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.io.IOTask;
import de.caldenia.rconsole.commands.CommandCallBack;
import de.caldenia.rconsole.generalConsole.ConsoleWriter;
import de.caldenia.util.LayoutUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.rosuda.REngine.REXP;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REngineException;
import org.rosuda.REngine.Rserve.RConnection;
import org.rosuda.REngine.Rserve.RserveException;

/**
 * <p>
 * The class {@link RHelper} provides some basic functionalities for the
 * communication between R and CALDENIA. For example it returns the answer of an R
 * command as a string (
 * {@link #returningEval(String, RConnection, boolean, ConsoleWriter)}). It
 * also transfers a Network to R (
 * {@link #transferNetwork(String, Network, RConnection, ConsoleWriter, ConsoleWriter, CommandCallBack)}
 * ) and loads a Network from R (
 * {@link #loadNetwork(RConnection, String, ConsoleWriter, ConsoleWriter, CommandCallBack)}).
 * </p>
 * 
 * <p>
 * During the different operations a number of warnings can occurrd. The
 * warnings are stored in an instance of {@link RWarnings}. After a network is
 * transferred to R, all warnings are printed to the R console.
 * </p>
 * 
 * @see RWarnings
 */
public class RHelper {

  /**
   * constant string for undo or redo entries
   */
  private static final String NME_ID = "read network from R";

  private static final Logger logger = Logger.getLogger(RHelper.class);
  /**
   * These prefixes name the temporary R variables. Their length is later used to strip them and
   * recover the column names.
   */
  private static final String NODE_SUFFIX = "tmp.node.";
  private static final String EDGE_SUFFIX = "tmp.edge.";

  /** saves warnings and prints them after an operation is done */
  static RWarnings warnings = new RWarnings();

  /** saves if we transfer an directed or undirected network */
  static boolean m_directedNet = false;

  /**
   * Only static members are used; the class is not meant to be instantiated.
   */
  private RHelper() {

  }

  /**
   * Returns the answer of an command as string to the R Console. The string is
   * empty if the <code>command</code> was completed successful. If an error
   * occurs the complete error message of R will be printed to the
   * <code>console</code>.
   * 
   * @param command
   *          the command which will be evaluated in R
   * @param c
   *          R connection
   * @param withReturn
   *          turns the return on if set to <code>true</code>
   * 
   * @return returns the answer of R as a string, empty if no answer is
   *         expected or an exception occurs, or <code>null</code> if R
   *         reports an error.
   */
  public static String returningEval(String command, RConnection c, boolean withReturn, ConsoleWriter console) {

    // Without a connection the empty string is returned, not null, so callers see no answer rather
    // than an R error.
    if (c == null)
      return "";

    String result = new String();
    try {

      // The command is sent as a string value and parsed inside R. With withReturn the printed
      // output is captured and joined by newlines into one string.
      if (withReturn)
        c.assign(".tmp.",
            "paste(capture.output(print(" + command + ")),collapse=\"\\n\")");
      else
        c.assign(".tmp.", command);

      // try(..., silent=TRUE) makes R return an object of class try-error instead of raising, so
      // errors are found with inherits() rather than by an exception.
      REXP r = c.parseAndEval("try(eval(parse(text=.tmp.)),silent=TRUE)");
      String string = "";
      if (r.inherits("try-error")) {
        // Only the text between the first and second " : " is kept. For "Error in f() : bad : x"
        // the message becomes "Error : bad".
        string = r.asString().split(" : ")[1];// split :, maybe the error text
                                              // also contains a :
        string = "Error : " + string;
        int i = string.indexOf("paste(capture.output(print(");
        if (i != -1) { // exclude all source code
          // The 27 is the length of "paste(capture.output(print(", so this cuts that wrapper text
          // out of the message and the user sees only their own command in the error.
          string = string.substring(0, i) + string.substring(i + 27);
        }
        console.write(string);
        // Null, unlike the empty string, tells the caller that R reported an error.
        return null;
      }

      if (withReturn) {
        result = r.asString();
      } else {
        result = "";
      }

    } catch (RserveException e) {
      console.write("Rserve Exception");
      e.printStackTrace();
    } catch (REXPMismatchException e) {
      console.write("REXP Missmatch Exception");
      e.printStackTrace();
    } catch (REngineException e) {
      console.write("REngine Exception");
      e.printStackTrace();
    }
    // After a caught exception this is still the empty string.
    return result;
  }

  /**
   * Loads a network from R, which is stored in the global environment, and use
   * the given name <code>netName</code> as temporary name for it.
   * 
   * @param con
   *          the R connection, which can be used
   * @param netName
   *          the name of the network variable in R
   */
  public static void loadNetwork(final RConnection con, final String netName,
      final ConsoleWriter console, final ConsoleWriter warn, final CommandCallBack callBack) {

    IOTask task = new IOTask(new Runnable() {
      public void run() {
        final Mediator m = Mediator.getInstance();
        DefaultNetwork net = m.createDummyNetwork();

        // The pre event is paired with the post event in the finally block, so the two stay
        // balanced even if loading throws.
        net.fireNetworkModificationPreEvent(NME_ID);
        
        try {

        // graph for nodes and links
        bt graph = net.getGraph2D();

        // create nodes
        try {
          REXP result = con.parseAndEval("vcount(" + netName + ")");
          for (int i = 0; i < result.asInteger(); i++) {
            graph.createNode();
          }

          q[] nodes = graph.getNodeArray();

          // get link list from R and create links
          result = con.parseAndEval("get.edgelist(" + netName + ", names=FALSE)");
          int[] edges = result.asIntegers();

          // get.edgelist returns an m x 2 matrix, which asIntegers flattens column by column, so
          // the first half holds the first column and the second half the second. For edges (1,2)
          // and (3,1) the array is [1,3,2,1] with size 2, and edge 0 joins entries 1 and 2.
          int size = edges.length / 2;

          for (int i = 0; i < size; i++) {
            // R vertex ids start at 1, so one is subtracted to index the array filled by the
            // createNode loop above.
            graph.createEdge(nodes[edges[i] - 1], nodes[edges[size + i] - 1]);
          }

        } catch (REngineException e) {
          console.write("ERROR: REngine Exception while loading nodes and links");
          e.printStackTrace();
          m.setPaintEnabled(true);
          return;
        } catch (REXPMismatchException e) {
          console.write("ERROR: REXP Mismatch Exception while loading nodes and links");
          e.printStackTrace();
          m.setPaintEnabled(true);
          return;
        }

        // Attributes are assigned by position into the node and edge arrays, so they can only be
        // loaded after the nodes and edges exist.
        loadNodeAttributes(con, net, netName, console, warn);

        loadEdgeAttributes(con, net, netName, console, warn);

        // set is directed
        try {
          REXP result = con.parseAndEval("is.directed(" + netName + ")");

          boolean isDir = false;

          // Only a first byte of 1 makes the network directed; any other value leaves all edges
          // undirected.
          if (result.asBytes()[0] == 1) {
            isDir = true;
          }

          d[] edgeArray = net.getGraph2D().getEdgeArray();

          for (d curEdge : edgeArray) {
            // R gives one flag for the whole graph, so every edge gets the same direction.
            net.setDirected(curEdge, isDir);
          }

        } catch (REngineException e) {
          console.write("ERROR: REngine Exception while loading is.directed flag");
          e.printStackTrace();
        } catch (REXPMismatchException e) {
          console.write("ERROR: REXP Mismatch Exception while loading is.directed flag");
          e.printStackTrace();
        }

        // load network attributes from R
        loadNetworkAttributesFromR(net, con, netName, console, warn);

        // initialize network
        net.initializeNetwork();


        } finally {
          // firing modification post event
          net.fireNetworkModificationPostEvent(NME_ID);
        }

        // set network to caldenia
        m.setNetwork(net);
        m.getWindow().doModeSelect();
        LayoutUtils.doDefaultLayout(net);
        m.setPaintEnabled(true);
        m.getBundle(net).setTemporaryName(netName);
        m.getWindow().updateTitle();
        AttributeManager nAttrMgr = net.getNodeAttributeManager();
        nAttrMgr.setLabelAttribute((String) null);
        nAttrMgr.setLabelAttribute("id");

        // The callback is told only after the network is shown, laid out and labelled.
        callBack.done();
      }
    });
    task.executeTask();
  }

  /**
   * Sends a network to R and stores it in a network variable called
   * <code>netRName</code>.
   * 
   * @param netRName
   *          the network variable name in R
   * @param network
   *          the network we want to send
   */
  public static void transferNetwork(final String netRName, final Network network,
      final RConnection c, final ConsoleWriter console, final ConsoleWriter warn,
      final CommandCallBack callBack) {

    IOTask task = new IOTask(new Runnable() {
      public void run() {

        // The warnings object is static and shared, so it is cleared first to report only this
        // transfer's warnings.
        warnings.clear();

        String name = checkNameSyntax(netRName, "network name", console, warn);

        // The return object is set before the transfer and holds the checked name, so it exists
        // even if the transfer fails.
        callBack.returnObject = new String[] {"Network " + name + " send to R", name};

        ArrayList<String> attrNodes;
        ArrayList<String> attrEdges;

        try {

          attrNodes = sendNodesToR(network, c, console, warn);
          attrEdges = sendEdgesToR(network, c, console, warn);

          StringBuilder store = new StringBuilder(name
              + " <- graph.data.frame(");

          // Positions 0 and 1 are the from and to lists; edge attributes start at index 2.
          store.append("data.frame(from=").append(attrEdges.get(0)).append(
              ", to=").append(attrEdges.get(1));

          // adds all edge attributes in form: name=tmp.edge.name
          for (int i = 2; i < attrEdges.size(); i++) {
            // The prefix is stripped to get the column name, so "tmp.edge.weight" becomes
            // weight=tmp.edge.weight.
            store.append(",").append(
                attrEdges.get(i).substring(EDGE_SUFFIX.length())).append("=")
                .append(attrEdges.get(i));
          }

          String dir = "FALSE";

          // m_directedNet is set inside sendEdgesToR, so it must only be read after that call.
          if (m_directedNet)
            dir = "TRUE";

          store.append("), directed=").append(dir).append(", vertices=");

          // adds all vertex attributes in form: name=tmp.node.name
          store.append("data.frame(");
          // attrNodes always starts with tmp.node.name, so at least one trailing comma exists for
          // the next line to remove.
          for (String restore : attrNodes) {
            store.append(restore.substring(NODE_SUFFIX.length())).append("=")
                .append(restore).append(",");
          }
          // This removes the trailing comma left by the loop before the closing parentheses are
          // added.
          store = new StringBuilder(store.substring(0, store.length() - 1));
          store.append("))");

          c.voidEval(store.toString());

          // transfer finished

          // set network attributes
          sendNetworkAttributesToR(network, c, name, console, warn);

          // print warnings
          printWarnings();

          // cleanup
          cleanUp(attrNodes, attrEdges, c);

          // go to return
          callBack.done();

        } catch (REngineException e) {
          console.write("ERROR: REngine Exception while sending the network");
          e.printStackTrace();
        }
      }

      private void printWarnings() {
        // write warnings
        if (warnings.existsWarnings()) {
          warn.write(warnings.toString());
        }
      }
    });
    task.executeTask();
  }

  /**
   * Loads the edge attributes from the given network
   * <markdown><code>netName</code></markdown>, stored in the environment
   * <markdown><code>c</code></markdown>, into the network
   * <markdown><code>net</code></markdown>.
   * 
   * @param c
   *          the R environment for the connection
   * @param net
   *          the network we want to store the attributes
   * @param netName
   *          the name of the R network we want to load the attributes from
   * @param console
   *          the R console for error messages
   * @param warn
   *          the R console for warnings
   */
  static void loadEdgeAttributes(RConnection c, Network net, String netName,
      ConsoleWriter console, ConsoleWriter warn) {
    try {

      REXP result = c.parseAndEval("list.edge.attributes(" + netName + ")");
      AttributeManager edgeAM = net.getEdgeAttributeManager();

      // When there are no edge attributes the result is not a string vector, and nothing is
      // loaded.
      if (result.isString()) {

        String[] attrList = result.asStrings();

        for (String element : attrList) {
          result = c.parseAndEval("get.edge.attribute(" + netName + ", \""
              + element + "\")");

          if (result.isNumeric() || result.isString() || result.isInteger()) {

            AttributeInterface att = null;

            if (result.isString()) {
              att = (AttributeInterface) edgeAM.createAttribute(element,
                  AttributeType.Text);
            } else if (result.isNumeric() && !result.isInteger()) {
              att = (AttributeInterface) edgeAM.createAttribute(element,
                  AttributeType.Decimal);
            } else if (result.isInteger()) {
              att = (AttributeInterface) edgeAM.createAttribute(element,
                  AttributeType.Integer);
            }

            // Values are matched to edges by position: R edge i goes to the i-th entry of
            // getEdgeArray.
            d[] edges = net.getGraph2D().getEdgeArray();
            if (result.isNumeric() && !result.isInteger()) {
              for (int i = 0; i < result.asDoubles().length; i++) {
                att.set(edges[i], result.asDoubles()[i]);
              }
            } else if (result.isInteger()) {
              for (int i = 0; i < result.asIntegers().length; i++) {
                att.set(edges[i], result.asIntegers()[i]);
              }
            }

            if (result.isString()) {
              for (int i = 0; i < result.asStrings().length; i++) {
                att.set(edges[i], result.asStrings()[i]);
              }
            }
          } else {
            warnings.add(element, 4);
          }
        }
      }

    } catch (REngineException e) {
      console.write("ERROR: REngineException while loading edge attributes");
      e.printStackTrace();
    } catch (REXPMismatchException e) {
      console
          .write("ERROR: REXP Mismatch Exception while loading edge attributes");
      e.printStackTrace();
    }
  }

  /**
   * Loads the node attributes from an R network and stores it in CALDENIA. The
   * node id's will be loaded from R, too.
   * 
   * @param c
   *          the R connection
   * @param net
   *          the CALDENIA network
   * @param netName
   *          the R network variable name
   */
  static void loadNodeAttributes(RConnection c, Network net, String netName,
      ConsoleWriter console, ConsoleWriter warn) {
    try {
      boolean var = false;

      String id = "name";
      String v = "R_id";

      REXP result = c.parseAndEval("list.vertex.attributes(" + netName + ")");
      AttributeManager nodeAM = net.getNodeAttributeManager();

      if (result.isString()) {

        String[] attrList = result.asStrings();

        for (String element : attrList) {
          result = c.parseAndEval("get.vertex.attribute(" + netName + ", \""
              + element + "\")");

          if (result.isNumeric() || result.isString() || result.isInteger()) {

            AttributeInterface att = null;

            // R's "name" vertex attribute is stored under R_id, and var records that it was found
            // so it can later fill the ID attribute.
            if (element.equals(id)) {
              var = true;
              element = v;
            }

            // create attribute of the correct type
            if (result.isString()) {
              att = (AttributeInterface) nodeAM.createAttribute(element,
                  AttributeType.Text);
            } else if (result.isNumeric() && !result.isInteger()) {
              att = (AttributeInterface) nodeAM.createAttribute(element,
                  AttributeType.Decimal);
            } else if (result.isInteger()) {
              att = (AttributeInterface) nodeAM.createAttribute(element,
                  AttributeType.Integer);
            }

            // set values to each node
            q[] nodes = net.getGraph2D().getNodeArray();
            if (result.isNumeric() && !result.isInteger()) {
              for (int i = 0; i < result.asDoubles().length; i++) {
                att.set(nodes[i], result.asDoubles()[i]);
              }
            } else if (result.isInteger()) {
              for (int i = 0; i < result.asIntegers().length; i++) {
                att.set(nodes[i], result.asIntegers()[i]);
              }
            }

            if (result.isString()) {
              for (int i = 0; i < result.asStrings().length; i++) {
                att.set(nodes[i], result.asStrings()[i]);
              }
            }
          } else {
            warnings.add(element, 0);
          }
        }
      }

      // Without an R name attribute, or if copying R_id into the ID attribute fails, IDs are
      // generated and a warning is recorded.
      if (!var) {
        warnings.add("id generated", 1);
      } else {
        if (!net.getNodeAttributeManager().getIDAttribute().setFrom(
            (Attribute) net.getNodeAttributeManager().getAttribute(v))) {
          warnings.add("id generated", 2);
        }
      }
    } catch (REngineException e) {
      console.write("error while loading node attributes");
      logger.error("rengine exception while loading node attributes: "
          + e.getMessage(), e);
    } catch (REXPMismatchException e) {
      console.write("error while loading node attributes");
      logger.error("error while loading node attributes: " + e.getMessage(), e);
    }
  }

  /**
   * Loads the network attributes from R into the <markdown>net</markdown> from
   * the R env <markdown>c</markdown>.
   * 
   * @param net
   *          the caldenia network where we load the attributes
   * @param c
   *          the R connection environment
   * @param netName
   *          the name of the R network variable
   * @param console
   *          the R console for error messages and warnings
   */
  static void loadNetworkAttributesFromR(Network net, RConnection c,
      String netName, ConsoleWriter console, ConsoleWriter warn) {

    REXP result = null;

    try {
      result = c.parseAndEval("list.graph.attributes(" + netName + ")");
    } catch (REngineException e) {
      console
          .write("ERROR: REngine Exception while loading the network attribute list");
      e.printStackTrace();
    } catch (REXPMismatchException e) {
      console
          .write("ERROR: REXP Missmatch Exception while loading the network attribute list");
      e.printStackTrace();

    }

    // no network attributes in R
    if (result == null || !result.isString())
      return;

    NetworkAttributeManager naam = (NetworkAttributeManager) net
        .getNetworkAttributeManager();

    try {
      String[] attr = result.asStrings();
      REXP value = null;

      for (String name : attr) {
        value = c.parseAndEval("get.graph.attribute(" + netName + ", \"" + name
            + "\")");

        // Only the first element of the R value is stored, since a network attribute holds a
        // single value.
        if (value.isString()) {
          ((NetworkAttribute) naam.createAttribute(name, AttributeType.Text))
              .set(value.asString());
        } else if (value.isInteger()) {
          ((NetworkAttribute) naam.createAttribute(name, AttributeType.Integer))
              .set(value.asInteger());
        } else if (value.isNumeric()) {
          ((NetworkAttribute) naam.createAttribute(name, AttributeType.Decimal))
              .set(value.asDouble());
        } else {
          warnings.add(name, 5);
        }
      }

    } catch (REXPMismatchException e) {
      console
          .write("ERROR: REXP Missmatch Exception while loading network attributes");
      e.printStackTrace();
    } catch (REngineException e) {
      console
          .write("ERROR: REngine Exception while loading network attributes");
      e.printStackTrace();
    }
  }

  /**
   * Sends all nodes in ordered form and the node attributes, which are
   * numberic, Integer or String type to the R Environment.
   * <markdown>c</markdown>
   * 
   * @param net
   * @param c
   * @param console
   * @param warn
   * @return <markdown>attr</markdown> the string list with all node attributes,
   *         that were sent to R.
   * @throws REngineException
   */
  static ArrayList<String> sendNodesToR(Network net, RConnection c,
      ConsoleWriter console, ConsoleWriter warn) throws REngineException {

    ArrayList<String> attr = new ArrayList<String>();

    // nodes
    q[] sortedArray = (q[]) net.getNodeAttributeManager()
        .getIDAttribute().getSortedArray();

    // ID Attribute
    AttributeInterface id = net.getNodeAttributeManager().getIDAttribute();
    int[] restore = new int[sortedArray.length];

    int i = 0;

    // sorted nodes
    for (q node : sortedArray) {
      // A node without an ID value is sent as 0. Other attributes default to 0, 0.0 or "" in the
      // same way.
      Integer j = (Integer) id.get(node);
      if (j == null) {
        j = new Integer(0);
      }
      restore[i] = j;
      i++;
    }
    // The ID column is added first, so it becomes the first vertex column, which graph.data.frame
    // uses as the vertex name matched against tmp.from and tmp.to.
    attr.add(NODE_SUFFIX + "name");
    c.assign(NODE_SUFFIX + "name", restore);

    // loop over node attributes
    for (AttributeInterface a : (java.util.Set<AttributeInterface>) net.getNodeAttributeManager().getAttributes()) {

      // The ID attribute is skipped here because it was already sent as tmp.node.name.
      if (a == net.getNodeAttributeManager().getIDAttribute()) {
        continue;
      }

      String name = a.getName();

      // Attributes of any other type get a warning, and none of the three blocks below sends them.
      if (!a.getType().equals(AttributeType.Integer)
          && !a.getType().equals(AttributeType.Decimal)
          && !a.getType().equals(AttributeType.Text)) {
        warnings.add(name, 0);
      } else {
        name = checkNameSyntax(name, "node attribute", console, warn);
        // The match ignores case. The rename keeps this attribute from clashing with the vertex
        // name column.
        if (name.equalsIgnoreCase("name")) {
          name = "node_attr_name";
          warnings.add("name alredy used", 3);
        }
      }

      if (a.getType().equals(AttributeType.Integer)) {
        int[] restoreAttrInts = new int[sortedArray.length];

        int j = 0;

        // sorted nodes
        for (q node : sortedArray) {
          Integer k = (Integer) a.get(node);
          if (k == null) {
            k = new Integer(0);
          }
          restoreAttrInts[j] = k;
          j++;
        }
        attr.add(NODE_SUFFIX + name);
        c.assign(NODE_SUFFIX + name, restoreAttrInts);
      }

      if (a.getType().equals(AttributeType.Decimal)) {
        double[] restoreAttrDecs = new double[sortedArray.length];

        int j = 0;

        // sorted nodes
        for (q node : sortedArray) {
          Double k = (Double) a.get(node);
          if (k == null) {
            k = new Double(0);
          }
          restoreAttrDecs[j] = k;
          j++;
        }
        attr.add(NODE_SUFFIX + name);
        c.assign(NODE_SUFFIX + name, restoreAttrDecs);
      }

      if (a.getType().equals(AttributeType.Text)) {
        String[] restoreAttrStrings = new String[sortedArray.length];

        int j = 0;

        // sorted nodes
        for (q node : sortedArray) {
          String k = (String) a.get(node);
          if (k == null) {
            k = new String("");
          }
          restoreAttrStrings[j] = k;
          j++;
        }
        attr.add(NODE_SUFFIX + name);
        c.assign(NODE_SUFFIX + name, restoreAttrStrings);
      }
    }
    return attr;
  }

  /**
   * Sends all edges together with the attributes attached to them with type
   * numeric, String or Integer to the R Environment c.
   * 
   * @param net
   * @param c
   * @param console
   * @param warn
   * @return the string list with the edge lists and all edge attributes, that
   *         were sent to R.
   * @throws REngineException
   */
  static ArrayList<String> sendEdgesToR(Network net, RConnection c,
      ConsoleWriter console, ConsoleWriter warn) throws REngineException {

    ArrayList<String> attrs = new ArrayList<String>();

    // edges
    d[] sorted = net.getGraph2D().getEdgeArray();

    // check directed or undirected
    m_directedNet = false;
    int count = 0;

    // get number of undirected edges
    for (d e : sorted) {
      if (!net.isDirected(e))
        count++;
    }

    // check if we have a directed network at all
    // (if not, it doesn't matter if the undirected edges
    // are duplicated or not)
    if (count < sorted.length) {
      m_directedNet = true;
    } else {
      count = 0;
    }

    AttributeInterface idAtt = net.getNodeAttributeManager().getIDAttribute();
    // arrays of sending
    int[] fromList = new int[sorted.length + count];
    int[] toList = new int[sorted.length + count];

    int i = 0;

    // create edge connections from node index
    for (d e : sorted) {

      // Endpoints are sent as node ID values, the same values sent as tmp.node.name, so
      // graph.data.frame can match edges to vertices.
      fromList[i] = idAtt.get(e.c()) == null ? 0 : (Integer) idAtt.get(e.c());
      toList[i] = idAtt.get(e.d()) == null ? 0 : (Integer) idAtt.get(e.d());

      i++;

      if (m_directedNet && !net.isDirected(e)) {
        // The reversed copy goes into the slot right after the original, so index i stays aligned
        // with the attribute arrays built below.
        toList[i] = fromList[i - 1];
        fromList[i] = toList[i - 1];
        i++;
      }
    }
    // tmp.from and tmp.to must stay at positions 0 and 1, because transferNetwork reads them by
    // index and treats the rest as edge attributes.
    attrs.add("tmp.from");
    attrs.add("tmp.to");
    c.assign("tmp.from", fromList);
    c.assign("tmp.to", toList);

    // all edge attributes
    for (AttributeInterface edge : (java.util.Set<AttributeInterface>) net.getEdgeAttributeManager()
        .getAttributes()) {

      String name = edge.getName();

      if (!edge.getType().equals(AttributeType.Integer)
          && !edge.getType().equals(AttributeType.Decimal)
          && !edge.getType().equals(AttributeType.Text)) {
        warnings.add(name, 4);
      } else {
        name = checkNameSyntax(name, "edge attribute", console, warn);
      }

      if (edge.getType().equals(AttributeType.Integer)) {
        int[] restoreAttr = new int[sorted.length + count];

        int j = 0;

        for (d n : sorted) {

          Integer p = (Integer) edge.get(n);

          if (p == null) {
            p = new Integer(0);
          }

          restoreAttr[j] = p;
          j++;

          // The value is repeated for the reversed copy so that every attribute array keeps the
          // same length and order as tmp.from and tmp.to.
          if (m_directedNet && !net.isDirected(n)) {
            restoreAttr[j] = p;
            j++;
          }

        }

        attrs.add(EDGE_SUFFIX + name);
        c.assign(EDGE_SUFFIX + name, restoreAttr);

      }

      if (edge.getType().equals(AttributeType.Decimal)) {

        double[] restoreAttr = new double[sorted.length + count];

        int j = 0;

        for (d n : sorted) {

          Double p = (Double) edge.get(n);

          if (p == null) {
            p = new Double(0);
          }

          restoreAttr[j] = p;
          j++;

          if (m_directedNet && !net.isDirected(n)) {
            restoreAttr[j] = p;
            j++;
          }

        }

        attrs.add(EDGE_SUFFIX + name);
        c.assign(EDGE_SUFFIX + name, restoreAttr);

      }
      if (edge.getType().equals(AttributeType.Text)) {

        String[] restoreAttr = new String[sorted.length + count];

        int j = 0;

        for (d n : sorted) {

          String p = (String) edge.get(n);

          if (p == null) {
            p = new String("");
          }

          restoreAttr[j] = p;
          j++;

          if (m_directedNet && !net.isDirected(n)) {
            restoreAttr[j] = p;
            j++;
          }

        }

        attrs.add(EDGE_SUFFIX + name);
        c.assign(EDGE_SUFFIX + name, restoreAttr);

      }
    }

    return attrs;
  }

  /**
   * Sends all network attributes of numberic, String or Integer types to the R
   * env <markdown>c</markdown>.
   * 
   * @param net
   *          the CALDENIA network, with all network attributes
   * @param c
   *          the R connection
   * @param netName
   *          the name of the R network variable, where we set some attributes
   * @param console
   *          the R console for error messages and warnings (edge/node names)
   */
  static void sendNetworkAttributesToR(Network net, RConnection c,
      String netName, ConsoleWriter console, ConsoleWriter warn) {

    for (NetworkAttribute netatt : (java.util.Set<NetworkAttribute>) net.getNetworkAttributeManager()
        .getAttributes()) {

      String name = netatt.getName();

      // The two template attributes are never sent to R.
      if (name.equals("Network_Edge_Templates")
          || name.equals("Network_Node_Templates")) {
        continue;
      }

      if (!netatt.getType().equals(AttributeType.Integer)
          && !netatt.getType().equals(AttributeType.Decimal)
          && !netatt.getType().equals(AttributeType.Text)) {
        warnings.add(netatt.getName(), 5);
      } else {

        // check name syntax
        name = checkNameSyntax(name, "network attribute", console, warn);

        try {
          if (netatt.getType().equals(AttributeType.Integer)) {
            // set.graph.attribute returns a modified graph, so the result is assigned back to the
            // same R variable.
            c.voidEval(netName + " <- set.graph.attribute(" + netName + ", \""
                + name + "\", " + netatt.getIntNonNull() + ")");
            // Each supported type ends the iteration, so at most one voidEval runs per attribute.
            continue;
          }

          if (netatt.getType().equals(AttributeType.Decimal)) {
            c.voidEval(netName + " <- set.graph.attribute(" + netName + ", \""
                + name + "\", " + netatt.getDoubleNonNull() + ")");
            continue;
          }

          if (netatt.getType().equals(AttributeType.Text)) {
            String s = netatt.getStringNonNull();
            // escape backslashes and quotes for the R string literal
            s = s.replace("\\", "\\\\").replace("\"", "\\\"");

            c.voidEval(netName + " <- set.graph.attribute(" + netName + ", \""
                + name + "\", \"" + s + "\")");
            continue;
          }
        } catch (RserveException e) {
          console
              .write("ERROR: sending a network attribute failed.");
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * <p>
   * Checks the syntax of a node or edge attribute, or a network name.
   * </p>
   * 
   * <p>
   * A name has to start with a letter and every other non-word character is
   * replaced with '_'. Every space in a name will be replaced with '_'.
   * </p>
   * 
   * <p>
   * For each changement, that must be done, a new Warning will be added to
   * {@link #warnings}.
   * </p>
   * 
   * @param name
   *          the name, which should be checked
   * @param type
   *          type of the <code>name</code> (possible types are: 'node
   *          attribute', 'edge attribute', 'network attribute' or 'network
   *          name')
   * @param console
   *          the R console for error messages and warnings (edge/node names)
   * @return the new name of <code>name</code>, which is in correct accordance
   *         as R name
   */
  static String checkNameSyntax(String name, String type,
      ConsoleWriter console, ConsoleWriter warn) {

    // check if name contains spaces
    if (name.contains(" ")) {
      // Spaces are handled first: trim removes the outer ones and inner ones become '_'.
      String oldname = name;
      name = name.trim().replace(" ", "_");
      warnings.add(oldname + " -> " + name, 6);
    }

    // name has to start with a letter
    if (!name.matches(("^[a-zA-Z].*"))) {
      String oldname = name;
      // For " 1 a-b" the three steps give "1_a-b", then "v1_a-b", then "v1_a_b", and each step
      // records an "old -> new" warning.
      name = "v" + name;
      warnings.add(oldname + " -> " + name, 7);
    }

    // replace all non-word characters
    if (name.matches(".*\\W.*")) {
      String oldname = name;
      // \W matches anything except ASCII letters, digits and '_', so dots and non-ASCII letters
      // also become '_'.
      name = name.replaceAll("\\W", "_");
      warnings.add(oldname + " -> " + name, 8);
    }

    return name;

  }

  /**
   * Removes all temporary variables, we have created for the R Environment
   * <markdown>c</markdown>.
   * 
   * @param attrNodes
   *          the node attributes which should be deleted
   * @param attrEdges
   *          the edge attributes which should be deleted
   * @param c
   *          the R connection envirnoment
   * @throws RserveException
   */
  static void cleanUp(ArrayList<String> attrNodes, ArrayList<String> attrEdges,
      RConnection c) throws RserveException {
    // Each listed name is removed as a separate R call.
    for (String s : attrEdges) {
      c.voidEval("rm(" + s + ")");
    }
    for (String s : attrNodes) {
      c.voidEval("rm(" + s + ")");
    }
  }
}
