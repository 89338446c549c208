// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

/** A graph factory. */
public interface m {
}
