package de.caldenia.attributes;

import org.calderio.graphml.h.q;

/**
 * Typical interface implemented by attributes associated with dyads.
 *
 */
public interface DyadAttribute extends Attribute {

	/**
	 * Set the value of a dyad attribute associated with the edge n1 > n2
	 * @param n1 Dyad source
	 * @param n2 Dyad target
	 * @param value Value
	 */
	public void set(q n1, q n2, Object value);
	
	/**
	 * Check if a value is default for an edge(does not store an actual value).
	 * @param n1 Dyad source
	 * @param n2 Dyad target
	 * @return <code>true</code> if edge is default, <code>false</code> else.
	 */
	public boolean isDefault(q n1, q n2);

	/**
	 * Get the value of a dyad attribute associated with the edge n1 > n2
	 * @param n1 Dyad source
	 * @param n2 Dyad target
	 * @return Value for n1 > n2.
	 */
	public Object get(q n1, q n2);

	/**
	 * Get the value of a dyad attribute associated with the edge n1 > n2
	 * as <code>String</code>.
	 * @param n1 Dyad source
	 * @param n2 Dyad target
	 * @return Value for n1 > n2.
	 */
	public String getString(q n1, q n2, String forNull);

	/**
	 * Set all dyadic attribute values from a matrix of objects.
	 * @param newValues matrix of attribute values.
	 */
	public void set(Object[][] newValues);

	/**
	 * Get all dyadic attribute values as a matrix of objects.
	 * @return matrix of attribute values.
	 */
	public Object[][] get();

	/**
	 * Set all dyadic attribute values from a matrix with double floating point values.
	 * @param newValues Contains the attribute values.
	 */
	public void set(double[][] newValues);
	
	/**
     * Set all dyadic attribute values from a matrix with integer values.
     * @param newValues Contains the attribute values.
     */
	public void set(int[][] newValues);

	/**
	 * Get all dyadic attribute values in the form of a matrix with double floating point values.
	 * @return Matrix with dyadic attribute values.
	 */
	public double[][] getDoubleMatrix();

	/**
	 * Get all dyadic attribute values in the form of a matrix with double floating point values.
	 * Same as {@link DyadAttribute#getDoubleMatrix()}, but with a different name.
	 * @return Matrix with dyadic attribute values.
	 */
	public double[][] getNumericMatrix();

}
