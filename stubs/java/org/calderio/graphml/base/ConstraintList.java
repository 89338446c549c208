// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** A list of constraints. */
public class ConstraintList extends ItemList {
}
