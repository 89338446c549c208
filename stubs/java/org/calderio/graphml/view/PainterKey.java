// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

/** Key of the edge painter in a configurable edge realizer's configuration (value: an EdgePathPainter). */
public interface PainterKey {
}
