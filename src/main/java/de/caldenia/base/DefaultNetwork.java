/*
 * Implements a network on top of a graph object that is created in the constructor and reached
 * through getGraph2D(). On top of that graph it keeps each edge's directedness and confirmation
 * code in edge maps, cached degree counts, attribute managers, templates and background drawables.
 * init() builds the maps and managers and registers graph listeners, so edge creation and change
 * events drive default values, degree counts and arrow appearance, alongside direct calls to
 * setDirected and setConfirmation. copyIntoNetwork maps every node and edge to a new counterpart
 * in the target, then replays IDs, attributes, edge state, dyads, labels and backgrounds in a
 * fixed order inside one pre/post event bracket. Node and edge templates are stored as GraphML
 * text in network attributes that are set to non-writeable.
 */
package de.caldenia.base;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.attributes.DefaultDyadAttributeManager;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.DyadAttributeManager;
import de.caldenia.attributes.EdgeAttributeManager;
import de.caldenia.attributes.IDAttribute;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.attributes.NetworkAttributeManager;
import de.caldenia.attributes.NodeAttributeManager;
import de.caldenia.io.graphml.GraphMLIOHandler;
import de.caldenia.util.ConfigurationManager;
import de.caldenia.util.FilterEdgeCursor;
import de.caldenia.util.FilterEdgeNodeCursor;
import de.caldenia.util.MultiEdgeCursor;
import de.caldenia.visualization.mapping.BackgroundDrawable;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.bG;
import org.calderio.graphml.P.bT;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.c;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.l;
import org.calderio.graphml.h.o;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * DefaultNetwork implementation.
 * 
 * @see Network
 */
public class DefaultNetwork extends Network {

    private final static String ERROR_ON_WRITING_TEMPLATES_TO_STRING = "error while writing templates to configuration!";

    private final static String INTERNAL_ATTRIBUTE_FOR_LEGEND_DATA = "internal attribute for legend data";

    private static final String TEMPLATES_NOT_LOADED_FROM_FILE = " templates not found, creating default config";

    /**
     * Names of the network attributes holding the serialized node and edge templates;
     * initializeNetwork sets both to non-writeable when they exist.
     */
    public final static String NODE_TEMPLATE_ATTRIBUTE_NAME = "Network_Node_Templates";
    public final static String EDGE_TEMPLATE_ATTRIBUTE_NAME = "Network_Edge_Templates";

    private static final Logger logger = Logger.getLogger(DefaultNetwork.class.getName());

    /**
     * While true, DegreeChangeListener skips events with codes 1, 7 and 4, so only codes 9 (add)
     * and 8 (remove) still change the degree counts.
     */
    boolean hierarchyChangeModeEnabled;

    protected void setHierarchyChangeModeEnabled(boolean enabled) {
        this.hierarchyChangeModeEnabled = enabled;
    }

    /**
     * Null when built by the no-argument constructor; applyEdgeDefaults, initializeNetwork and
     * updateBackground check it before use.
     */
    final Mediator mediator;

    private NetworkSelectionManager selectionManager;

    private NodeAttributeManager nodeManager;

    private EdgeAttributeManager edgeManager;

    private AttributeStructureManager networkManager;

    private DefaultDyadAttributeManager dyadManager;

    private NodeTemplateChangeListener nodeTemplateChangeListener;

    private EdgeTemplateChangeListener edgeTemplateChangeListener;

    /**
     * Cached degree counts read by degree, inDegree, outDegree and the filtered cursors;
     * setDirected and DegreeChangeListener keep them current.
     */
    DegreeInfo degrees;

    /**
     * map that stores information about the directedness of a graphs' edges
     */
    private h directed;

    /**
     * Edge map holding each edge's int confirmation code; isConfirmed, isUnconfirmed, the
     * sender/receiver checks and the appearance all read it.
     */
    private h confirmation;

    /**
     * Last unconfirmed code recorded for each edge, restored by makeUnconfirmed; setConfirmation
     * writes it only for codes that EdgeConfirmation counts as unconfirmed, and applyEdgeDefaults
     * seeds it with 2.
     */
    private h previousUnconfirmation;

    /**
     * Key of the data provider registered in init(); getEnclosingNetwork uses it to get from a
     * bare graph back to its network.
     */
    private static final String NETWORK_CLASS = "network class";

    /**
     * Null when built by the no-argument constructor, so getEventProxy then returns null.
     */
    private final NetworkEventProxy eventProxy;

    /**
     * constructor which associates a mediator to the new network. Use this
     * constructor if possible to create a new network.
     * 
     * @param mediator
     *            mediator to associate to the network. Can be null;
     */

    public DefaultNetwork(Mediator mediator) {
        super(new bt());
        this.mediator = mediator;
        init();
        eventProxy = new NetworkEventProxy(this);
    }

    /**
     * constructor which creates a network without a mediator and without an
     * event proxy.
     * 
     * @deprecated
     */

    public DefaultNetwork() {
        // Leaves mediator and eventProxy null, so applyEdgeDefaults falls back to configuration
        // values; getNodeTemplates and getEdgeTemplates build their temporary networks with this
        // constructor.
        super(new bt());
        this.mediator = null;
        init();
        eventProxy = null;

    }

