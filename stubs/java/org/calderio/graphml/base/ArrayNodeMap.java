// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** The node map of the library. */
public class ArrayNodeMap extends org.calderio.graphml.util.HashDataMap implements NodeMap {
}
