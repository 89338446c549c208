package de.caldenia.visualization.layout.treemap;

import java.awt.geom.Rectangle2D;

/**
 * An interface for treemap elements. A treemap element pairs and contains a
 * geometrical representation for a graph element and its associated size
 * property that is used for the area calculation.
 */
public interface Treemappable extends Comparable {

	/**
	 * Returns the size of the item.
	 * 
	 * @return size
	 */
	public abstract double getSize();

	/**
	 * Sets the size of the item.
	 * 
	 * @param size
	 *            the size
	 */
	public abstract void setSize(double size);

	/**
	 * Returns the depth of this graph element within the graph.
	 * 
	 * @return the depth
	 */
	public abstract int getDepth();

	/**
	 * Sets the depth of this graph element within the graph.
	 */
	public abstract void setDepth(int d);

	/**
	 * Gets the rectangle item that indicates its location.
	 * 
	 * @return the location
	 */
	public abstract DRectangle getRectangle();

	/**
	 * Gets the rectangle item that indicates its location in a format that
	 * <code>Rectangle2D</code> uses.
	 * 
	 * @return the location
	 */
	public abstract Rectangle2D.Double getRectangle2D();

	/**
	 * Sets the rectangle item that indicates its location.
	 * 
	 * @param rect
	 *            the location
	 */
	public abstract void setRectangle(DRectangle rect);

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
	public abstract void setRectangle(double x, double y, double w, double h);

	/**
	 * Returns the order of the Treemappable item. Treemappable elements can be
	 * kept in certain position in a sequence by assigning e.g. the stable sort
	 * algorithm.
	 * 
	 * @return the order of this treemap item
	 */
	public abstract int getOrder();

	/**
	 * Sets the order of the Treemappable item. Treemappable elements can be
	 * kept in certain position in a sequence by assigning e.g. the stable sort
	 * algorithm.
	 * 
	 * @param order
	 *            the new order of this treemap item
	 */
	public abstract void setOrder(int order);

	/**
	 * Compares a Treemappable item to another one by their order. It is less
	 * than another one, if its order is lower than the other one, and greater
	 * when the other way round.
	 * 
	 * @param other
	 *            the other treemap item
	 * @return a negative value for lower order, a positive value for higher
	 *         order
	 */
	public abstract int compareTo(Treemappable other);

	/**
	 * Sets the border size of this element.
	 * 
	 * @param b
	 *            the border size
	 */
	public abstract void setBorder(double b);

	/**
	 * Returns the border size of this element.
	 * 
	 * @return the border size
	 */
	public abstract double getBorder();
	
	/**
	 * Routes the raw Comparable call to the typed compareTo, so sorting Treemappable arrays orders
	 * them by order. Any other argument type throws a ClassCastException.
	 */
	public default int compareTo(Object o) {
		return compareTo((Treemappable) o);
	}
}