    /**
     * initializes the edge maps, the graph listeners and the attribute managers.
     */
    protected void init() {
        // Created before the listeners below are registered, because EdgeDirConfListener calls
        // isDirected, which reads this map.
        directed = getGraph2D().createEdgeMap();
        degrees = new DegreeInfo(this);

        selectionManager = new NetworkSelectionManager(this);

        nodeTemplateChangeListener = new NodeTemplateChangeListener();
        edgeTemplateChangeListener = new EdgeTemplateChangeListener();

        // The graph listeners stay registered for the network's lifetime: default direction and
        // confirmation on new edges, degree bookkeeping, and arrow appearance.
        InitialNameGenerator graphListener = new InitialNameGenerator(this);
        getGraph2D().addGraphListener(graphListener);
        getGraph2D().addGraphListener(new DegreeChangeListener());
        getGraph2D().addGraphListener(new DefaultPropertiesListener());
        getGraph2D().addGraphListener(new EdgeDirConfListener());

        confirmation = getGraph2D().createEdgeMap();
        previousUnconfirmation = getGraph2D().createEdgeMap();

        nodeManager = new NodeAttributeManager(this);
        edgeManager = new EdgeAttributeManager(this);
        networkManager = new NetworkAttributeManager(this);

        dyadManager = new DefaultDyadAttributeManager(this);

        // The node and edge managers are also graph listeners, so they receive the same graph
        // events as the listeners above.
        getGraph2D().addGraphListener(nodeManager);
        getGraph2D().addGraphListener(edgeManager);

        // Lets getEnclosingNetwork find this network from the graph alone; the provider returns
        // this instance whatever holder it is asked about.
        getGraph2D().addDataProvider(NETWORK_CLASS, new NetworkDataProvider());

        // Runs only after every manager exists; both label attributes are then cleared, so nodes
        // and edges start with no label attribute.
        graphListener.createAttributes();
        nodeManager.setLabelAttribute((AttributeInterface) null);
        edgeManager.setLabelAttribute((AttributeInterface) null);

        // New nodes and edges use the configured standard realizers until a template change
        // listener replaces them.
        getGraph2D().setDefaultNodeRealizer(ConfigurationManager.standardNodeRealizer());
        getGraph2D().setDefaultEdgeRealizer(ConfigurationManager.standardEdgeRealizer());

    }

    public Mediator getMediator() {
        return mediator;
    }

    /**
     * getSource and source return the same value, as do getTarget and target.
     */
    @Override
    public q getSource(d e) {
        return e.c();
    }

    @Override
    public q source(d e) {
        return e.c();
    }

    @Override
    public q getTarget(d e) {
        return e.d();
    }

    @Override
    public q target(d e) {
        return e.d();
    }

    @Override
    public q opposite(d e, q v) {
        return e.a(v);
    }

    @Override
    public boolean isSelfLoop(d e) {
        return e.e();
    }

    @Override
    public boolean isDirected(d e) {
        return directed.getBool(e);
    }

    @Override
    public void makeDirected(d e) {
        setDirected(e, true);
    }

    @Override
    public void makeUndirected(d e) {
        setDirected(e, false);
    }

    /**
     * Returns early when the flag already matches, leaving degree counts and appearance alone.
     * Otherwise the edge is removed from the degree counts under its old directedness and re-added
     * under the new one; flipping the flag without this pair would leave the in, out and
     * undirected counts wrong. The arrows are redrawn last.
     */
    @Override
    public void setDirected(d e, boolean d) {
        if (isDirected(e) == d) {
            return;
        }
        degrees.removeEdge(e);
        directed.setBool(e, d);
        degrees.addEdge(e);
        applyEdgeAppearence(e);
    }

    /**
     * Only directed edges are reversed; for an undirected edge the call does nothing.
     */
    @Override
    public void reverseDirection(d e) {
        if (!isDirected(e)) {
            return;
        }
        getGraph2D().reverseEdge(e);
    }

    @Override
    public boolean isConfirmed(d e) {
        return EdgeConfirmation.isConfirmed(confirmation.getInt(e));
    }

    @Override
    public boolean isUnconfirmed(d e) {
        return EdgeConfirmation.isUnconfirmed(confirmation.getInt(e));
    }

    @Override
    public int getConfirmation(d e) {
        return confirmation.getInt(e);
    }

    @Override
    int getPreviousUnconfirmation(d e) {
        return previousUnconfirmation.getInt(e);
    }

    /**
     * Both endpoints count as sender of a confirmed edge. Otherwise code 1 makes the source the
     * sender and any other code the target; for example, an edge A to B that is not confirmed and
     * holds 2 has B as sender.
     */
    @Override
    public boolean isConfirmationSender(d e, q v) {
        if (isConfirmed(e)) {
            return true;
        }
        if (getConfirmation(e) == 1) {
            return source(e).equals(v);
        } else {
            return target(e).equals(v);
        }
    }

    /**
     * Mirror of isConfirmationSender: for an edge that is not confirmed, code 1 makes the target
     * the receiver and any other code the source.
     */
    @Override
    public boolean isConfirmationReceiver(d e, q v) {
        if (isConfirmed(e)) {
            return true;
        }
        if (getConfirmation(e) == 1) {
            return target(e).equals(v);
        } else {
            return source(e).equals(v);
        }
    }

    /**
     * An invalid code throws before anything changes, and writing the current code returns early.
     * A code that counts as unconfirmed is also recorded in previousUnconfirmation for
     * makeUnconfirmed; other codes leave that record as it is. Appearance is refreshed last.
     */
    @Override
    public void setConfirmation(d e, int c) {
        if (!EdgeConfirmation.isValid(c)) {
            throw new IllegalArgumentException("Illegal confirmation type: " + c);
        }
        if (getConfirmation(e) == c) {
            return;
        }
        if (EdgeConfirmation.isUnconfirmed(c)) {
            previousUnconfirmation.setInt(e, c);
        }
        confirmation.setInt(e, c);
        applyEdgeAppearence(e);
    }

    /**
     * Writes only the record; the current code and the arrows stay unchanged.
     * copyConfirmationNDirection and redirectEdge use it to carry the value over.
     */
    @Override
    void setPreviousUnconfirmation(d e, int c) {
        if (!EdgeConfirmation.isValid(c)) {
            throw new IllegalArgumentException("Illegal confirmation type: " + c);
        }
        previousUnconfirmation.setInt(e, c);
    }

    /**
     * Writes code 3 through setConfirmation unless isConfirmed already holds.
     */
    @Override
    public void makeConfirmed(d e) {
        if (isConfirmed(e)) {
            return;
        }
        setConfirmation(e, 3);
    }

    /**
     * Writes back the recorded code; for example, if setConfirmation recorded 1 and makeConfirmed
     * then wrote 3, this call writes 1 again.
     */
    @Override
    public void makeUnconfirmed(d e) {
        if (isUnconfirmed(e)) {
            return;
        }
        setConfirmation(e, previousUnconfirmation.getInt(e));
    }

    /**
     * Swaps codes 1 and 2 through setConfirmation, so the record and the arrows follow; any other
     * code is left alone.
     */
    @Override
    public void reverseConfirmation(d e) {
        switch (getConfirmation(e)) {
        case 1:
            setConfirmation(e, 2);
            break;
        case 2:
            setConfirmation(e, 1);
            break;
        }
    }

