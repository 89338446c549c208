// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

/** Key of the path calculator in a configuration (obfuscated name of view.PathCalculator). */
public interface aT extends org.calderio.graphml.view.PathCalculator {
}
