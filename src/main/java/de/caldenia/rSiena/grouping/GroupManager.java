package de.caldenia.rSiena.grouping;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.collections.NetworkCollection.CollectionConditionsNotFulfilledException;
import de.caldenia.collections.NetworkCollectionManager;
import de.caldenia.gui.window.CaldeniaWindow;
import de.caldenia.rSiena.SienaConnector;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * This manager saves the different groups which can be created and set active.
 * It includes adding, renaming, setting the active state and deleting of a
 * group.
 * 
 * 
 */

public class GroupManager {

    /**
     * Package-visible so GroupListModel can read it by index. Groups are kept in creation order.
     */
    final List groupList;

    private final GroupListModel listModel;

    private final String name;

    /**
     * Reported as the list model's size, so every add or remove on groupList must change this
     * count too.
     */
    private int groupCount;

    private Group activeGroup;

    private static final Category LOGGER = Logger.getLogger(GroupManager.class);

    /**
     * Constructor groupManager
     * 
     * @param Name
     *            of the GroupManager
     */
    public GroupManager(String name) {
        this.name = name;
        groupList = new ArrayList();
        groupCount = 0;
        listModel = new GroupListModel(this);
    }

    /**
     * create group and add it to the list of groups
     * 
     * @param name
     *            name of group
     */
    public void createGroup(String name) {
        // create only if no group names in the list are the same and at least
        // one node is selected
        if (Mediator.getInstance().getActiveNetwork().getGraph2D().isSelectionEmpty()) {
            // The Group constructor reads the selection of the active network, so an empty
            // selection is rejected here.
            DialogNoNodesSelected("Create grouping");
        } else if (containsGroup(name)) {
            DialogGroupAlreadyExisting("Group already exists.");
        } else {
            Group group = new Group(name);
            if (group != null) {
                groupList.add(group);
                groupCount++;
                listModel.update();
            }
        }
    }

    /**
     * set groupname
     * 
     * @param group
     *            to be renamed
     * @param newName
     *            set new name
     */
    public void setGroupName(Group group, String newName) {
        if (newName != null) {
            group.setName(newName);
            listModel.update();
        }
    }

    /**
     * delete group
     * 
     * @param name
     *            name of group
     */
    public void deleteGroup(String name) {
        // Null or unknown names are ignored. Otherwise the group attribute is removed from every
        // network of the active collection before the group is dropped.
        if (name != null && containsGroup(name)) {
            for (Network network : (List<Network>) SienaConnector.getInstance().getActiveNetworkCollection()
                    .getNetworks()) {
                ((AttributeInterface) network.getNodeAttributeManager().getAttribute(name)).remove();
            }
            groupList.remove(getGroupByName(name));
            groupCount--;
            listModel.update();
        }
    }

    /**
     * Builds a new collection named after the group from copies of all active networks. Nodes
     * whose ID matches a member of the first network are filled yellow.
     */
    public void showGroup(String groupName) {
        NetworkCollectionManager manager = Mediator.getInstance().getNetworkCollectionManager();
        NetworkCollection oldCollection = SienaConnector.getInstance().getActiveNetworkCollection();
        NetworkCollection nc = manager.createNetworkCollection(groupName);

        try {
            // If the old attribute cannot be reused, the error is only logged and the copies are
            // still made.
            nc.setAttribute(oldCollection.getAttribute());
        } catch (CollectionConditionsNotFulfilledException e) {
            LOGGER.error("cannot use old attribute for new collection", e);
        }

        Network representative = oldCollection.getNetwork(0);

        AttributeInterface groupAtt = (AttributeInterface) representative.getNodeAttributeManager().getAttribute(
                groupName);

        AttributeInterface idAtt = representative.getNodeAttributeManager().getIDAttribute();

        for (Network network : (List<Network>) SienaConnector.getInstance().getActiveNetworkCollection().getNetworks()) {
            Network copy = network.createCopy();
            nc.addNetworkOrCrash(copy);
        }

        ArrayList groupIDs = new ArrayList();

        x nav = representative.getGraph2D().nodes();

        while (nav.ok()) {
            q node = nav.node();
            if (groupAtt.getInt(node) == 1) {
                groupIDs.add(Integer.valueOf(idAtt.getInt(node)));
            }
            nav.next();
        }

        // Copies are always added, but they are coloured only when the name is a registered group.
        if (containsGroup(groupName)) {
            for (Network n : (List<Network>) nc.getNetworks()) {
                x navigator = n.getGraph2D().nodes();
                while (navigator.ok()) {
                    q node = navigator.node();
                    // Copies are matched to members through the ID attribute taken from the first
                    // network.
                    if (groupIDs.contains(Integer.valueOf(n.getNodeAttributeManager().getIDAttribute().getInt(node)))) {
                        n.getGraph2D().getRealizer(node).setFillColor(Color.yellow);
                    }
                    navigator.next();
                }
            }
        }
    }