    /**
     * Walks the cursor from edges(v) and stops at the first match; a node with no edges yields
     * false.
     */
    @Override
    public boolean hasConfirmedEdge(q v) {
        e oit = edges(v);
        while (oit.ok()) {
            if (isConfirmed(oit.edge())) {
                return true;
            }
            oit.next();
        }
        return false;
    }

    @Override
    public boolean hasUnconfirmedEdge(q v) {
        e oit = edges(v);
        while (oit.ok()) {
            if (isUnconfirmed(oit.edge())) {
                return true;
            }
            oit.next();
        }
        return false;
    }

    /**
     * Reads the edge attribute named "id"; null becomes the empty string, and a non-null value
     * that is not a String makes the cast throw.
     */
    @Override
    public String getName(d e) {
        Object name = ((AttributeInterface) edgeManager.getAttribute("id")).get(e);

        return (name != null) ? (String) name : "";
    }

    /**
     * Degrees come from the DegreeInfo cache kept by setDirected and DegreeChangeListener, not
     * from counting edges.
     */
    @Override
    public int degree(q v) {
        return degrees.getDegree(v);
    }

    @Override
    public int inDegree(q v) {
        return degrees.getInDegree(v);
    }

    @Override
    public int outDegree(q v) {
        return degrees.getOutDegree(v);
    }

    @Override
    public e edges(q v) {
        return v.j();
    }

    /**
     * Joins the cursor from v.k() with a filtered cursor over v.l() that keeps only edges for
     * which isDirected is false, so undirected edges count as in-edges as well. The filtered
     * cursor's count is v.c() minus getOnlyOut(v); for example, 5 minus 3 leaves 2.
     */
    @Override
    public e inEdges(q v) {
        return new MultiEdgeCursor(v.k(), new FilterEdgeCursor(this, v.l(), v.c() - degrees.getOnlyOut(v)) {
            @Override
            protected boolean accept(Object obj) {
                return !net.isDirected((d) obj);
            }
        });
    }

    /**
     * Mirror of inEdges: the cursors swap places and the count is v.b() minus getOnlyIn(v), so
     * undirected edges also appear as out-edges.
     */
    @Override
    public e outEdges(q v) {
        return new MultiEdgeCursor(v.l(), new FilterEdgeCursor(this, v.k(),
                v.b() - degrees.getOnlyIn(v)) {
            @Override
            protected boolean accept(Object obj) {
                return !net.isDirected((d) obj);
            }
        });
    }

    /**
     * Keeps only edges for which isDirected is true, with the count taken from getOnlyIn.
     */
    @Override
    public e onlyInEdges(q v) {
        return new FilterEdgeCursor(this, v.k(), degrees.getOnlyIn(v)) {
            @Override
            protected boolean accept(Object obj) {
                return net.isDirected((d) obj);
            }
        };
    }

    @Override
    public e onlyOutEdges(q v) {
        return new FilterEdgeCursor(this, v.l(), degrees.getOnlyOut(v)) {
            @Override
            protected boolean accept(Object obj) {
                return net.isDirected((d) obj);
            }
        };
    }

    /**
     * Filters the same cursor that edges(v) returns, keeping edges for which isDirected is false.
     */
    @Override
    public e onlyUndirEdges(q v) {
        return new FilterEdgeCursor(this, v.j(), degrees.getOnlyUndir(v)) {
            @Override
            protected boolean accept(Object obj) {
                return !net.isDirected((d) obj);
            }
        };
    }

    @Override
    public x neighbors(q v) {
        return v.m();
    }

    /**
     * Maps each edge from outEdges(v) to its end opposite v, so undirected edges add successors as
     * well; the cursor count is outDegree(v).
     */
    @Override
    public x successors(final q v) {
        return new FilterEdgeNodeCursor(this, outEdges(v), outDegree(v)) {
            @Override
            public q node() {
                return net.opposite((d) cursor.current(), v);
            }
        };
    }

    /**
     * Mirror of successors over inEdges(v), counted by inDegree(v).
     */
    @Override
    public x predecessors(final q v) {
        return new FilterEdgeNodeCursor(this, inEdges(v), inDegree(v)) {
            @Override
            public q node() {
                return net.opposite((d) cursor.current(), v);
            }
        };
    }

    /**
     * getString already falls back to the empty string; the null check still guarantees a non-null
     * result.
     */
    @Override
    public String getName(q v) {
        String name = ((AttributeInterface) nodeManager.getAttribute("id"))
                .getString(v, "");
        return (name != null) ? name : "";
    }

    /**
     * setDirected runs after the graph creates the edge, so the requested direction is written
     * last and replaces whatever the edge held when creation returned.
     */
    @Override
    public d createEdge(q source, q target, boolean directed) {
        d newEdge = getGraph2D().createEdge(source, target);
        setDirected(newEdge, directed);
        return newEdge;
    }

    /**
     * Also writes the confirmation; an invalid code throws from setConfirmation after the edge
     * already exists.
     */
    @Override
    public d createEdge(q source, q target, boolean directed, int confirmation) {
        d newEdge = getGraph2D().createEdge(source, target);
        setDirected(newEdge, directed);
        setConfirmation(newEdge, confirmation);
        return newEdge;
    }

    /**
     * Skips the graph call when both endpoints already match.
     */
    @Override
    public void changeEdge(d e, q newSource, q newTarget) {
        if (source(e).equals(newSource) && target(e).equals(newTarget)) {
            return;
        }
        getGraph2D().changeEdge(e, newSource, newTarget);
    }

    /**
     * setSource and setTarget keep the other endpoint and route through changeEdge.
     */
    @Override
    public void setSource(d e, q s) {
        changeEdge(e, s, e.d());
    }

    @Override
    public void setTarget(d e, q t) {
        changeEdge(e, e.c(), t);
    }

    /**
     * Same as reverseDirection, so undirected edges stay unchanged.
     */
    @Override
    public void reverseEdge(d e) {
        reverseDirection(e);
    }

    @Override
    public void removeNode(final q v) {
        if (logger.isDebugEnabled()) {
            logger.debug("removing node");
        }
        getGraph2D().removeNode(v);
    }

    @Override
    public void remove(q node) {
        removeNode(node);
    }

    /**
     * does nothing on an empty network, throws an exception otherwise
     * 
     * @deprecated
     */
    @Override
    @Deprecated
    public void clear() {
        if ((getGraph2D().nodeCount() == 0) && (getGraph2D().edgeCount() == 0)) {
            return;
        }
        throw new IllegalArgumentException("network not empty");
    }

