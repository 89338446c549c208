// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** GraphListener. */
public interface GraphListener extends org.calderio.graphml.h.o {
}
