/*
 * Keeps a grouping structure for the graph of DefaultNetwork in the mHierarchyManager field,
 * forwards most public calls to it, and adds handling for closing and opening group nodes. Closing
 * stores a node's center in mGroupNodePosition. Opening compares that stored center with the
 * current one and shifts the nested nodes by the difference, and commitMovement applies such
 * pending shifts down the whole tree. openAllFolderNodes records the folder nodes it opens in
 * closedFolderNodes, and closeAllOpenedFolderNodes later closes exactly those again, so
 * prepareForAnalysis and restoreAfterAnalysis are meant to be called as a pair.
 */
package de.caldenia.base;

import de.caldenia.gui.realizer.CaldeniaGroupNodeRealizer;
import de.caldenia.util.ConfigurationManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.cb;
import org.calderio.graphml.P.cc;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.Q.K;
import org.calderio.graphml.Q.c;
import org.calderio.graphml.Q.p;
import org.calderio.graphml.Q.u;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.m;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;
import org.calderio.graphml.i.t;

/**
 * Extending the <code>DefaultNetwork</code> with group-functionality. This class decorates an
 * instance of the hierarchy manager, reproducing most of its methods.
 *
 */
public class HierarchyNetwork extends DefaultNetwork {

	/**
	 * Receives almost every call of this class; it is built on the same graph that the superclass
	 * exposes through getGraph2D.
	 */
	private final u mHierarchyManager;
    /**
     * Node map holding, for each node closed by closeGroupNode, its center at the moment of
     * closing; openFolder and commitMovement read it, and commitMovement clears each entry it
     * applies.
     */
    private A_2 mGroupNodePosition;
    /**
     * Nodes opened by openAllFolderNodes that must be closed again; null when no such batch is
     * pending, which restoreAfterAnalysis checks before closing anything.
     */
    private List closedFolderNodes;

    public HierarchyNetwork() {
        this(null);
    }

    public HierarchyNetwork(Mediator mediator) {
        super(mediator);
        // Assigned after the super call so that getGraph2D already returns the graph; initialize
        // runs afterwards because it reads this field.
        mHierarchyManager = new u(getGraph2D());
        initialize();
    }

    private void initialize() {

        mGroupNodePosition = getGraph2D().createNodeMap();

        final bt graph2D = getGraph2D();
        // Whenever a group node's selection changes, each direct child from getChildren takes the
        // group's current selection state, so selecting or deselecting a group does the same to
        // its children.
        graph2D.addGraph2DSelectionListener(new cc() {
            public void onGraph2DSelectionEvent(final cb e) {
                if (!e.a()) {
                    return;
                }
                final q node = (q) e.c();
                if (!isGroupNode(node)) {
                    return;
                }
                final boolean selected = graph2D.isSelected(node);
                for (final x children = getChildren(node); children
                        .ok(); children.next()) {
                    graph2D.setSelected(children.node(), selected);
                }
            }
        });

        // Both realizer settings of the factory from b() get the configured standard group
        // realizer; convertToGroupNode later copies the one read back through b().
        c gnFactory = (c) mHierarchyManager.b();
        gnFactory.b(ConfigurationManager.standardGroupNodeRealizer());
        gnFactory.a(ConfigurationManager.standardGroupNodeRealizer());
    }

    public void closeGroupNode(final q node) {
        // Same check that isGroupNode uses; any other node makes this method throw.
        if (!mHierarchyManager.l(node)) {
            throw new RuntimeException(
                    "called closeGroupNode on a non-groupNode");
        }
        final bt graph2D = getGraph2D();

        // The mode stays on for the whole update and is switched off in finally, even when closing
        // throws.
        setHierarchyChangeModeEnabled(true);
        try {
            mHierarchyManager.f(node);
            final p myRealizer = (p) graph2D
                    .getRealizer(node);
            myRealizer.setGroupClosed(true);
            // The center after closing is stored so openFolder can measure how far the closed node
            // was moved before it is reopened.
            mGroupNodePosition.set(node, graph2D.getCenter(node));
        } finally {
            setHierarchyChangeModeEnabled(false);
        }
    }