    /**
     * edgeCount and numberOfEdges return the same graph value, as do nodeCount and numberOfNodes.
     */
    @Override
    public int edgeCount() {
        return getGraph2D().E();
    }

    @Override
    public int numberOfEdges() {
        return getGraph2D().E();
    }

    @Override
    public int nodeCount() {
        return getGraph2D().N();
    }

    @Override
    public int numberOfNodes() {
        return getGraph2D().N();
    }

    /**
     * The new network shares this mediator but gets its own graph, maps and managers.
     */
    @Override
    public Network createNetwork() {
        return new DefaultNetwork(mediator);
    }

    @Override
    public NetworkSelectionManager getSelectionManager() {
        return selectionManager;
    }

    @Override
    public AttributeManager getEdgeAttributeManager() {
        return edgeManager;
    }

    @Override
    public AttributeManager getNodeAttributeManager() {
        return nodeManager;
    }

    @Override
    public NodeTemplateChangeListener getNodeTemplateChangeListener() {
        return nodeTemplateChangeListener;
    }

    @Override
    public EdgeTemplateChangeListener getEdgeTemplateChangeListener() {
        return edgeTemplateChangeListener;
    }

    @Override
    public AttributeStructureManager getNetworkAttributeManager() {
        return networkManager;
    }

    @Override
    public DyadAttributeManager getDyadAttributeManager() {
        return dyadManager;
    }

    /**
     * Gathers the edge's realizer, directedness and confirmation and passes them to the static
     * overload.
     */
    @Override
    public void applyEdgeAppearence(d e) {
        applyEdgeAppearence(getGraph2D().getRealizer(e), isDirected(e), getConfirmation(e));
    }

    /**
     * With a mediator that has a template manager, direction and confirmation come from that
     * manager; otherwise they come from the keys edge.standard.directed and
     * edge.standard.confirmation. In both branches the record is then overwritten with 2, so
     * makeUnconfirmed on a fresh edge restores 2 whatever the default code was.
     */
    protected void applyEdgeDefaults(d e) {
        if ((mediator != null) && (mediator.getTemplateManager() != null)) {
            setDirected(e, mediator.getTemplateManager().isDirected());
            setConfirmation(e, mediator.getTemplateManager().getConfirmation());
            previousUnconfirmation.setInt(e, 2);
        } else {
            setDirected(e, ConfigurationManager.getBoolean("edge.standard.directed"));
            setConfirmation(e, ConfigurationManager.getInt("edge.standard.confirmation"));
            previousUnconfirmation.setInt(e, 2);
        }
    }

    /**
     * Sets the source and target arrows from the direction flag and the confirmation code; the
     * line color is read first and written back unchanged in each handled case. Styles are looked
     * up by name, and where a lookup is checked for null the setter is skipped, keeping the
     * previous arrow. A code other than 1, 2 or 3 changes nothing.
     */
    public static void applyEdgeAppearence(aB er, boolean directed, int confirmation) {

        Color oldColor = er.getLineColor();
        org.calderio.graphml.P.h hollowArrow = org.calderio.graphml.P.h.a("HollowArrow");
        // Directed: code 1 puts the P.h.a field at the source and DualArrow at the target, code 2
        // puts HollowArrow at the source and StandardArrow at the target, and code 3 puts P.h.a at
        // the source and StandardArrow at the target.
        if (directed) {
            org.calderio.graphml.P.h dirArrow = org.calderio.graphml.P.h.a("StandardArrow");
            switch (confirmation) {
            case 1:
                er.setSourceArrow(org.calderio.graphml.P.h.a);
                org.calderio.graphml.P.h dualArrow = org.calderio.graphml.P.h.a("DualArrow");
                if (dualArrow != null) {
                    er.setTargetArrow(dualArrow);
                }
                er.setLineColor(oldColor);
                break;
            case 2:
                er.setSourceArrow(hollowArrow);
                er.setTargetArrow(dirArrow);
                er.setLineColor(oldColor);
                break;
            case 3:
                er.setSourceArrow(org.calderio.graphml.P.h.a);
                if (dirArrow != null) {
                    er.setTargetArrow(dirArrow);
                }
                er.setLineColor(oldColor);
                break;
            }
        } else {

            // Undirected: code 1 puts HollowArrow at the target, code 2 puts it at the source, and
            // code 3 sets both ends to P.h.a.
            switch (confirmation) {
            case 1:
                er.setSourceArrow(org.calderio.graphml.P.h.a);
                if (hollowArrow != null) {
                    er.setTargetArrow(hollowArrow);
                }
                er.setLineColor(oldColor);
                break;
            case 2:
                if (hollowArrow != null) {
                    er.setSourceArrow(hollowArrow);
                }
                er.setTargetArrow(org.calderio.graphml.P.h.a);
                er.setLineColor(oldColor);
                break;
            case 3:
                er.setSourceArrow(org.calderio.graphml.P.h.a);
                er.setTargetArrow(org.calderio.graphml.P.h.a);
                er.setLineColor(oldColor);
                break;
            }
        }
    }

    /**
     * Works for graphs on which a DefaultNetwork registered its provider in init(); the null
     * holder is ignored by that provider.
     */
    public static Network getEnclosingNetwork(bt graph) {
        return (Network) graph.getDataProvider(DefaultNetwork.NETWORK_CLASS).get(null);
    }

    /**
     * Fills a dummy copy, initializes it, makes the mediator switch to it, then updates the copy's
     * views; needs a non-null mediator.
     */
    @Override
    public Network createCopy() {
        Network result = createDummyCopy();
        result.initializeNetwork();
        mediator.setNetwork(result);
        result.getGraph2D().updateViews();

        return result;
    }

    /**
     * The mediator supplies the empty target, and copyIntoNetwork fills it.
     */
    @Override
    public Network createDummyCopy() {
        DefaultNetwork result = mediator.createDummyNetwork();
        copyIntoNetwork(result);
        return result;
    }

