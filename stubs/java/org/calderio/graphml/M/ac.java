// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.M;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A group of option items with attributes such as its title. */
public class ac {
  final Map<String, String> attributes = new HashMap<>();
  final List<ah> items = new ArrayList<>();

  public void a(String key, String value) {
    attributes.put(key, value);
  }

  public void a(ah item) {
    items.add(item);
  }
}
