// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.util.Map;

import org.calderio.graphml.view.RealizerFactory;

/** Realizer configuration factory (obfuscated name of view.RealizerFactory). */
public class aN extends RealizerFactory {
  static final aN INSTANCE = new aN();

  /** A new map with the default implementations. */
  public Map a() {
    return getPainters();
  }

  /** Registers a configuration. */
  public void a(String name, Map configuration) {
    register(name, configuration);
  }
}
