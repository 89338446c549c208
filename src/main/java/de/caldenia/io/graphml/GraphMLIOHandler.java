/*
 * Reads and writes a Network's graph as GraphML, with custom data handlers for edge confirmation
 * and direction, node and edge IDs, attributes and network properties, plus serializers for
 * layout. The constructor registers the fixed handlers once. read and write then attach the target
 * network to every handler kept in hooks through setNetwork, run the inherited read or write on
 * the network's Graph2D, and detach it again. For output, setNetwork also builds one attribute
 * writer per node, edge, network and dyad attribute, tracked in customOutputHandlers so the next
 * setNetwork call can remove them.
 */
package de.caldenia.io.graphml;

import com.opencsv.RFC4180ParserBuilder;

import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.IDAttribute;
import de.caldenia.base.Network;
import de.caldenia.io.IOOptions;
import de.caldenia.io.InputHandler;
import de.caldenia.io.OutputHandler;
import de.caldenia.io.graphml.attributes.DyadAttributeFactory;
import de.caldenia.io.graphml.attributes.DyadAttributeProvider;
import de.caldenia.io.graphml.attributes.EdgeAttributeFactory;
import de.caldenia.io.graphml.attributes.ExtendedAttributeProvider;
import de.caldenia.io.graphml.attributes.ExtendedAttributesInputHandler;
import de.caldenia.io.graphml.attributes.ExtendedAttributesOutputHandler;
import de.caldenia.io.graphml.attributes.IDAttributeIOHandler;
import de.caldenia.io.graphml.attributes.IDAttributeIOHandler.EdgeIDAttributeIOHandler;
import de.caldenia.io.graphml.attributes.IDAttributeIOHandler.NodeIDAttributeIOHandler;
import de.caldenia.io.graphml.attributes.NetworkAttributeFactory;
import de.caldenia.io.graphml.attributes.NodeAttributeFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.log4j.Logger;
import org.calderio.graphml.U.p;
import org.calderio.graphml.U.z;
import org.calderio.graphml.a.c;

public class GraphMLIOHandler extends p implements InputHandler, OutputHandler {

  public static final String FILE_EXTENSION = "graphml";
  public static final String FILE_EXTENSION_GZIP = "graphmlz";

  /**
   * Builds a new comma-separated RFC 4180 parser on each get call.
   */
  public static final Supplier CSV_PARSER =
      () -> new RFC4180ParserBuilder().withSeparator(',').withQuoteChar(' ').build();

  private static Logger logger = Logger.getLogger(GraphMLIOHandler.class);

  private final IDAttributeIOHandler edgeIDHandler;
  private final IDAttributeIOHandler nodeIDHandler;
  /**
   * Attribute writers built for the current network; setNetwork takes them out of the output lists
   * before building new ones.
   */
  private final LinkedList customOutputHandlers;
  /**
   * Every custom handler that receives the network on setNetwork and null on cleanUp; the ID
   * output wrappers are not in it.
   */
  private final LinkedList hooks;

  public GraphMLIOHandler() {
    addNamespace("http://caldenia.info/xmlns", "caldenia");

    customOutputHandlers = new LinkedList();
    hooks = new LinkedList();

    GraphPropertiesHandler gmlh = new GraphPropertiesHandler();
    // The same instance is both writer and reader, so it enters hooks twice and its setNetwork
    // runs twice per call.
    addCustomOutputHandler(3, gmlh);
    addCustomInputHandler(gmlh);

    // confirmation handlers
    addCustomInputHandler(2, new ConfirmationInputHandler());
    addCustomOutputHandler(2, new ConfirmationOutputHandler());

    // direction handlers
    addCustomInputHandler(2, new DirectionInputHandler());
    addCustomOutputHandler(2, new DirectionOutputHandler());

    // ID handlers
    nodeIDHandler = new NodeIDAttributeIOHandler();
    addCustomInputHandler(1, nodeIDHandler);
    // ID output goes through a wrapper that is not added to hooks; only the input side receives
    // the network.
    addSimpleOutputHandler(1, new c(nodeIDHandler));
    edgeIDHandler = new EdgeIDAttributeIOHandler();
    addCustomInputHandler(2, edgeIDHandler);
    addSimpleOutputHandler(2, new c(edgeIDHandler));

    // attribute handlers
    addCustomInputHandler(new ExtendedAttributesInputHandler(new NodeAttributeFactory()));
    addCustomInputHandler(2, new ExtendedAttributesInputHandler(new EdgeAttributeFactory()));
    addCustomInputHandler(3, new ExtendedAttributesInputHandler(new NetworkAttributeFactory()));
    addCustomInputHandler(3, new ExtendedAttributesInputHandler(new DyadAttributeFactory()));

    // layout handlers
    getRealizerSerializerManager().a(new CaldeniaArcEdgeRealizerSerializer());
    getRealizerSerializerManager().a(new CaldeniaBezierEdgeRealizerSerializer());
    getRealizerSerializerManager().a(new CaldeniaPolyLineEdgeRealizerSerializer());
    getRealizerSerializerManager().a(new CaldeniaQuadCurveEdgeRealizerSerializer());
    getRealizerSerializerManager().a(new CaldeniaSplineEdgeRealizerSerializer());
    getRealizerSerializerManager().a(new CaldeniaShapeNodeRealizerSerializer());
    getRealizerSerializerManager().a(new z());
    getRealizerSerializerManager().a(new CaldeniaGroupNodeRealizerSerializer());
  }

