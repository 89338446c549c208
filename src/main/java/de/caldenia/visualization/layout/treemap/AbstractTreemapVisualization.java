package de.caldenia.visualization.layout.treemap;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.HierarchyNetwork;
import de.caldenia.base.Network;
import de.caldenia.visualization.mapping.NodeVisualization;

import java.awt.Color;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.apache.log4j.Logger;
import org.calderio.graphml.base.Node;
import org.calderio.graphml.base.NodeCursor;
import org.calderio.graphml.base.NodeList;
import org.calderio.graphml.hierarchy.GroupNodeRealizer;
import org.calderio.graphml.hierarchy.HierarchyManager;
import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.view.NodeLabel;
import org.calderio.graphml.view.NodeRealizer;
import org.calderio.graphml.view.ShapeNodeRealizer;

/**
 * Abstract base layout for treemap algorithms. It provides the basic framework
 * for hierarchical treemaps.
 */
public abstract class AbstractTreemapVisualization implements NodeVisualization {

	/**
	 * Logger for this class
	 */
	private static final Logger logger = Logger
			.getLogger(AbstractTreemapVisualization.class);

	/**
	 * The network to lay out.
	 */
	protected HierarchyNetwork net;

	/**
	 * The attributes of attribute names
	 */
	private AttributeInterface mAttributeOrder, mAttributeWeight;

	/**
	 * Hash map linking each node to the list of its direct children.
	 */
	protected final HashMap mHashNodeParent;

	/**
	 * Hash map containing the link between the node and the tree item of the
	 * nodes.
	 */
	protected final HashMap mHashNodeTreeItem;

	/**
	 * The root node of the hierarchy.
	 */
	private Node root;

	/**
	 * Map for storing weights per node
	 */
	protected final HashMap mHashNodeValue;
	
	/**
	 * Specifies whether non group nodes get reshaped or not.
	 */
	protected boolean mReshapeLeafNodes;

	/**
	 * Specifies if group nodes should be removed when layout is complete.
	 */
	protected boolean mRemoveGroupNodes;

	/**
	 * How much the space should shrink for each level in treemap
	 */
	protected double mBorderShrink;

	/**
	 * The width of the treemap.
	 */
	protected double rootWidth;

	/**
	 * The height of the treemap.
	 */
	protected double rootHeight;

	/**
	 * Helper for treemap layout creation
	 */
	protected int orientation = -1;

	/**
	 * Set by computeChildren before each doLayout call on a TMAlgorithmBinaryTree. It is negated
	 * at each deeper level of the hierarchy.
	 */
	protected boolean mBinaryTreemapVertical;

	/**
	 * Constant for vertical orientation
	 */
	public static final int VERTICAL = 0;
	/**
	 * Constant for horizontal orientation
	 */
	public static final int HORIZONTAL = 1;

	/**
	 * Ascending ordering
	 */
	public static final int ASCENDING = 0;
	/**
	 * Descending ordering
	 */
	public static final int DESCENDING = 1;

	/**
	 * Assigns each item of t a rectangle inside r. When called from computeChildren, t is already
	 * sorted and r already shrunk by the border.
	 */
	protected abstract void doLayout(Treemappable[] t, DRectangle r);

	/**
	 * Covers the whole array. An empty array gives 0.0, because the range runs from 0 to -1.
	 */
	public static double totalSize(final Treemappable[] t) {
		return totalSize(t, 0, t.length - 1);
	}

	/**
	 * Computes the sum of the area associated with an array of treemappable
	 * elements between index s and e.
	 * 
	 * @param t
	 *            an array of treemappable elements
	 * @param s
	 *            the start index
	 * @param e
	 *            the end index
	 */
	public static double totalSize(final Treemappable[] t, final int s,
			final int e) {
		double sum = 0.0;
		// Both s and e are inclusive. With sizes 2, 3, 5, s=1 and e=2, the result is 8.
		for (int i = s; i <= e; i++) {
			sum = sum + t[i].getSize();
		}
		return sum;
	}

	/**
	 * Sorts in place by order and returns the same array. Arrays.sort on objects is stable, so
	 * items of equal order keep their child list order.
	 */
	protected Treemappable[] sort(Treemappable t[]) {
		Arrays.sort(t);
		return t;
	}

	/**
	 * Does a slice (and dice) layout of an array of Treemappable items.
	 * 
	 * @param t
	 *            the array of Treemappable objects
	 * @param s
	 *            the start index
	 * @param e
	 *            the end index
	 * @param r
	 *            reference to a rectangle
	 * @param orientation
	 *            either vertical or horizontal orientation
	 */
	public static void sliceLayout(final Treemappable[] t, final int s,
			final int e, final DRectangle r, final int orientation) {
		// Uses reverseOrder 0, so slices are placed from the top or left edge.
		sliceLayout(t, s, e, r, orientation, 0);
	}

