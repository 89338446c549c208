// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import org.calderio.graphml.view.ConfigurableEdgeRealizer;

/** Configurable edge realizer (obfuscated name of view.ConfigurableEdgeRealizer). */
public class aG extends ConfigurableEdgeRealizer {
  public aG() {
  }

  public aG(String configuration) {
    super(configuration);
  }

  public aG(aB r) {
    super(r);
  }

  public static aN getFactory() {
    return aN.INSTANCE;
  }
}