    public void openFolder(final q node) {
        // Same check that isFolderNode uses.
        if (!mHierarchyManager.k(node)) {
            throw new RuntimeException(
                    "called openFolderNode on a non-folderNode");
        }
        setHierarchyChangeModeEnabled(true);
        try {
            final bt graph2D = getGraph2D();
            // oldCenter is the closed node's current center, read before g(node) runs.
            final t oldCenter = getGraph2D().getCenter(node);
            // Null when the node was not closed through closeGroupNode or commitMovement already
            // applied and cleared its entry; in that case no descendants are shifted.
            final t newPoint = (t) mGroupNodePosition.get(node);
            mHierarchyManager.g(node);

            final p grouping = (p) graph2D
                    .getRealizer(node);
            grouping.setGroupClosed(false);
            if (newPoint != null) {
                // Offset the node moved while closed; for example a stored center of (100,50) and
                // a current center of (130,40) give dx 30 and dy -10.
                final double dx = oldCenter.a - newPoint.a;
                final double dy = oldCenter.b - newPoint.b;
                // Non-group nodes from postTraversal are shifted by the offset; group nodes are
                // not moved directly, but their realizers recompute polygon bounds from their
                // already shifted contents.
                for (final Iterator it = postTraversal(node); it.hasNext();) {
                    final q myNode = (q) it.next();
                    if (!isGroupNode(myNode)) {
                        graph2D.moveBy(myNode, dx, dy);
                    }
                    else {
                        final eW realizer = graph2D
                                .getRealizer(myNode);
                        if (realizer instanceof CaldeniaGroupNodeRealizer) {
                            final CaldeniaGroupNodeRealizer vgnr = (CaldeniaGroupNodeRealizer) realizer;
                            vgnr.updatePolygonBounds();
                        }
                    }
                }
            }
            // The opened node's own realizer is refreshed as well, whether or not any shift took
            // place.
            final eW realizer = graph2D
                    .getRealizer(node);
            if (realizer instanceof CaldeniaGroupNodeRealizer) {
                final CaldeniaGroupNodeRealizer vgnr = (CaldeniaGroupNodeRealizer) realizer;
                vgnr.updatePolygonBounds();
            }
        } finally {
            setHierarchyChangeModeEnabled(false);
        }

    }

    /**
     * Extends the given list by every group node whose children are all contained in it
     * and returns those nodes of the list that have no ancestor in the list.
     */
    public List getTopHierarchyLevel(final List nodes) {
        final List topLevel = new LinkedList();
        final HashSet nodeSet = new HashSet(nodes);
        // Temporary per-node depth values for the priority queue, released in finally even if the
        // loop throws.
        final A_2 depth = getGraph2D().createNodeMap();
        try {
            for (final Iterator it = getGraph2D().nodeObjects(); it.hasNext();) {
                final q node = (q) it.next();
                depth.setInt(node, getLocalGroupDepth(node));
            }
            // Nodes with the highest getLocalGroupDepth value are polled first.
            final PriorityQueue pq = new PriorityQueue(Comparator.comparingInt(depth::getInt).reversed());
            pq.addAll(nodes);
            while (!pq.isEmpty()) {
                final q parent = getParentNode((q) pq.poll());
                // Skips nodes without a parent and parents already collected, so each parent is
                // added at most once.
                if (parent == null || nodeSet.contains(parent)) {
                    continue;
                }
                boolean addPossible = true;
                // A parent is added only if every child is already in the set; it is then queued
                // itself so its own parent can be tested. Example: group G with children a and b
                // and input [a,b]: polling a finds both children present and adds G, and polling b
                // then skips G.
                for (final x nc = mHierarchyManager.q(parent); nc
                        .ok(); nc.next()) {
                    if (!nodeSet.contains(nc.node())) {
                        addPossible = false;
                        break;
                    }
                }
                if (addPossible) {
                    nodes.add(parent);
                    nodeSet.add(parent);
                    pq.add(parent);
                }
            }
        } finally {
            getGraph2D().disposeNodeMap(depth);
        }
        // A node is top level when walking up with getParentNode reaches the root without meeting
        // a member of nodeSet; the loop stops at the first member found.
        for (final Iterator it = nodes.iterator(); it.hasNext();) {
            final Object node = it.next();
            Object ancestor = node;
            boolean topLevelFlag = false;
            do {
                if (!topLevelFlag) {
                    ancestor = getParentNode((q) ancestor);
                    if (ancestor == null) {
                        break;
                    }
                    topLevelFlag = nodeSet.contains(ancestor);
                } else {
                    break;
                }
            } while (true);

            if (!topLevelFlag) {
                topLevel.add(node);
            }
        }

        return topLevel;
    }

