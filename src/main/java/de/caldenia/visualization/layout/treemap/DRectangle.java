package de.caldenia.visualization.layout.treemap;

/**
 * Mutable double-precision rectangle whose x and y give the upper left corner. Setters store
 * values without checks.
 */
public class DRectangle {

	// doubles to store location and dimension of the rectangle
	// The width (w) and heigth (h) of the rectangle have to be
	// > 0 to avoid infinity errors
	private double x;
	private double y;
	private double w;
	private double h;

	/**
	 * Constructor without parameters. Will set the rectangle position to x=0 y=0
	 * and the size is set to width=1 height=1.
	 */
	public DRectangle() {
		this(0, 0, 1, 1);
	}

	/**
	 * Copy already present rectangle.
	 * 
	 * @param r the already present rectangle
	 */
	public DRectangle(final DRectangle r) {
		this.setRect(r.getX(), r.getY(), r.getW(), r.getH());
	}

	/**
	 * Constructor that allows setting of all four constructor values at once.
	 * 
	 * @param x upper left x coordinate
	 * @param y upper left y coordinate
	 * @param w rectangle width
	 * @param h rectangle height
	 */
	public DRectangle(final double x, final double y, final double w, final double h) {
		this.setRect(x, y, w, h);
	}

	public void setRect(final double x, final double y, final double w, final double h) {
		this.setX(x);
		this.setY(y);
		this.setW(w);
		this.setH(h);
	}

	/**
	 * Returns the aspect ratio of the rectangle.
	 * 
	 * @return aspect ratio
	 */
	public double aspectRatio() {
		// For positive sides the result is at least 1: 20 by 5 and 5 by 20 both give 4. A zero
		// side gives Infinity.
		return Math.max(getW() / getH(), getH() / getW());
	}

	/**
	 * Creates and returns a copy of this Rectangle.
	 * 
	 * @return copy
	 */
	public DRectangle copy() {
		// The copy is independent: changes to either rectangle do not affect the other.
		return new DRectangle(getX(), getY(), getW(), getH());
	}

	/**
	 * Sets the x coordinate of the upper left corner.
	 * 
	 * @param x x coordinate
	 */
	public void setX(final double x) {
		this.x = x;
	}

	/**
	 * Returns the x coordinate of the upper left corner.
	 * 
	 * @return x coordinate
	 */
	public double getX() {
		return x;
	}

	/**
	 * Sets the y coordinate of the upper left corner.
	 * 
	 * @param y y coordinate
	 */
	public void setY(final double y) {
		this.y = y;
	}

	/**
	 * Returns the y coordinate of the upper left corner.
	 * 
	 * @return y coordinate
	 */
	public double getY() {
		return y;
	}

	/**
	 * Sets the width of the rectangle.
	 * 
	 * @param w width
	 */
	public void setW(final double w) {
		this.w = w;
	}

	/**
	 * Returns the width of the rectangle.
	 * 
	 * @return width
	 */
	public double getW() {
		return w;
	}

	/**
	 * Sets the height of the rectangle.
	 * 
	 * @param h height
	 */
	public void setH(final double h) {
		this.h = h;
	}

	/**
	 * Returns the height of the rectangle.
	 * 
	 * @return height
	 */
	public double getH() {
		return h;
	}
}
