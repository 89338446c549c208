package de.caldenia.rSiena.grouping;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.rSiena.SienaConnector;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Class for a group.<br>
 */

public class Group {

    /**
     * Captured when the group is created. Later renames go ahead only if this network, not
     * whichever network is active at that time, holds the group's attribute.
     */
    final private Network myNet = Mediator.getInstance().getActiveNetwork();

    private String attributeName;
    private ArrayList groupNodes = null;

    /**
     * @param name
     *            of this created group
     */
    public Group(String name) {
        this.attributeName = name;
        // Membership is by value of the collection attribute. If the selected nodes hold 2 and 5,
        // every node holding 2 or 5 in any network of the collection gets 1.
        String collectionAttribute = SienaConnector.getInstance().getActiveNetworkCollection().getAttribute();
        List selectedGroups = new ArrayList();
        x nodes;
        q node;

        AttributeInterface activeAttribute = (AttributeInterface) myNet.getNodeAttributeManager().getAttribute(
                collectionAttribute);
        nodes = myNet.getGraph2D().selectedNodes();
        // check the values of the different selected nodes
        while (nodes.ok()) {
            node = nodes.node();
            int val = activeAttribute.getInt(node);
            selectedGroups.add(val);
            nodes.next();
        }

        // create boolean attribute for the selected nodes for all networks
        for (Network origin : (List<Network>) SienaConnector.getInstance().getActiveNetworkCollection().getNetworks()) {
            Network network = origin;
            // The default of 0 marks nodes outside the group. Only matching nodes are set to 1
            // below.
            AttributeInterface myAttribute = (AttributeInterface) network.getNodeAttributeManager().createAttribute(
                    attributeName, AttributeType.Integer, Integer.valueOf(0));

            AttributeInterface attributeSearchNetwork = (AttributeInterface) network.getNodeAttributeManager()
                    .getAttribute(collectionAttribute);

            for (q n : (network.getGraph2D()).getNodeArray()) {
                if (selectedGroups.contains(attributeSearchNetwork.getInt(n))) {
                    myAttribute.set(n, Integer.valueOf(1));
                }
            }
        }

    }

    /**
     * method returns an ArrayList with all nodes of different networks, that are
     * grouped together
     * 
     * @return ArrayList(ArrayList(bildet Knoten ab))
     */
    public ArrayList getAllGroupNodes() {
        // Rebuilt on every call: one inner list per network, in collection order. Each inner list
        // holds the nodes whose group attribute is 1, and a network with no members gives an empty
        // list.
        List nets = SienaConnector.getInstance().getActiveNetworkCollection().getNetworks();
        groupNodes = new ArrayList();

        for (Network origin : (List<Network>) nets) {
            ArrayList listInForLoopNewNets = new ArrayList();
            for (q n : (origin.getGraph2D()).getNodeArray()) {
                if (((AttributeInterface) (origin.getNodeAttributeManager()).getAttribute(getName())).getInt(n) == 1) {
                    listInForLoopNewNets.add(n);
                }
            }
            groupNodes.add(listInForLoopNewNets);

        }
        return groupNodes;
    }

    /**
     * @return name
     */
    public String getName() {
        return attributeName;
    }

    /**
     * @return this group
     */
    public Group getGroup() {
        return this;
    }

    /**
     * set new name
     * 
     * @param newName
     *            of the group
     */
    public void setName(String newName) {
        // If this network has no attribute by the current name, nothing is renamed and the name
        // stays unchanged. Otherwise the attribute is renamed in every network of the collection,
        // as the constructor created it in every one.
        AttributeInterface ai = (AttributeInterface) myNet.getNodeAttributeManager().getAttribute(getName());
        if (ai != null) {
            for (Network network : SienaConnector.getInstance().getActiveNetworkCollection().getNetworks()) {
                AttributeInterface att = (AttributeInterface) network.getNodeAttributeManager().getAttribute(getName());
                if (att != null) {
                    network.getNodeAttributeManager().renameAttribute(att, newName);
                }
            }
            attributeName = newName;
        }
    }
}
