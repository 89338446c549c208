package de.caldenia.visualization.layout.treemap;

import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

/**
 * Treemap element. It acts as a proxy class between graph elements and their
 * geometric representations within a treemap.
 */
public class TreeItem implements Treemappable {

	private static final Logger logger = Logger.getLogger(TreeItem.class);

	private double size;
	private DRectangle rectangle;
	// order of items; items are sorted ascending by this value
	private int order = 0;
	private int depth;
	private double border;

	public void setDepth(final int d) {
		depth = d;
	}

	public int getDepth() {
		return depth;
	}

	/**
	 * Creates a new item with size = 1.
	 */
	public TreeItem() {
		// Size 1.0 and order 0. The rectangle starts as the 1 by 1 one at the origin.
		this(1.0, 0);
	}

	/**
	 * Creates a new item with a specific size.
	 * 
	 * @param size
	 *            the size of the item
	 * @param order
	 *            the order of the item
	 */
	public TreeItem(final double size, final int order) {
		this.size = size;
		this.order = order;
		rectangle = new DRectangle();
	}

	/**
	 * Returns the size of the item.
	 * 
	 * @return size
	 */
	public double getSize() {
		return size;
	}

	/**
	 * Sets the size of the item.
	 * 
	 * @param size
	 *            the size
	 */
	public void setSize(final double size) {
		this.size = size;
	}

	/**
	 * Gets the rectangle item that indicates its location.
	 * 
	 * @return the location
	 */
	public DRectangle getRectangle() {
		return rectangle;
	}

	/**
	 * Sets the rectangle item that indicates its location.
	 * 
	 * @param rect
	 *            the location
	 */
	public void setRectangle(final DRectangle rect) {
		// Keeps the reference, so later changes made through rect show up in this item.
		rectangle = rect;
	}

	/**
	 * Sets the order of the Treemappable item. Treemappable elements can be
	 * kept in certain position in a sequence by assigning e.g. the stable sort
	 * algorithm.
	 * 
	 * @param order
	 *            the new order of this treemap item
	 */
	public void setOrder(final int order) {
		this.order = order;
	}

	/**
	 * Sets the rectangle of its visual representation in a treemap.
	 * 
	 * @param x
	 *            the X coordinate of the rectangle
	 * @param y
	 *            the Y coordinate of the rectangle
	 * @param w
	 *            the width of the rectangle
	 * @param h
	 *            the height of the rectangle
	 */
	public void setRectangle(final double x, final double y, final double w, final double h) {
		// Changes the current rectangle in place, which affects every holder of that object.
		rectangle.setRect(x, y, w, h);
	}

	/**
	 * Returns the order of the Treemappable item. Treemappable elements can be
	 * kept in certain position in a sequence by assigning e.g. the stable sort
	 * algorithm.
	 * 
	 * @return the order of this treemap item
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * A treemap item is less than another one, if its order is lower than the
	 * other one, and greater when the other way round. If both items have the
	 * same order, they will be identified equal.
	 * 
	 * @param other
	 *            the other treemap item
	 * @return -1 for less than order, 1 for greater than order, 0 for equal
	 *         order
	 */
	public int compareTo(final Treemappable other) {
		// Compares only order and ignores size. Equal orders compare equal, so Arrays.sort keeps
		// their input order.
		if (this.getOrder() < other.getOrder()) {
			return -1;
		} else if (this.getOrder() > other.getOrder()) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Returns a new object on each call; editing it does not change the item.
	 */
	public Rectangle2D.Double getRectangle2D() {
		return new Rectangle2D.Double(rectangle.getX(), rectangle.getY(),
				rectangle.getW(), rectangle.getH());
	}

	public void setBorder(final double b) {
		border = b;
	}

	public double getBorder() {
		return border;
	}

	/**
	 * Raw Comparable entry used by Arrays.sort. A non-Treemappable argument throws a
	 * ClassCastException.
	 */
	public int compareTo(Object o) {
		return compareTo((Treemappable) o);
	}
}