  private void addCustomInputHandler(CustomIOHandler.CustomInputHandler handler) {
    addInputHandler(handler);
    hooks.add(handler);
  }

  /**
   * Adds the reader to the list for the given element number and to hooks, so setNetwork and
   * cleanUp reach it.
   */
  private void addCustomInputHandler(int forElement, CustomIOHandler.CustomInputHandler handler) {
    getInputHandlers(forElement).add(handler);
    hooks.add(handler);
  }

  private void addCustomOutputHandler(int forElement, CustomIOHandler.CustomOutputHandler handler) {
    getOutputHandlers(forElement).add(handler);
    hooks.add(handler);
  }

  private void addSimpleOutputHandler(int forElement, c handler) {
    getOutputHandlers(forElement).add(handler);
  }

  /**
   * Order matters: handlers get the network first, then the previous network's attribute writers
   * are taken out of lists 1, 2 and 3 and forgotten, and only for a non-null network are new
   * writers built. Passing null thus detaches every hook and leaves no per-network writer
   * registered.
   */
  protected void setNetwork(Network master) {
    for(CustomIOHandler h : (LinkedList<CustomIOHandler>) hooks) {
      h.setNetwork(master);
    }
    getOutputHandlers(2).removeAll(customOutputHandlers);
    getOutputHandlers(1).removeAll(customOutputHandlers);
    getOutputHandlers(3).removeAll(customOutputHandlers);
    customOutputHandlers.clear();

    if(master == null) {
      return;
    }
    AttributeManager am = master.getNodeAttributeManager();
    AttributeManager em = master.getEdgeAttributeManager();

    // The ID attribute is skipped here because the ID handlers already write it.
    addAttributeOutputHandlers(1, am.getAttributes(), am.getIDAttribute());
    addAttributeOutputHandlers(2, em.getAttributes(), em.getIDAttribute());
    // Network attributes have no ID attribute; null makes the identity check skip only null
    // entries.
    addAttributeOutputHandlers(3, master.getNetworkAttributeManager().getAttributes(), null);

    for(AttributeStructure as : (Set<AttributeStructure>) master.getDyadAttributeManager().getAttributes()) {
      // Each dyad attribute is cast to DyadAttribute, and its writer goes under 3 together with
      // the network attribute writers.
      DyadAttributeProvider dap = new DyadAttributeProvider((DyadAttribute) as);
      ExtendedAttributesOutputHandler eah = new ExtendedAttributesOutputHandler(dap);
      getOutputHandlers(3).add(eah);
      customOutputHandlers.add(eah);
    }
  }

  private void addAttributeOutputHandlers(int forElement, Collection attributes, IDAttribute idAtt) {
    for(AttributeStructure as : (Collection<AttributeStructure>) attributes) {
      // Compares by identity, so only the very object returned as the ID attribute is skipped, not
      // an equal copy.
      if(as == idAtt) {
        continue;
      }
      ExtendedAttributeProvider eap = new ExtendedAttributeProvider(as);
      ExtendedAttributesOutputHandler eah = new ExtendedAttributesOutputHandler(eap);
      getOutputHandlers(forElement).add(eah);
      customOutputHandlers.add(eah);
    }
  }

  /**
   * Only detaches the hooks; per-network attribute writers stay in the output lists until
   * setNetwork runs again.
   */
  protected void cleanUp() {
    for(CustomIOHandler h : (LinkedList<CustomIOHandler>) hooks) {
      h.setNetwork(null);
    }
  }

  @Override
  public void write(OutputStream out, Network master) throws IOException {
    try {
      // The network must be attached before writing because the handlers look up values through
      // it; on success setNetwork(null) detaches it and removes the attribute writers.
      setNetwork(master);
      write(master.getGraph2D(), out);
      setNetwork(null);
    } catch(IOException e) {
      logger.debug("", e);
      cleanUp();
      throw e;
    }
  }

  @Override
  public void read(final InputStream in, final Network master) throws IOException {
    try {
      setNetwork(master);
      read(master.getGraph2D(), in);
      // ID attributes are set only after the whole graph is parsed, while the network is still
      // attached.
      nodeIDHandler.setIDAttribute();
      edgeIDHandler.setIDAttribute();
      setNetwork(null);
    } catch(IOException e) {
      // Logged as an error, unlike the debug-level log in write, before detaching and rethrowing.
      logger.error("failed to read network", e);
      cleanUp();
      throw e;
    }
  }

  @Override
  public String getFileFormatDescription() {
    return "GraphML files";
  }

  @Override
  public String getFileFormatID() {
    return "fileType.graphML";
  }

  @Override
  public String[] getFileNameExtensions() {
    return new String[] {FILE_EXTENSION};
  }

  @Override
  public boolean isLayoutEnabled() {
    return true;
  }

  @Override
  public IOOptions getOutputOptions() {
    // Neither direction offers options: both option getters return null and both enabled flags
    // return false.
    return null;
  }

  @Override
  public boolean isOutputOptionsEnabled() {
    return false;
  }

  @Override
  public IOOptions getInputOptions() {
    return null;
  }

  @Override
  public boolean isInputOptionsEnabled() {
    return false;
  }

  @Override
  public boolean doLayoutAfterLoading() {
    return false;
  }

}