    /**
     * Copies this network to another (empty) network.
     */
    public void copyIntoNetwork(Network network) {
        // oldGraph holds the target network's graph; every copy step runs between its pre and post
        // events, and the finally block sends the post event even if a step throws.
        bt g = getGraph2D();
        bt oldGraph = network.getGraph2D();
        oldGraph.firePreEvent();
        try {
            // nodeMap and edgeMap map each node and edge of this network to its new counterpart
            // and are the only link the later steps use, so nodes must exist before edges and
            // before any per-item copy.
            Map nodeMap = copyNodes(g, oldGraph);
            IDAttribute nodeIDAttribute = copyNodeIDs(network, nodeMap);
            Map edgeMap = copyEdges(g, oldGraph, nodeMap);
            IDAttribute edgeIDAttribute = copyEdgeIDs(network, edgeMap);

            copyNodeAttributes(network, g, nodeMap, nodeIDAttribute);
            copyEdgeAttributes(network, g, edgeMap, edgeIDAttribute);
            copyNetworkAttributes(network);
            copyConfirmationNDirection(network, edgeMap);
            copyDyadAttributes(network, g, nodeMap);
            copyLabelAttribute(network);

            copyAdditionalInfo(network, nodeMap);

            copyBackground(network);

        } finally {
            oldGraph.firePostEvent();
        }
    }

    /**
     * Copies the color and every drawable, layout-specific or not, adding each non-exclusively so
     * none clears the others.
     */
    private void copyBackground(Network network) {
        network.setBackgroundColor(getBackgroundColor());
        for (BackgroundDrawable bgd : (List<BackgroundDrawable>) getAllVisualizationBGDrawables(true, true)) {
            network.addVisualizationBGDrawable(bgd, false);
        }
    }

    /**
     * Copies only the label-attribute-values from "this" network to a given
     * network.
     * 
     * @param network
     *            The network to which the label-attribute-values are copied.
     */
    protected void copyLabelAttribute(Network network) {
        // nodes & edges
        // Without a label attribute the labels stay as copied with the realizers.
        AttributeInterface labelAttribute = getNodeAttributeManager().getLabelAttribute();
        if (labelAttribute != null) {
            network.getNodeAttributeManager().setLabelAttribute(labelAttribute.getName());
        }
        labelAttribute = getEdgeAttributeManager().getLabelAttribute();
        if (labelAttribute != null) {
            network.getEdgeAttributeManager().setLabelAttribute(labelAttribute.getName());
        }
    }

    private void copyDyadAttributes(Network network, bt g, Map nodeMap) {
        // Initializes the target before its dyad attributes are created; a DefaultNetwork target
        // then skips the work when createCopy calls initializeNetwork again.
        network.initializeNetwork();

        // Checks all n times n ordered node pairs, including each node with itself, and copies
        // only non-default values; 100 nodes mean 10,000 isDefault checks per dyad attribute.
        q[] nodes = g.getNodeArray();

        for (Iterator it = getDyadAttributeManager().getAttributes().iterator(); it.hasNext();) {
            DyadAttribute oldAttr = (DyadAttribute) it.next();

            DyadAttribute attr = (DyadAttribute) network.getDyadAttributeManager().createAttribute(oldAttr.getName(),
                    oldAttr.getType(), oldAttr.getDefaultValue());

            attr.setDescription(oldAttr.getDescription());

            for (int i = 0; i < nodes.length; i++) {
                q n1 = (q) nodeMap.get(nodes[i]);
                for (int j = 0; j < nodes.length; j++) {
                    q n2 = (q) nodeMap.get(nodes[j]);
                    if (!oldAttr.isDefault(nodes[i], nodes[j])) {
                        attr.set(n1, n2, oldAttr.get(nodes[i], nodes[j]));
                    }
                }
            }

        }

    }

    /**
     * The record, the confirmation and the direction go through the target's setters, so the
     * target's appearance and degree bookkeeping run as for any edit.
     */
    private void copyConfirmationNDirection(Network network, Map edgeMap) {
        // copy edge options
        e ec = getGraph2D().edges();
        while (ec.ok()) {
            d oldEdge = ec.edge();
            network.setPreviousUnconfirmation((d) edgeMap.get(oldEdge), getPreviousUnconfirmation(oldEdge));
            network.setConfirmation((d) edgeMap.get(oldEdge), getConfirmation(oldEdge));
            network.setDirected((d) edgeMap.get(oldEdge), isDirected(oldEdge));
            ec.next();
        }
    }

    /**
     * Each attribute is recreated with its name, type, default and description, then given its
     * single value.
     */
    private void copyNetworkAttributes(Network network) {
        // copy network attribute informations
        for (Iterator it = getNetworkAttributeManager().getAttributes().iterator(); it.hasNext();) {
            NetworkAttribute oldAttr = (NetworkAttribute) it.next();
            NetworkAttribute attr = (NetworkAttribute) network.getNetworkAttributeManager().createAttribute(
                    oldAttr.getName(), oldAttr.getType(), oldAttr.getDefaultValue());
            attr.setDescription(oldAttr.getDescription());
            attr.set(oldAttr.get());
        }
    }

    /**
     * The ID attribute, already handled by copyEdgeIDs, is skipped by identity. Unlike
     * copyNodeAttributes, every edge value is copied, default or not.
     */
    private void copyEdgeAttributes(Network network, bt g, Map edgeMap, IDAttribute edgeIDAttribute) {
        d[] edges = g.getEdgeArray();
        for (Iterator it = getEdgeAttributeManager().getAttributes().iterator(); it.hasNext();) {
            AttributeInterface oldAttr = (AttributeInterface) it.next();
            if (oldAttr == edgeIDAttribute) {
                continue;
            }

            AttributeInterface attr = (AttributeInterface) network.getEdgeAttributeManager().createAttribute(
                    oldAttr.getName(), oldAttr.getType(), oldAttr.getDefaultValue());

            attr.setDescription(oldAttr.getDescription());

            for (int i = 0; i < edges.length; i++) {
                attr.set(edgeMap.get(edges[i]), oldAttr.get(edges[i]));
            }
        }
    }

    /**
     * Only non-default values are written; the rest keep the new attribute's default, which is
     * created from the same default value.
     */
    private void copyNodeAttributes(Network network, bt g, Map nodeMap, IDAttribute nodeIDAttribute) {
        q[] nodes = g.getNodeArray();
        for (Iterator it = getNodeAttributeManager().getAttributes().iterator(); it.hasNext();) {
            AttributeInterface oldAttr = (AttributeInterface) it.next();
            if (oldAttr == nodeIDAttribute) {
                continue;
            }
            AttributeInterface attr = (AttributeInterface) network.getNodeAttributeManager().createAttribute(
                    oldAttr.getName(), oldAttr.getType(), oldAttr.getDefaultValue());

            attr.setDescription(oldAttr.getDescription());

            for (int i = 0; i < nodes.length; i++) {
                if (!oldAttr.isDefault(nodes[i])) {
                    attr.set(nodeMap.get(nodes[i]), oldAttr.get(nodes[i]));
                }
            }
        }
    }