	/**
	 * Splits r into one strip per item, each proportional to its size. VERTICAL stacks strips top
	 * to bottom across the full width. Any other value places them left to right across the full
	 * height. A nonzero reverseOrder fills from the bottom or right edge. If the sizes sum to 0,
	 * every percent is NaN.
	 */
	public static void sliceLayout(final Treemappable[] t, final int s,
			final int e, final DRectangle r, final int orientation,
			final int reverseOrder) {
		final double sum = totalSize(t, s, e);
		double offset = 0.0;
		boolean horizontal = false;
		if (orientation == VERTICAL) {
			horizontal = true;
		}
		for (int i = s; i <= e; i++) {
			DRectangle newR = new DRectangle();
			// Example: sizes 1 and 3, with y 0 and height 100, give y 0 with h 25 and y 25 with h
			// 75. Reversed, the first gets y 75 and the second gets y 0.
			final double percent = t[i].getSize() / sum;
			if (horizontal) {
				newR.setX(r.getX());
				newR.setW(r.getW());
				if (reverseOrder == 0) {
					newR.setY(r.getY() + r.getH() * offset);
				} else {
					newR.setY(r.getY() + r.getH() * (1 - offset - percent));
				}
				newR.setH(r.getH() * percent);
			} else {
				if (reverseOrder == 0) {
					newR.setX(r.getX() + r.getW() * offset);
				} else {
					newR.setX(r.getX() + r.getW() * (1 - offset - percent));
				}
				newR.setW(r.getW() * percent);
				newR.setY(r.getY());
				newR.setH(r.getH());
			}
			// Each item gets a fresh rectangle, so no item shares one with r or with another item.
			t[i].setRectangle(newR);
			offset += percent;
		}
	}

	public AbstractTreemapVisualization() {
		mHashNodeParent = new HashMap();
		mHashNodeTreeItem = new HashMap();
		mHashNodeValue = new HashMap();
	}

	/**
	 * Sets the {@link HierarchyNetwork} this algorithm shall be applied to.
	 * 
	 * @param network
	 *            the hierarchical network
	 */
	public void setNetwork(final Network network) {
		// Any network that is not a HierarchyNetwork fails here with a ClassCastException.
		net = (HierarchyNetwork) network;
	}

	/**
	 * Returns the weight of a node as the sum of direct children weights. If no
	 * children are present (i.e. the node is a leaf), the weight is taken from
	 * the set attribute.
	 * 
	 * @param n
	 *            a graph node
	 * @return the node weight
	 */
	public double getWeight(final Node n) {
		// Leaves weigh the absolute value of the weight attribute, 1.0 when unset. Inner nodes
		// weigh the sum of their children. Example: leaves weighted -2 and 3 give their group 5.
		if (mHashNodeValue.containsKey(n)) {
			// was already calculated
			return (Double) mHashNodeValue.get(n);
		} else {
			// calculate
			final LinkedList children = (LinkedList) mHashNodeParent.get(n);
			if (children == null) {
				// reaching leave -> get weight from attribute
				if (mAttributeWeight == null) {
					return 1.0;
				} else {
					return Math.abs(mAttributeWeight.getDouble(n, 1.0));
				}
			} else {
				// recursion
				double weight = 0;
				for (final Node cn : (LinkedList<Node>) children) {
					weight += getWeight(cn);
				}
				return weight;
			}
		}
	}

	/**
	 * Returns the order that should be applied to a node.
	 * 
	 * @param n
	 *            a graph node
	 * @return the node order
	 */
	public int getOrder(final Node n) {
		// Needs setAttributeOrder with a non-null attribute first. Nodes without a value get order
		// 1.
		return mAttributeOrder.getInt(n, 1);
	}

