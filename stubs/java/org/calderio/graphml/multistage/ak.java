// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Node label model (short name). */
public interface ak {
}
