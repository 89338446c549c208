// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Another readable name of the core layouter. */
public interface Layouter extends CoreLayouter {
}
