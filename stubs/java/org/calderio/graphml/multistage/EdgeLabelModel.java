// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Edge label model. */
public interface EdgeLabelModel {
}
