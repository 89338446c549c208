// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.M;

import java.util.List;

/** A choice item: one of a list of values. */
public class M extends ah {
  M(String name, Object[] choices, int selected) {
    super(name, List.class, null);
    if (choices != null) {
      for (Object c : choices) {
        this.choices.add(c);
      }
    }
    value = selected >= 0 && selected < this.choices.size() ? this.choices.get(selected) : null;
  }

  /** Selects the choice at this index. */
  public void a(int index) {
    a((Object) Integer.valueOf(index));
  }

  /** Adds a choice. */
  public void b(String choice) {
    choices.add(choice);
    if (value == null) {
      value = choice;
    }
  }

  int index() {
    return choices.indexOf(value);
  }
}