    public q createGroupNode(final q group) {
        return mHierarchyManager.b(group);
    }

    public void addHierarchyListener(final org.calderio.graphml.Q.t l) {
        mHierarchyManager.a(l);
    }

    public boolean contains(final i child) {
        return mHierarchyManager.d(child);
    }

    public boolean containsGroups() {
        return mHierarchyManager.i();
    }

    public void convertToGroupNode(final q group) {
        // The node becomes a group first, then its realizer is replaced by a copy of the factory's
        // group realizer set in initialize, so each group gets a separate realizer object.
        mHierarchyManager.d(group);
        final c gnFactory = (c) mHierarchyManager
                .b();
        getGraph2D().setRealizer(group,
                gnFactory.b().createCopy());
    }

    public void convertToNormalNode(final q group) {
        mHierarchyManager.h(group);
    }

    public d createEdge(final q source, final q target) {
        return mHierarchyManager.a(source, target);
    }

    public q createGroupNode(final i graph) {
        return mHierarchyManager.c(graph);
    }

    public void dispose() {
        mHierarchyManager.a();
    }

    public x getChildren(final q node) {
        return mHierarchyManager.q(node);
    }

    public m getGraphFactory() {
        return mHierarchyManager.b();
    }

    public org.calderio.graphml.h.c getGroupNodeDataProvider() {
        return mHierarchyManager.h();
    }

    public int getLocalGroupDepth(final q node) {
        return mHierarchyManager.p(node);
    }

    public i getNearestCommonAncestor(final i graph1, final i graph2) {
        return mHierarchyManager.a(graph1, graph2);
    }

    public q getNearestCommonAncestor(final y nodes) {
        return mHierarchyManager.a(nodes);
    }

    public org.calderio.graphml.h.c getNodeIdDataProvider() {
        return mHierarchyManager.f();
    }

    public i getParentGraph(final i graph) {
        return mHierarchyManager.f(graph);
    }

    public q getParentNode(final q node) {
        return mHierarchyManager.o(node);
    }

    public org.calderio.graphml.h.c getParentNodeIdDataProvider() {
        return mHierarchyManager.g();
    }

    public q getRealSource(final d interEdge) {
        return mHierarchyManager.b(interEdge);
    }

    public q getRealTarget(final d interEdge) {
        return mHierarchyManager.c(interEdge);
    }

    public q getRepresentative(final q node, final i graph) {
        return mHierarchyManager.a(node, graph);
    }

    public i getRootGraph() {
        return mHierarchyManager.j();
    }

    public Object[] getTreePath(final Object node) {
		return mHierarchyManager.b(node);
    }

	public Object[] getTreePath(final Object node, final boolean withFolderNodes) {
        return mHierarchyManager.b(node);
    }

    public void groupSubgraph(final y nodes, final q newGroupNode) {
        mHierarchyManager.c(nodes, newGroupNode);
    }

