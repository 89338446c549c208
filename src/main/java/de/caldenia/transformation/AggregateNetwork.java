package de.caldenia.transformation;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.DyadAttributeManager;
import de.caldenia.base.Network;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;

/**
 * Copies the elements of the given networks into one network.
 */
public class AggregateNetwork {
  private final Network network;

  private final Y graph;

  private Attribute nodeIDattr;

  /**
   * Maps an id value to its node in the target. It is shared by all input networks, so nodes with
   * equal ids become one node, even within one network. A HashMap accepts a null key, so all nodes
   * without an id share one node.
   */
  private final HashMap nodesByID = new HashMap();

  private final AttributeManager edgeAttributeManager;

  private final AttributeManager nodeAttributeManager;

  private final DyadAttributeManager dyadAttributeManager;

  private final PresenceStorageHandler edgeStorage;

  private final PresenceStorageHandler nodeStorage;

  private final boolean mergeEdges;

  private final String presenceName;

  /**
   * Prepares the insertion of the different networks into the target network.<br>
   * A key feature is to decide whether two edges between the same nodes of different networks
   * should be blended into one edge (when <em>mergeEdges</em> is <code>true</code>).
   * 
   * @param network the target network.
   * @param edgeStorage the manager for the edge attributes.
   * @param nodeStorage the manager for the node attributes.
   * @param presenceName the name of the attribute specifying to which network the items belong.
   * @param mergeEdges <code>true</code> when an existing edge between two nodes should be reused
   *        instead of creating a new one
   */
  public AggregateNetwork(Network network, PresenceStorageHandler edgeStorage,
      PresenceStorageHandler nodeStorage, String presenceName, boolean mergeEdges) {
    this.network = network;
    this.presenceName = presenceName;
    this.mergeEdges = mergeEdges;
    this.edgeStorage = edgeStorage;
    this.nodeStorage = nodeStorage;
    graph = network.getGraph2D();
    edgeAttributeManager = network.getEdgeAttributeManager();
    nodeAttributeManager = network.getNodeAttributeManager();
    dyadAttributeManager = network.getDyadAttributeManager();
  }

  // returns the node assigned to the given id. Generates a new one if necessary.
  private final q getNode(Attribute attr, q n) {
    Object id = attr.get(n);
    if (nodesByID.containsKey(id)) {
      return (q) nodesByID.get(id);
    }

    q newNode = graph.createNode();
    nodeIDattr.set(newNode, id);
    nodesByID.put(id, newNode);
    return newNode;
  }

  // returns the edge corresponding to the input edge of the given network. Generates a new
  // one if necessary. When merging, an existing edge becomes undirected if the input edge is
  // undirected or runs the other way, and gets a mixed confirmation state if the states differ.
  // A newly created edge gets the directedness and confirmation state of the input edge.
  private final d getEdge(Attribute attr, d e, Network otherNetwork) {
    q source = this.getNode(attr, e.c());
    q target = this.getNode(attr, e.d());
    boolean isDirected = otherNetwork.isDirected(e);
    int confirmed = otherNetwork.getConfirmation(e);

    d newEdge;
    // With merging off, every input edge becomes a new edge and parallel edges stay. With it on,
    // all input edges between the same node pair end up on one edge, even those from a single
    // network.
    if (this.mergeEdges) {
      newEdge = source.a(target);
      if (newEdge == null) { // no edge from source to target exists
        newEdge = target.a(source);
        if (newEdge != null) { // but there's one from target to source: make it undirected
          network.setDirected(newEdge, false);
        }
      } else if (network.isDirected(newEdge) && !isDirected) { // already an edge + undirected?
        network.setDirected(newEdge, false);
      }
      if (newEdge != null) {
        if (network.getConfirmation(newEdge) != confirmed) {
          network.setConfirmation(newEdge, 3);
        }
        return newEdge;
      }
    }
    // Reached when merging is off, or when no edge exists in either direction.
    newEdge = graph.createEdge(source, target);
    network.setDirected(newEdge, isDirected);
    network.setConfirmation(newEdge, confirmed);
    return newEdge;
  }

  // creates attributes in the target manager having the same types, default values and
  // descriptions as the attributes of the source manager, with the given suffix added to the name.
  // returns a map containing for every regular attribute the corresponding attribute in the new
  // manager.
  private static final Map createAttributes(AttributeManager from, AttributeManager to, String opt) {
    Map result = new HashMap();
    for (Iterator it = from.getAttributes().iterator(); it.hasNext();) {
      Attribute attr = (Attribute) it.next();
      // The name is the old name, a space and the network suffix, e.g. weight and net1 give weight
      // net1. Each network therefore keeps its values in its own attributes.
      Attribute newAttr =
          (Attribute) to
              .createAttribute(attr.getName() + " " + opt, attr.getType(), attr.getDefaultValue());
      newAttr.setDescription(attr.getDescription());
      result.put(attr, newAttr);
    }
    return result;
  }