    /**
     * Each new edge joins the mapped endpoints and gets a copy of the old realizer; direction and
     * confirmation are set later by copyConfirmationNDirection.
     */
    private Map copyEdges(bt g, bt oldGraph, Map nodeMap) {
        Map edgeMap = new HashMap();
        e ec = g.edges();
        while (ec.ok()) {
            d e = ec.edge();
            d newEdge = oldGraph.createEdge((q) nodeMap.get(e.c()), (q) nodeMap.get(e.d()), g.getRealizer(e)
                    .createCopy());
            edgeMap.put(e, newEdge);
            ec.next();
        }
        return edgeMap;
    }

    /**
     * Each new node gets a copy of the old node's realizer.
     */
    private Map copyNodes(bt g, bt oldGraph) {
        Map nodeMap = new HashMap();
        // create nodes
        x nc = g.nodes();
        while (nc.ok()) {
            q n = nc.node();
            q newNode = oldGraph.createNode(g.getRealizer(n).createCopy());
            nodeMap.put(n, newNode);
            nc.next();
        }
        return nodeMap;
    }

    private IDAttribute copyNodeIDs(Network network, Map nodeMap) {
        // ID attributes have to be treated as if they have been created
        // before setting all the other attributes.
        IDAttribute idAttr = (IDAttribute) getNodeAttributeManager().getIDAttribute();
        // IDs are collected in a temporary node map of the target graph, applied in one setFrom
        // call, and the map is then disposed. The source ID attribute is returned so
        // copyNodeAttributes can skip it.
        IDAttribute newIDAttr = (IDAttribute) network.getNodeAttributeManager().getIDAttribute();
        A_2 newIDs = network.getGraph2D().createNodeMap();
        for (Iterator it = nodeMap.keySet().iterator(); it.hasNext();) {
            q oldNode = (q) it.next();
            newIDs.set(nodeMap.get(oldNode), idAttr.get(oldNode));
        }
        newIDAttr.setFrom(newIDs);
        network.getGraph2D().disposeNodeMap(newIDs);
        return idAttr;
    }

    private IDAttribute copyEdgeIDs(Network network, Map edgeMap) {
        // ID attributes have to be treated as if they have been created
        // before setting all the other attributes.
        IDAttribute idAttr = (IDAttribute) getEdgeAttributeManager().getIDAttribute();
        // Edge counterpart of copyNodeIDs, using a temporary edge map that is disposed afterwards.
        IDAttribute newIDAttr = (IDAttribute) network.getEdgeAttributeManager().getIDAttribute();
        h newIDs = network.getGraph2D().createEdgeMap();
        for (Iterator it = edgeMap.keySet().iterator(); it.hasNext();) {
            d oldEdge = (d) it.next();
            newIDs.set(edgeMap.get(oldEdge), idAttr.get(oldEdge));
        }
        newIDAttr.setFrom(newIDs);
        network.getGraph2D().disposeEdgeMap(newIDs);
        return idAttr;
    }

    /**
     * Subclasses can overwrite this method for copying additional information into
     * another network. Within this method you can be sure that all the old nodes
     * exist in the new network.
     * 
     * @param network
     *            Network where the informations are copied into.
     * @param nodeMap
     *            nodeMap[oldNode] = newNode Contains pairs of old nodes and their
     *            corresponding new nodes.
     */
    protected void copyAdditionalInfo(Network network, Map nodeMap) {
    }

    /**
     * set node templates and store them in the network attributes.
     */
    @Override
    public void setNodeTemplates(Network templateNet) {
        // Serializes templateNet as GraphML into a string; toString here and getBytes in
        // getNodeTemplates both use the platform default charset. On a write failure only a
        // message is logged and the empty string is stored.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GraphMLIOHandler handler = new GraphMLIOHandler();

        String templates = "";
        try {
            handler.write(baos, templateNet);
            templates = baos.toString();
            baos.close();
        } catch (Exception e) {
            logger.info(ERROR_ON_WRITING_TEMPLATES_TO_STRING);
        }

        AttributeStructureManager mana = getNetworkAttributeManager();
        NetworkAttribute attr = (NetworkAttribute) mana.getAttribute(NODE_TEMPLATE_ATTRIBUTE_NAME);

        // Created with Text type on first use; after every set the attribute is made
        // non-writeable.
        if (attr == null) {
            attr = (NetworkAttribute) mana.createAttribute(NODE_TEMPLATE_ATTRIBUTE_NAME, AttributeType.Text);
            attr.setDescription(INTERNAL_ATTRIBUTE_FOR_LEGEND_DATA);
        }
        attr.set(templates);
        attr.setWriteable(false);
    }

