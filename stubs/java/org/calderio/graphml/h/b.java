// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

/** A data map (get and set by key). */
public interface b extends org.calderio.graphml.base.DataMap {
}