    public boolean isAncestor(final q ancestor, final q descendant) {
        return mHierarchyManager.b(ancestor, descendant);
    }

    public boolean isGroupNode(final q node) {
        return mHierarchyManager.l(node);
    }

    public boolean isInterEdge(final d edge) {
        return mHierarchyManager.e(edge);
    }

    public boolean isNormalNode(final q node) {
        return mHierarchyManager.m(node);
    }

    public boolean isRootGraph(final i graph) {
        return mHierarchyManager.g(graph);
    }

    public void moveToFirst(final q node) {
        mHierarchyManager.r(node);
    }

    public void moveToLast(final q node) {
        mHierarchyManager.s(node);
    }

    public Iterator postTraversal() {
        return mHierarchyManager.e();
    }

    public Iterator postTraversal(final q node) {
        return mHierarchyManager.j(node);
    }

    public void postTraverse(final org.calderio.graphml.Q.y visitor) {
        mHierarchyManager.b(visitor);
    }

    public void postTraverse(final q node, final org.calderio.graphml.Q.y visitor) {
        mHierarchyManager.b(node, visitor);
    }

    public Iterator preTraversal() {
        return mHierarchyManager.d();
    }

    public Iterator preTraversal(final q node) {
        return mHierarchyManager.i(node);
    }

    public void preTraverse(final org.calderio.graphml.Q.y visitor) {
        mHierarchyManager.a(visitor);
    }

    public void preTraverse(final q node, final org.calderio.graphml.Q.y visitor) {
        mHierarchyManager.a(node, visitor);
    }

    public void removeGroupNode(final q group) {
        mHierarchyManager.c(group);
    }

    public void removeHierarchyListener(final org.calderio.graphml.Q.t l) {
        mHierarchyManager.b(l);
    }

    public void setGraphFactory(final m factory) {
        mHierarchyManager.a(factory);
    }

    public void setInterEdgeConfigurator(final K l) {
        mHierarchyManager.a(l);
    }

    public void setParentNode(final y nodeList, final q parent) {
        mHierarchyManager.b(nodeList, parent);
    }

    public void setParentNode(final q node, final q parent) {
        mHierarchyManager.c(node, parent);
    }

    public void ungroupSubgraph(final y nodes) {
        mHierarchyManager.b(nodes);
    }

    public boolean isFolderNode(final q node) {
        return mHierarchyManager.k(node);
    }

    @Override
    public Network createDummyCopy() {
        // Pending folder offsets are applied with a zero base shift, then the listed folder nodes
        // are opened and recorded in closedFolderNodes, which copyAdditionalInfo reads.
        commitMovement(getGraph2D().nodes(), 0, 0);
        openAllFolderNodes();
        return super.createDummyCopy();
    }

    /**
     * Opens all folder nodes of the graph and stores a list of those that were closed
     * before.
     */
    private void openAllFolderNodes() {
        // Replaces any earlier record; each listed node is opened and then appended in list order.
        closedFolderNodes = new LinkedList();
        final List allFolderNodes = mHierarchyManager.a(getGraph2D(), true);
        for (final Iterator it = allFolderNodes.iterator(); it.hasNext();) {
            final q folderNode = (q) it.next();
            openFolder(folderNode);
            closedFolderNodes.add(folderNode);
        }
    }

    /**
     * Closes all previously opened folder nodes. Only those folder nodes are closed that
     * were closed before.
     */
    private void closeAllOpenedFolderNodes() {
        for (final Iterator it = closedFolderNodes.iterator(); it.hasNext();) {
            closeGroupNode((q) it.next());
        }
        // Reset to null so a later restoreAfterAnalysis does not close the same nodes a second
        // time.
        closedFolderNodes = null;
    }

