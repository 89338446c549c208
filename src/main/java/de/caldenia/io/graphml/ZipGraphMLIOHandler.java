/*
 * Reads and writes a Network in the graphmlz format through the inherited GraphML read and write
 * methods, after binding a set of handlers to that network. The constructor registers the fixed
 * handlers for graph properties, confirmation, direction, node and edge IDs and extended
 * attributes under scope indices 1 (node), 2 (edge) and 3 (network and dyad), and records each
 * custom one in hooks. read and write call setNetwork(n) first, which hands the network to each
 * hook and builds one output handler per attribute, and call setNetwork(null) afterwards. Because
 * this state lives in the instance, one instance serves one read or write at a time.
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
import org.calderio.graphml.U.P;
import org.calderio.graphml.U.z;
import org.calderio.graphml.a.c;

public class ZipGraphMLIOHandler extends P implements InputHandler, OutputHandler {

    private static Logger logger = Logger.getLogger(ZipGraphMLIOHandler.class);
    public static final String FILE_EXTENSION = "graphmlz";

    /**
     * Each get() call builds a new comma-separated RFC 4180 parser, so callers never share one
     * parser's state.
     */
    public static final Supplier CSV_PARSER = () -> new RFC4180ParserBuilder().withSeparator(',').withQuoteChar(' ').build();

    /**
     * Kept as fields because read calls setIDAttribute on them once the document is parsed; each
     * is also registered as an input handler and, wrapped, as an output handler.
     */
    private final IDAttributeIOHandler edgeIDHandler;

    private final IDAttributeIOHandler nodeIDHandler;

    /**
     * Output handlers built for the current network's attributes; setNetwork removes exactly these
     * from the scope lists before building new ones.
     */
    private final LinkedList customOutputHandlers;

    /**
     * Holds every custom input and output handler added in the constructor; setNetwork and cleanUp
     * pass the current network, or null, to each of them.
     */
    private final LinkedList hooks;

    public ZipGraphMLIOHandler() {
        addNamespace("http://caldenia.info/xmlns", "caldenia");
        customOutputHandlers = new LinkedList();
        hooks = new LinkedList();
        // One GraphPropertiesHandler serves both directions: it is added as an output handler at
        // scope 3 and as an input handler through addInputHandler, so it sits in hooks twice and
        // receives each setNetwork call twice.
        final GraphPropertiesHandler graphPropertiesHandler = new GraphPropertiesHandler();
        addCustomOutputHandler(3, graphPropertiesHandler);
        addCustomInputHandler(graphPropertiesHandler);
        addCustomInputHandler(2, new ConfirmationInputHandler());
        addCustomOutputHandler(2, new ConfirmationOutputHandler());
        addCustomInputHandler(2, new DirectionInputHandler());
        addCustomOutputHandler(2, new DirectionOutputHandler());
        // The node ID handler reads at scope 1 and its wrapped form writes at scope 1; the edge ID
        // handler below does the same at scope 2.
        nodeIDHandler = new NodeIDAttributeIOHandler();
        addCustomInputHandler(1, nodeIDHandler);
        addSimpleOutputHandler(1, new c(nodeIDHandler));
        edgeIDHandler = new EdgeIDAttributeIOHandler();
        addCustomInputHandler(2, edgeIDHandler);
        addSimpleOutputHandler(2, new c(edgeIDHandler));
        // The node attribute factory goes through addInputHandler rather than an indexed list; the
        // edge, network and dyad factories go to scopes 2, 3 and 3, and the edge and dyad
        // factories check that their own getScopeType matches.
        addCustomInputHandler(new ExtendedAttributesInputHandler(new NodeAttributeFactory()));
        addCustomInputHandler(2, new ExtendedAttributesInputHandler(new EdgeAttributeFactory()));
        addCustomInputHandler(3, new ExtendedAttributesInputHandler(new NetworkAttributeFactory()));
        addCustomInputHandler(3, new ExtendedAttributesInputHandler(new DyadAttributeFactory()));
        getRealizerSerializerManager().a(new CaldeniaArcEdgeRealizerSerializer());
        getRealizerSerializerManager().a(new CaldeniaBezierEdgeRealizerSerializer());
        getRealizerSerializerManager().a(new CaldeniaPolyLineEdgeRealizerSerializer());
        getRealizerSerializerManager().a(new CaldeniaQuadCurveEdgeRealizerSerializer());
        getRealizerSerializerManager().a(new CaldeniaSplineEdgeRealizerSerializer());
        getRealizerSerializerManager().a(new CaldeniaShapeNodeRealizerSerializer());
        getRealizerSerializerManager().a(new z());
        getRealizerSerializerManager().a(new CaldeniaGroupNodeRealizerSerializer());
    }

    /**
     * Either overload also records the handler in hooks, so it is handed the network on every
     * setNetwork call.
     */
    private void addCustomInputHandler(final CustomIOHandler.CustomInputHandler handler) {
        addInputHandler(handler);
        hooks.add(handler);
    }

    private void addCustomInputHandler(final int index, final CustomIOHandler.CustomInputHandler handler) {
        getInputHandlers(index).add(handler);
        hooks.add(handler);
    }

    private void addCustomOutputHandler(final int index, final CustomIOHandler.CustomOutputHandler customOutputHandler) {
        getOutputHandlers(index).add(customOutputHandler);
        hooks.add(customOutputHandler);
    }

    /**
     * Simple output handlers are not added to hooks, so setNetwork never passes them a network.
     */
    private void addSimpleOutputHandler(final int index, final c outputHandler) {
        getOutputHandlers(index).add(outputHandler);
    }

    /**
     * Passes the network, or null, to every hook, drops the previous attribute output handlers
     * from scopes 1 to 3 and, for a non-null network, adds one ExtendedAttributesOutputHandler per
     * node, edge, network and dyad attribute. With null it stops after the removal, which leaves
     * only the fixed handlers registered.
     */
    protected void setNetwork(final Network network) {
        for (final Object hook: hooks) {
            final CustomIOHandler customIO = (CustomIOHandler) hook;
            customIO.setNetwork(network);
        }
        // removeAll must run before clear: otherwise handlers from an earlier call would stay in
        // the scope lists, and a second write of another network would also emit the first
        // network's attributes.
        getOutputHandlers(2).removeAll(customOutputHandlers);
        getOutputHandlers(1).removeAll(customOutputHandlers);
        getOutputHandlers(3).removeAll(customOutputHandlers);
        customOutputHandlers.clear();
        if (network == null) {
            return;
        }
        final AttributeManager nodeAM = network.getNodeAttributeManager();
        final AttributeManager edgeAM = network.getEdgeAttributeManager();
        // The node and edge ID attributes are passed so they are skipped; network scope has no ID
        // attribute, and null skips nothing.
        addAttributeOutputHandlers(1, nodeAM.getAttributes(), nodeAM.getIDAttribute());
        addAttributeOutputHandlers(2, edgeAM.getAttributes(), edgeAM.getIDAttribute());
        addAttributeOutputHandlers(3, network.getNetworkAttributeManager().getAttributes(), null);
        // Dyad attributes use DyadAttributeProvider, which writes the whole matrix under a
        // prefixed key, and all of them go to scope 3.
        for (final AttributeStructure attribute: (Set<AttributeStructure>) network.getDyadAttributeManager().getAttributes()) {
            final DyadAttributeProvider dap = new DyadAttributeProvider((DyadAttribute) attribute);
            final ExtendedAttributesOutputHandler extendedAttributesOH = new ExtendedAttributesOutputHandler(dap);
            getOutputHandlers(3).add(extendedAttributesOH);
            customOutputHandlers.add(extendedAttributesOH);
        }
    }

    /**
     * Builds one output handler backed by an ExtendedAttributeProvider for each attribute of a
     * scope, skipping the ID attribute by identity. Each handler is recorded in
     * customOutputHandlers so that the next setNetwork can remove it.
     */
    private void addAttributeOutputHandlers(final int scopeType, final Collection attributes, final IDAttribute idAttribute) {
        for (final AttributeStructure attribute: (Collection<AttributeStructure>) attributes) {
            if (attribute == idAttribute) {
                continue;
            }
            final ExtendedAttributeProvider aCP = new ExtendedAttributeProvider(attribute);
            final ExtendedAttributesOutputHandler extendedAttributesOH = new ExtendedAttributesOutputHandler(aCP);
            getOutputHandlers(scopeType).add(extendedAttributesOH);
            customOutputHandlers.add(extendedAttributesOH);
        }
    }

    /**
     * Only clears the network on each hook; the attribute output handlers stay in the scope lists
     * until the next setNetwork call removes them.
     */
    protected void cleanUp() {
        for (final Object hook: hooks) {
            final CustomIOHandler customIO = (CustomIOHandler) hook;
            customIO.setNetwork(null);
        }
    }

    @Override
    public void write(final OutputStream out, final Network n) throws IOException {
        try {
            setNetwork(n);
            write(n.getGraph2D(), out);
            setNetwork(null);
        } catch (final IOException e) {
            logger.debug("", e);
            cleanUp();
            throw e;
        }
    }

    @Override
    public void read(final InputStream in, final Network n) throws IOException {
        try {
            setNetwork(n);
            read(n.getGraph2D(), in);
            nodeIDHandler.setIDAttribute();
            edgeIDHandler.setIDAttribute();
            setNetwork(null);
        } catch (final IOException e) {
            logger.error("failed to read network", e);
            cleanUp();
            throw e;
        }
    }

    @Override
    public String getFileFormatDescription() {
        return "GraphML (gzipped)";
    }

    @Override
    public String getFileFormatID() {
        return "fileType.graphML";
    }

    @Override
    public String[] getFileNameExtensions() {
        return new String[] {
                FILE_EXTENSION
        };
    }

    @Override
    public boolean isLayoutEnabled() {
        return true;
    }

    /**
     * No options are offered in either direction: both option getters return null and both enabled
     * flags return false.
     */
    @Override
    public IOOptions getOutputOptions() {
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

    /**
     * isLayoutEnabled reports true while this reports false, so no layout is requested after a
     * file is loaded.
     */
    @Override
    public boolean doLayoutAfterLoading() {
        return false;
    }
}
