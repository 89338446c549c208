// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** A graph listener. */
public interface GraphListener extends org.calderio.graphml.h.o {
}
