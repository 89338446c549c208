// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.f;

/** Connectivity (see {@link org.calderio.graphml.planarity.k}). */
public class k extends org.calderio.graphml.planarity.k {
}
