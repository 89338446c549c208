// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.util.HashMap;
import java.util.Map;

/** Named configurations of configurable edge realizers: maps from keys (painter, path calculator) to implementations. */
public class RealizerFactory {
  private final Map<String, Map> configurations = new HashMap<>();

  /** A new map with the default implementations. */
  public Map getPainters() {
    Map m = new HashMap();
    m.put(PainterKey.class, new EdgePathPainter());
    return m;
  }

  public void register(String name, Map configuration) {
    configurations.put(name, new HashMap(configuration));
  }

  Map get(String name) {
    return configurations.get(name);
  }
}