  // sets all attribute values of the given attributes to the corresponding non-default values.
  // the input must be a map containing for every old attribute the corresponding new attribute.
  private static final void copyAttributes(Object from, Object to, Map attrs) {
    for (Iterator it = attrs.keySet().iterator(); it.hasNext();) {
      Attribute attr = (Attribute) it.next();
      // Default values are skipped, since the new attribute has the same default. When two input
      // items of one network map to one target item, the later non-default values win.
      if (!attr.isDefault(from)) {
        ((Attribute) attrs.get(attr)).set(to, attr.get(from));
      }
    }
  }

  /**
   * Transfers the elements of the given networks together with their attributes and assigns them
   * appropriate values of the <em>presenceName</em> attributes along the way. It is possible that
   * a node or a edge of one specified network is then transferred to an node or edge shared by
   * several networks.<br>
   * Direction of edges is also a key, e.g. if edges are merged and two networks have edges between
   * the same nodes, one being directed and the other undirected, the resulting edge will be
   * undirected.
   * 
   * @param networks the networks to be summarized, Key = network, value = suffix.
   * @param id the name of the identifying node attribute.
   * @param idType the type of the identifying node attribute.
   */
  @SuppressWarnings("unchecked")
  public void doMerge(Map networks, String id, AttributeType idType) {
    // Created first because getNode writes the id into every node it creates.
    nodeIDattr = (Attribute) nodeAttributeManager.createAttribute(id, idType);
    nodeIDattr.setDescription("identifying attribute");

    // Presence attributes are set up for all suffixes before any item is copied.
    nodeStorage.createAttributes(nodeAttributeManager, presenceName, networks.values());
    edgeStorage.createAttributes(edgeAttributeManager, presenceName, networks.values());

    for (Iterator itEn = networks.keySet().iterator(); itEn.hasNext();) {
      Network currNetwork = (Network) itEn.next();
      // The suffix also serves as the presence value written for this network's items.
      String networkName = (String) networks.get(currNetwork);
      // Every input network needs a node attribute with this name, because getNode reads it from
      // each node.
      Attribute IDsource = (Attribute) currNetwork.getNodeAttributeManager().getAttribute(id);

      // Nodes are copied before edges, so getEdge and the dyad loop only look up nodes that
      // already exist. Items are created in the map's iteration order.
      q[] nodes = currNetwork.getGraph2D().getNodeArray();
      AttributeManager currNodeAttributeManager = currNetwork.getNodeAttributeManager();
      Map nodeAttrMap = createAttributes(currNodeAttributeManager, nodeAttributeManager, networkName);
      // copy node attributes
      for (int i = 0; i < nodes.length; i++) {
        q n = nodes[i];
        q newNode = this.getNode(IDsource, n);
        // a merged node shows the first label its networks give it
        if (network.getGraph2D().getLabelText(newNode).isEmpty()) {
          network.getGraph2D().setLabelText(newNode, currNetwork.getGraph2D().getLabelText(n));
        }
        nodeStorage.setAttribute(newNode, networkName);
        this.copyAttributes(n, newNode, nodeAttrMap);
      }

      AttributeManager currEdgeAttributeManager = currNetwork.getEdgeAttributeManager();
      Map edgeAttrMap = createAttributes(currEdgeAttributeManager, edgeAttributeManager, networkName);
      // copy edge attributes
      d[] edges = currNetwork.getGraph2D().getEdgeArray();
      for (int i = 0; i < edges.length; i++) {
        d e = edges[i];
        d newEdge = this.getEdge(IDsource, e, currNetwork);
        edgeStorage.setAttribute(newEdge, networkName);

        copyAttributes(e, newEdge, edgeAttrMap);
      }

      // copy dyad attributes.
      DyadAttributeManager oldDyadManager = currNetwork.getDyadAttributeManager();

      Set oldDyads = oldDyadManager.getAttributes();
      for (Iterator itDy = oldDyads.iterator(); itDy.hasNext();) {
        DyadAttribute currOldDyadAtt = (DyadAttribute) itDy.next();
        DyadAttribute currNewDyadAtt =
            (DyadAttribute) this.dyadAttributeManager.createAttribute(currOldDyadAtt.getName() + " "
                + networkName, currOldDyadAtt.getType(), currOldDyadAtt.getDefaultValue());
        currNewDyadAtt.setDescription(currOldDyadAtt.getDescription());

        // Copies every ordered pair, self pairs and default values included. Example: 100 nodes
        // mean 10000 set calls per dyad attribute.
        for (int i = 0; i < nodes.length; i++) {
          q startOld = nodes[i];
          q startNew = this.getNode(IDsource, startOld);

          for (int j = 0; j < nodes.length; j++) {
            q endOld = nodes[j];
            q endNew = this.getNode(IDsource, endOld);

            currNewDyadAtt.set(startNew, endNew, currOldDyadAtt.get(startOld, endOld));
          }
        }
      }

    }
  }
}
