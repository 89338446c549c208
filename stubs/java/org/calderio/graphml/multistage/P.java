// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** A computed layout, as returned by calcLayout. */
public interface P extends LayoutContext {
}