    /**
     * sets one group active
     * 
     * @param group
     *            to be activated
     */
    public void setActiveGroup(Group group) {
        activeGroup = group;
    }

    /**
     * returns the active group
     * 
     * @return active group
     */
    public Group getActiveGroup() {
        return activeGroup;
    }

    /**
     * returns group with this 'name'
     * 
     * @param name
     *            of group
     * @return group
     */
    public Group getGroupByName(String name) {
        Group tmpGroup;
        Iterator it = groupList.iterator();
        while (it.hasNext()) {
            tmpGroup = (Group) it.next();
            // The first group with an equal name wins. With no match the method returns null.
            if ((tmpGroup.getName()).equals(name)) {
                return tmpGroup;
            }
        }
        return null;
    }

    /**
     * check if groups already exist
     * 
     * @param name
     *            of group
     * @return true if exists
     */
    public boolean containsGroup(String name) {
        Group tmpGroup;
        Iterator it = groupList.iterator();
        while (it.hasNext()) {
            tmpGroup = (Group) it.next();
            // Exact, case-sensitive match. A null name throws NullPointerException.
            if (tmpGroup.getName().contentEquals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * returns the nodes that network x has in group 'name'
     * 
     * @param name
     *            of group
     * @param x
     *            network number
     * @return List of nodes
     */
    public List getGroupFromNet(String name, int x) {
        // x is the network's position in the active collection. An unknown name leads to a
        // NullPointerException, and all lists are rebuilt on each call.
        return (List) (getGroupByName(name).getAllGroupNodes().get(x));
    }

    public int getGroupCount() {
        return groupCount;
    }

    // gets information if current group name is already existing

    /**
     * @param title
     */
    public static void DialogGroupAlreadyExisting(String title) {
        CaldeniaWindow mainWindow = Mediator.getInstance().getWindow();
        JOptionPane.showMessageDialog(mainWindow, "A group with this name is already existing!", title,
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * @param title
     */
    public static void DialogNoNodesSelected(String title) {
        CaldeniaWindow mainWindow = Mediator.getInstance().getWindow();
        JOptionPane.showMessageDialog(mainWindow, "No nodes selected!", title, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Class listModel which includes all the current groups in a list
     * 
     * 
     */

    public class GroupListModel extends AbstractListModel {

        private Group group;

        final GroupManager manager;

        private int oldSize = 0;

        GroupListModel(GroupManager gmanager) {
            super();
            manager = gmanager;
        }

        @Override
        public String getElementAt(int index) {
            return ((Group) manager.groupList.get(index)).getName();
        }

        @Override
        public int getSize() {
            return manager.getGroupCount();
        }

        /**
         * Fires over the larger of the old and new size, so rows that were removed repaint too.
         * Shrinking from 3 to 2 fires 0..3, then remembers 2.
         */
        final void update() {
            if (oldSize < getSize()) {
                oldSize = getSize();
            }
            fireContentsChanged(this, 0, oldSize);
            oldSize = getSize();
        }
    }

    public GroupListModel getListModel() {
        return listModel;
    }

}