    @Override
    protected void copyAdditionalInfo(final Network n, final Map nodeMap) {
        final HierarchyNetwork hnCopy = (HierarchyNetwork) n;
        // copy group structure
        for (final q node : getGraph2D().getNodeArray()) {
            if (isGroupNode(node)) {
                hnCopy.convertToGroupNode((q) nodeMap.get(node));
                final x nc = getChildren(node);
                final List copyChildren = new ArrayList(nc.size());
                while (nc.ok()) {
                    copyChildren.add(nodeMap.get(nc.current()));
                    nc.next();
                }
                hnCopy
                        .groupSubgraph(new y(copyChildren.iterator()),
                                (q) nodeMap.get(node));
            }
        }
        // close previously closed folder nodes
        for (final Iterator it = closedFolderNodes.iterator(); it.hasNext();) {
            // The copy's counterparts of the recorded folder nodes are closed; after this loop the
            // originals are closed too and the record is cleared.
            hnCopy.closeGroupNode((q) nodeMap.get(it.next()));
        }
        // close all previously opened folder nodes
        closeAllOpenedFolderNodes();
    }

    public void prepareForSaving() {
        if (containsGroups() || containsFolderNodes()) {
            // Pending folder offsets are written into node positions before saving, without
            // opening any folder.
            commitMovement(getGraph2D().nodes(), 0, 0);
        }
    }

    private boolean containsFolderNodes() {
        return !mHierarchyManager.a(getGraph2D(), false).isEmpty();
    }

    /**
     * Commit the movement of closed folder nodes to their elements. This assumes that a
     * position p_old is the same position as it was when the node was opened and p_new is
     * the position where it is now moved to. Then for all nodes n out of the hierarchy
     * pos(n) will change by (p_new-p_old).
     * 
     * For all folder nodes we thus calculate this (p_new-p_old) and the old calculated
     * positions are stored in a NodeMap. First the method goes down the hierarchy and
     * moves all nodes accordingly and then after each child set it checks whether it is
     * calculating another (p_new-p_old) is possible.
     * 
     * @param cursor
     *           nodes out of the hierarchy or subhierarchy
     * @param dx
     *           the movement in x-direction
     * @param dy
     *           the movement in y-direction
     */
    private void commitMovement(final x cursor, final double dx,
            final double dy) {
        final bt graph2D = getGraph2D();
        while (cursor.ok()) {
            final q node = cursor.node();
            // Every node, folder or not, is first shifted by the inherited offset; the top-level
            // calls pass 0 and 0.
            graph2D.moveBy(node, dx, dy);
            if (isFolderNode(node)) {
                final t oldPos = graph2D.getCenter(node);
                final t currentPos = (t) mGroupNodePosition.get(node);
                if (currentPos != null) {
                    mGroupNodePosition.set(node, null);
                    // Offsets accumulate down the tree: a folder stored at (10,10) that is now at
                    // (40,20) under an inherited shift of (5,0) moves its children by (35,10). The
                    // entry is cleared first so openFolder does not apply it again.
                    commitMovement(getChildren(node), dx + oldPos.a
                            - currentPos.a, dy + oldPos.b - currentPos.b);
                }
                else {
                    // Folders without a stored center pass the inherited offset on unchanged.
                    commitMovement(getChildren(node), dx, dy);
                }
            }
            // Each recursion walks its own cursor from getChildren, so advancing here only affects
            // this level.
            cursor.next();
        }
    }

    public void prepareForAnalysis() {
        if (containsGroups() || containsFolderNodes()) {
            // Offsets are committed before opening, so openFolder finds no stored center and does
            // not shift any node a second time.
            commitMovement(getGraph2D().nodes(), 0, 0);
            openAllFolderNodes();
        }
    }

    public void restoreAfterAnalysis() {
        // close all previously opened folder nodes
        if (closedFolderNodes != null) {
            // Acts only after folders were opened and recorded; otherwise closedFolderNodes is
            // null.
            closeAllOpenedFolderNodes();
        }
    }

}
