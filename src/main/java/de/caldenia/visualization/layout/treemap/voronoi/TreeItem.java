package de.caldenia.visualization.layout.treemap.voronoi;

import de.caldenia.gui.realizer.PolygonSimple;

/**
 * Helper class. Stores a node item including its computed polygons of it's
 * children.
 * 
 */
public class TreeItem {

	/**
	 * Index of the node whose children this item lists; VoronoiStatus sets it to that node, and to
	 * -1 for the root sentinel.
	 */
	private int parent;
	private int node;
	private int layer;
	private int[] children;
	/**
	 * Parallel to children: polygons[k] is the polygon of children[k].
	 */
	private PolygonSimple[] polygons;

	/**
	 * Instantiates a new treeItem.
	 * 
	 * @param node
	 *            the node
	 * @param layer
	 *            the layer
	 * @param children
	 *            the children
	 * @param polygons
	 *            the polygons
	 */
	public TreeItem(int node, int layer, int[] children, PolygonSimple[] polygons) {
		// This constructor leaves parent at 0. Both arrays are kept by reference, not copied.
		this.node = node;
		this.layer = layer;
		this.children = children;
		this.polygons = polygons;
	}

	/**
	 * Instantiates a new treeItem.
	 * 
	 * @param parent
	 *            the parent
	 * @param node
	 *            the node
	 * @param layer
	 *            the layer
	 * @param children
	 *            the children
	 * @param polygons
	 *            the polygons
	 */
	public TreeItem(int parent, int node, int layer, int[] children, PolygonSimple[] polygons) {
		this.parent = parent;
		this.node = node;
		this.layer = layer;
		this.children = children;
		this.polygons = polygons;
	}

	/**
	 * Gets the parent.
	 * 
	 * @return the parent
	 */
	public int getParent() {
		return parent;
	}

	/**
	 * Sets the parent.
	 * 
	 * @param parent
	 *            the new parent
	 */
	public void setParent(int parent) {
		this.parent = parent;
	}

	/**
	 * Gets the node.
	 * 
	 * @return the node
	 */
	public int getNode() {
		return node;
	}

	/**
	 * Sets the node.
	 * 
	 * @param node
	 *            the new node
	 */
	public void setNode(int node) {
		this.node = node;
	}

	/**
	 * Gets the layer.
	 * 
	 * @return the layer
	 */
	public int getLayer() {
		return layer;
	}

	/**
	 * Sets the layer.
	 * 
	 * @param layer
	 *            the new layer
	 */
	public void setLayer(int layer) {
		this.layer = layer;
	}

	/**
	 * Gets the children as an array containing the index of each child.
	 * 
	 * @return the children
	 */
	public int[] getChildren() {
		return children;
	}

	/**
	 * Sets the children.
	 * 
	 * @param children
	 *            the new children
	 */
	public void setChildren(int[] children) {
		this.children = children;
	}

	/**
	 * Gets the polygons.
	 * 
	 * @return the polygons
	 */
	public PolygonSimple[] getPolygons() {
		return polygons;
	}

	/**
	 * Sets the polygons.
	 * 
	 * @param polygons
	 *            the new polygons
	 */
	public void setPolygons(PolygonSimple[] polygons) {
		this.polygons = polygons;
	}

	/**
	 * Get the polygon of the given child.
	 * 
	 * @param child
	 *            the child
	 * @return the polygon the given child
	 */
	public PolygonSimple getPolygon(int child) {
		// Linear search over children; returns null if the item has no children or child is not
		// among them.
		if (getChildren() == null)
			return null;

		for (int i = 0; i < getChildren().length; i++) {
			if (getChildren()[i] == child) {
				return getPolygons()[i];
			}
		}

		return null;
	}
}