	/**
	 * Calculates derived information needed for treemap creation.
	 */
	protected void analyseHierarchy() {
		// Breadth-first walk from the first node of preTraversal, which also becomes root. The
		// root gets depth 1 and each child one more than its parent.
		HierarchyManager mgr = net.getGraph2D().getHierarchyManager();
		root = (Node) net.preTraversal().next();
		final Queue<Node> queue = new LinkedList<Node>();
		queue.add(root);
		while (!queue.isEmpty()) {
			// assign depth value to TreeItem
			final Node act = queue.poll();
			final Node parent = (Node) net.getParentNode(act);
			final TreeItem ti = new TreeItem();
			mHashNodeTreeItem.put(act, ti);
			if (parent == null) {
				// root node
				ti.setDepth(1);
			} else {
				// The parent already has its TreeItem, because it was dequeued before its children
				// were enqueued.
				ti.setDepth(((Treemappable) mHashNodeTreeItem.get(parent))
						.getDepth() + 1);
			}
			// get all direct children
			final NodeCursor nc = mgr.q(act);
			nc.toFirst();
			final LinkedList children = new LinkedList();
			while (nc.ok()) {
				final Node child = (Node) nc.current();
				nc.next();
				children.add(child);
				queue.add(child);
			}
			// add direct children
			if (children.size() > 0) {
				// Leaves get no entry here; getWeight and computeChildren recognise leaves by that
				// absence.
				mHashNodeParent.put(act, children);
			}
		}
		// calculate weight
		getWeight(root);
		// update TreeItem values
		final Iterator iteratorNodes = net.preTraversal();
		// Sizes are filled only after the loop above has recorded every node's children, because
		// getWeight reads them.
		while (iteratorNodes.hasNext()) {
			final Node n = (Node) iteratorNodes.next();
			final Treemappable ti = (Treemappable) mHashNodeTreeItem.get(n);
			ti.setOrder(getOrder(n));
			ti.setSize(getWeight(n));
		}
	}

	/**
	 * Runs at the start of each layout so entries from an earlier run do not mix into this one.
	 */
	protected void clear() {
		mHashNodeParent.clear();
		mHashNodeTreeItem.clear();
		mHashNodeValue.clear();
	}

	/**
	 * Does the main layout calculation by building the necessary intermediate
	 * data structures.
	 */
	public void doLayout() {
		// With fewer than two nodes, no realizer is changed.
		if (net.nodeCount() < 2) {
			return;
		}
		clear();
		// Must run before analyseHierarchy, since it may add a group node over several top-level
		// nodes.
		computeRootNode();
		analyseHierarchy();
		// The root fills the full width and height, with its corner at the origin.
		final DRectangle rootRect = new DRectangle(0, 0, rootWidth, rootHeight);
		((Treemappable) mHashNodeTreeItem.get(root)).setRectangle(rootRect);
		// The top level starts with vertical binary splits.
		computeChildren((List) mHashNodeParent.get(root), rootRect,
				(Treemappable) mHashNodeTreeItem.get(root), true);
		doAfterLayout();
	}

	/**
	 * Determines if a single root node is present and creates one if needed
	 * (i.e. if multiple roots exist)
	 */
	private void computeRootNode() {
		// A node is top-level when its parent is null or itself. Exactly one such node becomes
		// root. Otherwise, including when there are none, a new group node is created and they are
		// grouped under it.
		final Graph2D g = net.getGraph2D();
		final NodeList rootNodes = new NodeList();
		final NodeCursor nc = g.nodes();
		while (nc.ok()) {
			final Node n = nc.node();
			final Node parent = (Node) net.getParentNode(n);
			if (parent == null || parent == n) {
				rootNodes.add(n);
			}
			nc.next();
		}
		if (rootNodes.size() == 1) {
			root = rootNodes.b();
		} else {
			root = (Node) net.createGroupNode(g);
			net.groupSubgraph(rootNodes, root);
		}
	}

	/**
	 * Copies every computed rectangle onto the node realizers.
	 */
	protected void doAfterLayout() {
		final Graph2D g = net.getGraph2D();
		final HierarchyManager mgr = g.getHierarchyManager();
		for (final Iterator it = mHashNodeTreeItem.keySet().iterator(); it
				.hasNext();) {
			final Node n = (Node) it.next();
			final Treemappable t = (Treemappable) mHashNodeTreeItem.get(n);
			final double border = t.getBorder();
			final Rectangle2D.Double bounds = t.getRectangle2D();
			NodeRealizer nr = g.getRealizer(n);
			// Nodes passing this check must have a GroupNodeRealizer and all others a
			// ShapeNodeRealizer, or the casts fail.
			if (mgr.l(n)) {
				final GroupNodeRealizer gnr = (GroupNodeRealizer) nr;
				gnr.setShapeType((byte) 0);
				gnr.setAutoBoundsEnabled(true);
				// The border is truncated to int: 4.7 gives insets of 4.
				gnr.setMinimalInsets(new Insets((int) (border), (int) (border),
						(int) (border), (int) (border)));
				gnr.setFrame(bounds.x, bounds.y, bounds.width, bounds.height);
			} else {
				final ShapeNodeRealizer snr = (ShapeNodeRealizer) nr;
				if (mReshapeLeafNodes) {
					snr.setShapeType((byte) 0);
					snr.setLineColor(Color.black);
				}
				nr.setFrame(bounds.x, bounds.y, bounds.width, bounds.height);
			}
		}
	}

