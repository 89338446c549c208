// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Something that carries a label model. */
public interface LabelOwner {
}