    @Override
    public Network getNodeTemplates() {
        Network templateNet = new DefaultNetwork();

        NetworkAttribute attr = (NetworkAttribute) getNetworkAttributeManager().getAttribute(NODE_TEMPLATE_ATTRIBUTE_NAME);
        if (attr != null) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(new String(attr.getStringNonNull()).getBytes());
                GraphMLIOHandler handler = new GraphMLIOHandler();
                try {
                    templateNet.fireNetworkModificationPreEvent("node templates");
                    handler.read(bais, templateNet);
                } finally {
                    templateNet.fireNetworkModificationPostEvent("node templates");
                }
                bais.close();
            } catch (Exception e) {
                logger.info("node" + TEMPLATES_NOT_LOADED_FROM_FILE);
            }
        }
        return templateNet;
    }

    @Override
    public void setEdgeTemplates(Network templateNet) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GraphMLIOHandler handler = new GraphMLIOHandler();

        String templates = "";
        try {
            handler.write(baos, templateNet);
            templates = baos.toString();
            baos.close();
        } catch (Exception e) {
            logger.error(ERROR_ON_WRITING_TEMPLATES_TO_STRING);
        }

        AttributeStructureManager mana = getNetworkAttributeManager();
        NetworkAttribute attr = (NetworkAttribute) mana.getAttribute(EDGE_TEMPLATE_ATTRIBUTE_NAME);

        if (attr == null) {
            attr = (NetworkAttribute) mana.createAttribute(EDGE_TEMPLATE_ATTRIBUTE_NAME, AttributeType.Text);
            attr.setDescription(INTERNAL_ATTRIBUTE_FOR_LEGEND_DATA);
        }
        attr.set(templates);
        attr.setWriteable(false);
    }

    @Override
    public Network getEdgeTemplates() {
        Network templateNet = new DefaultNetwork();

        NetworkAttribute attr = (NetworkAttribute) getNetworkAttributeManager().getAttribute(EDGE_TEMPLATE_ATTRIBUTE_NAME);
        if (attr != null) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(new String(attr.getStringNonNull()).getBytes());
                GraphMLIOHandler handler = new GraphMLIOHandler();
                try {
                    templateNet.fireNetworkModificationPreEvent("edge templates");
                    handler.read(bais, templateNet);
                } finally {
                    templateNet.fireNetworkModificationPostEvent("edge templates");
                }
                bais.close();
            } catch (Exception e) {
                logger.info("edge" + TEMPLATES_NOT_LOADED_FROM_FILE);
            }

        }
        return templateNet;
    }

    /**
     * Drawables keyed by name and split by isLayoutSpecific; a name sits in at most one map,
     * because addVisualizationBGDrawable removes it from both first.
     */
    private final java.util.HashMap layoutSpecificBackgroundDrawables = new java.util.HashMap();

    private final java.util.HashMap layoutInspecificBackgroundDrawables = new java.util.HashMap();

    /**
     * Null until setBackgroundColor is called.
     */
    private Color backgroundColor;

    /**
     * Guards initializeNetwork so its work runs once per instance.
     */
    private boolean initialized;

    @Override
    public void initializeNetwork() {
        logger.debug("initializeNetwork: initialized = " + initialized);
        if (initialized) {
            return;
        }
        // The flag is set before the work, so a failure partway through is not retried on the next
        // call.
        initialized = true;
        if (networkManager.isAttribute(EDGE_TEMPLATE_ATTRIBUTE_NAME)) {
            ((NetworkAttribute) networkManager.getAttribute(EDGE_TEMPLATE_ATTRIBUTE_NAME)).setWriteable(false);
        }
        if (networkManager.isAttribute(NODE_TEMPLATE_ATTRIBUTE_NAME)) {
            ((NetworkAttribute) networkManager.getAttribute(NODE_TEMPLATE_ATTRIBUTE_NAME)).setWriteable(false);
        }

        ((IDAttribute) nodeManager.getIDAttribute()).initialize();
        ((IDAttribute) edgeManager.getIDAttribute()).initialize();

        dyadManager.initialize();

        // After initialization the mediator's bundle for this network, if any, is marked saved.
        NetworkBundle b = mediator != null ? mediator.getBundle(this) : null;
        if (b != null) {
            b.setSaved();
        }
    }

    @Override
    public d redirectEdge(d e, q prevNeighbor, q newNeighbor) {
        d newEdge = null;
        if (e.d().equals(prevNeighbor)) {
            newEdge = createEdge(e.c(), newNeighbor, isDirected(e), getConfirmation(e));
        } else if (e.c().equals(prevNeighbor)) {
            newEdge = createEdge(newNeighbor, e.d(), isDirected(e), getConfirmation(e));
        } else {
            throw new RuntimeException("the previous neighbor does not belong to the given edge");
        }

        // copy data
        setPreviousUnconfirmation(newEdge, getPreviousUnconfirmation(e));
        for (Iterator it = getEdgeAttributeManager().getAttributes().iterator(); it.hasNext();) {
            AttributeInterface att = (AttributeInterface) it.next();
            // Non-writeable attributes are skipped and keep the new edge's own values.
            if (att.isWriteable()) {
                att.set(newEdge, att.get(e));
            }
        }
        getGraph2D().setRealizer(newEdge, getGraph2D().getRealizer(e));

        // remove old edge
        getGraph2D().removeEdge(e);

        return newEdge;
    }

    @Override
    public NetworkEventProxy getEventProxy() {
        return eventProxy;
    }

    @Override
    public void fireNetworkModificationPreEvent(String id) {
        // pre events for the parts of a network
        getGraph2D().firePreEvent();
        getNodeAttributeManager().fireAttributeValuePreEvent();
        getEdgeAttributeManager().fireAttributeValuePreEvent();
        getDyadAttributeManager().fireAttributeValuePreEvent();

        getNodeAttributeManager().fireAttributeStructurePreEvent();
        getEdgeAttributeManager().fireAttributeStructurePreEvent();
        getDyadAttributeManager().fireAttributeStructurePreEvent();
        getNetworkAttributeManager().fireAttributeStructurePreEvent();

        getSelectionManager().firePreEvent();
        logger.trace("fired network modification pre events for " + id);
    }

    @Override
    public void fireNetworkModificationPostEvent(String id) {
        logger.trace("firing network modification post events for " + id);

        // structure events are fired before value events

        getGraph2D().firePostEvent();

        getNodeAttributeManager().fireAttributeStructurePostEvent();
        getEdgeAttributeManager().fireAttributeStructurePostEvent();
        getDyadAttributeManager().fireAttributeStructurePostEvent();
        getNetworkAttributeManager().fireAttributeStructurePostEvent();

        getNodeAttributeManager().fireAttributeValuePostEvent();
        getEdgeAttributeManager().fireAttributeValuePostEvent();
        getDyadAttributeManager().fireAttributeValuePostEvent();

        getSelectionManager().firePostEvent();
        logger.trace("done firing network modification post events for " + id);
    }

    @Override
    public BackgroundDrawable getVisualizationBGDrawable(String name) {
        if (layoutSpecificBackgroundDrawables.containsKey(name)) {
            return (BackgroundDrawable) layoutSpecificBackgroundDrawables.get(name);
        } else {
            if (layoutInspecificBackgroundDrawables.containsKey(name)) {
                return (BackgroundDrawable) layoutInspecificBackgroundDrawables.get(name);
            } else {
                return null;
            }
        }
    }

    @Override
    public void addVisualizationBGDrawable(BackgroundDrawable bgd, boolean exclusive) {
        if (exclusive) {
            removeAllVisualizationBGDrawables(true, false);
        }
        String name = bgd.getName();
        removeVisualizationBGDrawable(name);
        if (bgd.isLayoutSpecific()) {
            layoutSpecificBackgroundDrawables.put(name, bgd);
        } else {
            layoutInspecificBackgroundDrawables.put(name, bgd);
        }
        updateBackground();
    }

    private void updateBackground() {
        NetworkBundle b = mediator != null ? mediator.getBundle(this) : null;
        if (b != null) {
            b.updateBackground();
        }
    }

    @Override
    public void removeVisualizationBGDrawable(String name) {
        BackgroundDrawable bgd = null;
        if (layoutSpecificBackgroundDrawables.containsKey(name)) {
            bgd = (BackgroundDrawable) layoutSpecificBackgroundDrawables.get(name);
        } else {
            if (layoutInspecificBackgroundDrawables.containsKey(name)) {
                bgd = (BackgroundDrawable) layoutInspecificBackgroundDrawables.get(name);
            }
        }
        layoutSpecificBackgroundDrawables.remove(name);
        layoutInspecificBackgroundDrawables.remove(name);

        getNetworkAttributeManager().removeAttribute("caldenia:Backgrounddrawables");
        if (bgd != null) {
            updateBackground();
        }
    }

    @Override
    public void removeAllVisualizationBGDrawables(boolean layoutSpecific, boolean layoutInspecific) {
        // iterate over copies of the key sets, the maps are modified while removing
        if (layoutSpecific) {
            for (Iterator it = new ArrayList(layoutSpecificBackgroundDrawables.keySet()).iterator(); it.hasNext();) {
                String name = (String) it.next();
                removeVisualizationBGDrawable(name);
            }
        }
        if (layoutInspecific) {
            for (Iterator it = new ArrayList(layoutInspecificBackgroundDrawables.keySet()).iterator(); it.hasNext();) {
                String name = (String) it.next();
                removeVisualizationBGDrawable(name);
            }
        }
    }

    @Override
    public List getAllVisualizationBGDrawables(boolean layoutSpecific, boolean layoutInspecific) {
        ArrayList result = new ArrayList();
        if (layoutSpecific) {
            result.addAll(layoutSpecificBackgroundDrawables.values());
        }
        if (layoutInspecific) {
            result.addAll(layoutInspecificBackgroundDrawables.values());
        }
        java.util.Collections.sort(result);
        return result;
    }

    @Override
    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
        updateBackground();
    }

    @Override
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public boolean hasSelection() {
        return getGraph2D().selectedNodes().ok() || getGraph2D().selectedEdges().ok();
    }

    /**
     * On event code 1 the event's object is given the template or configured defaults through
     * applyEdgeDefaults; other codes do nothing.
     */
    public class DefaultPropertiesListener implements o {

        protected DefaultPropertiesListener() {
        }

        @Override
        public void onGraphEvent(l e) {
            if (e.a() == 1) {
                applyEdgeDefaults((d) e.b());
            }
            if (e.a() == 0) {
            }
        }
    }

    /**
     * Codes 1, 7 and 9 add the event's edge to the degree counts, while 8 and 4 remove it;
     * hierarchy change mode suppresses 1, 7 and 4.
     */
    public class DegreeChangeListener implements o {

        protected DegreeChangeListener() {
        }

        @Override
        public void onGraphEvent(l evt) {
            if (hierarchyChangeModeEnabled) {
                if ((evt.a() == 1) || (evt.a() == 7)
                        || (evt.a() == 4)) {
                    return;
                }
            }

            if ((evt.a() == 1) || (evt.a() == 7) || (evt.a() == 9)) {
                degrees.addEdge((d) evt.b());
            }
            if ((evt.a() == 8) || (evt.a() == 4)) {
                degrees.removeEdge((d) evt.b());
            }
        }
    }

    /**
     * Listener that updates the appearance of edges when they are created or
     * changed.
     */
    public class EdgeDirConfListener implements bT, o {

        protected EdgeDirConfListener() {
        }

        @Override
        public void onGraphEvent(l evt) {
            if ((evt.a() == 9) || (evt.a() == 1)) {
                d e = (d) evt.b();
                applyEdgeAppearence(e);
            }
        }

        @Override
        public void onGraph2DEvent(bG evt) {
            if (evt.a() instanceof aB) {
                aB er = (aB) evt.a();
                applyEdgeAppearence(er.getEdge());
            }
        }
    }

    /**
     * Installs the template manager's edge realizer as the graph default; unlike the node
     * listener, it triggers no refresh of the network, and it needs a mediator.
     */
    class EdgeTemplateChangeListener implements TemplateChangeListener {

        EdgeTemplateChangeListener() {
        }

        @Override
        public void onTemplateChangeEvent(TemplateChangeEvent evt) {
            getGraph2D().setDefaultEdgeRealizer(mediator.getTemplateManager().getEdgeRealizer());
        }
    }

    public class GraphListenerDebugger implements o {

        public GraphListenerDebugger() {
        }

        @Override
        public void onGraphEvent(l e) {
            bt g = (bt) e.getSource();
            Iterator it = g.getGraphListeners();
            while (it.hasNext()) {
                o l = (o) it.next();
            }
        }
    }

    /**
     * Ignores the data holder: get returns the enclosing network, and the numeric and boolean
     * getters return zero or false.
     */
    class NetworkDataProvider implements c {

        NetworkDataProvider() {
        }

        @Override
        public Object get(Object dataHolder) {
            return DefaultNetwork.this;
        }

        @Override
        public int getInt(Object dataHolder) {
            return 0;
        }

        @Override
        public double getDouble(Object dataHolder) {
            return 0;
        }

        @Override
        public boolean getBool(Object dataHolder) {
            return false;
        }
    }

    /**
     * Installs the template manager's node realizer as the graph default, then asks that manager
     * to refresh the network with the templates; it needs a mediator.
     */
    class NodeTemplateChangeListener implements TemplateChangeListener {

        NodeTemplateChangeListener() {
        }

        @Override
        public void onTemplateChangeEvent(TemplateChangeEvent evt) {
            getGraph2D().setDefaultNodeRealizer(mediator.getTemplateManager().getNodeRealizer());
            mediator.getTemplateManager().refreshNetworkWithTemplates();
        }
    }

}