	/**
	 * Layouts the children and recursively their children.
	 * 
	 * @param childNodes
	 *            the list of child nodes of the current node
	 * @param bounds
	 *            the extend of the parent node (that contained its children)
	 * @param parentTreeItem
	 *            the treemap item of the current node
	 * @param compTreemapVert
	 *            indicates if the binary layout algorithm shall apply vertical
	 *            or horizontal splits in its calculation
	 */
	protected void computeChildren(final List childNodes,
			final DRectangle bounds, final Treemappable parentTreeItem,
			final boolean compTreemapVert) {
		// A null list marks a leaf and ends the recursion.
		if (childNodes == null) {
			return;
		}
		final Treemappable[] t = new TreeItem[childNodes.size()];
		int i = 0;
		for (final Iterator it = childNodes.iterator(); it.hasNext();) {
			Node child = (Node) it.next();
			t[i] = (Treemappable) mHashNodeTreeItem.get(child);
			i++;
		}
		// Works on a copy, because doBeforeLayout shrinks its rectangle in place and the parent's
		// own rectangle must stay put.
		DRectangle b = bounds.copy();
		// do layout
		sort(t);
		doBeforeLayout(t, b, parentTreeItem);
		if (this instanceof TMAlgorithmBinaryTree) {
			((TMAlgorithmBinaryTree) this).mBinaryTreemapVertical = compTreemapVert;
		}
		doLayout(t, b);
		// recursion
		for (final Iterator it = childNodes.iterator(); it.hasNext();) {
			Node child = (Node) it.next();
			// Each child's rectangle was just set by doLayout. The binary split direction flips
			// per level.
			computeChildren((List) mHashNodeParent.get(child),
					((Treemappable) mHashNodeTreeItem.get(child)).getRectangle(),
					(Treemappable) mHashNodeTreeItem.get(child),
					!compTreemapVert);
		}
	}

	/**
	 * Resets insets, label-size use and labels on the group realizers of every qualifying node in
	 * the graph, not just this parent, on each call. Then shrinks bounds by the border.
	 */
	protected void doBeforeLayout(final Treemappable[] t,
			final DRectangle bounds, final Treemappable parent) {
		final Graph2D g = net.getGraph2D();
		final HierarchyManager mgr = g.getHierarchyManager();
		final Node nodes[] = g.getNodeArray();
		for (int i = 0; i < nodes.length; i++) {
			final Node n = nodes[i];
			if (mgr.l(n)) {
				final GroupNodeRealizer gnr = (GroupNodeRealizer) g
						.getRealizer(n);
				gnr.setMinimalInsets(new Insets(0, 0, 0, 0));
				gnr.setConsiderNodeLabelSize(false);
				gnr.setBorderInsets(new Insets(0, 0, 0, 0));
				gnr.setLabel(new NodeLabel());
			}
		}
		doNestedBeforeLayout(t, bounds, mBorderShrink, parent);
	}

	public String getLevel() {
		return "Level.Treemap";
	}

	abstract public String getName();

	abstract public String getProperty();

	public void setAttributeOrder(final AttributeInterface a) {
		mAttributeOrder = a;
	}

	public void setWeight(final AttributeInterface a) {
		mAttributeWeight = a;
	}

	/**
	 * A null or empty t changes neither r nor the parent's border.
	 */
	protected static void doNestedBeforeLayout(final Treemappable[] t,
			final DRectangle r, final double off, final Treemappable parent) {
		if (t == null || (t.length <= 0)) {
			return;
		}
		// shrink the box only if it is large enough for the border.
		final double offset = off;
		// Example: w 100, h 60, off 0.05 give o = (5 + 3) / 2 = 4. Since 6000 > 4 * 320, r moves
		// by 4 and becomes 92 by 52.
		final double o = (r.getW() * offset + r.getH() * offset) / 2.0;
		if (r.getW() * r.getH() > o * (2 * r.getW() + 2 * r.getH())) {
			r.setX(r.getX() + o);
			r.setY(r.getY() + o);
			r.setW(r.getW() - 2 * o);
			r.setH(r.getH() - 2 * o);
		}
		// Recorded even when the box was too small to shrink.
		parent.setBorder(o);
	}

	public void setResizeLeafNodes(final boolean b) {
		mReshapeLeafNodes = b;
	}

	public void setRemoveGroupNodes(final boolean b) {
		mRemoveGroupNodes = b;
	}

	public void setBorder(final double border) {
		mBorderShrink = border;
	}

	public void setWidth(final double width) {
		rootWidth = width;
	}

	public void setHeight(final double height) {
		rootHeight = height;
	}

	public void setOrientation(final int orientation) {
		this.orientation = orientation;
	}
}
