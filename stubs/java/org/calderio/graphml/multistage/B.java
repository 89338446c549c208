// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** A plain layout graph with no drawing attached. */
public class B extends Y {
  public B() {
  }
}
