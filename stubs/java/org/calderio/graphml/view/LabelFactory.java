// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.util.HashMap;
import java.util.Map;

/** Named label configurations: each maps configuration keys (painter, layout, ...) to implementations. */
public class LabelFactory {
  private final Map defaults;
  private final Map<String, Map> configurations = new HashMap<>();

  public LabelFactory(Map defaults) {
    this.defaults = defaults;
  }

  public void addConfiguration(String name, Map mappings) {
    configurations.put(name, mappings);
  }

  /** Gives the label the implementations of the named configuration (defaults for keys it lacks). */
  public void configureLabel(BaseLabel label, String name) {
    Map m = new HashMap(defaults);
    Map c = configurations.get(name);
    if (c != null) {
      m.putAll(c);
    }
    label.configuration = name;
    label.implementations = m;
    label.setSizeDirty();
  }

  Object lookup(BaseLabel label, Class key) {
    Object o = label.implementations == null ? null : label.implementations.get(key);
    return o != null ? o : defaults.get(key);
  }
}
