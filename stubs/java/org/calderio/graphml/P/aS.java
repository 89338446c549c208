// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

/** Key of the edge painter in a configuration (obfuscated name of view.PainterKey). */
public interface aS extends org.calderio.graphml.view.PainterKey {
}
