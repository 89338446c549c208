// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.M;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/** An option item: a named value (boolean, int, double, string, text or a choice), with an enable condition. */
public class ah {
  final String name;
  final Class<?> type;
  Object value;
  Object min, max;
  final List<Object> choices = new ArrayList<>();
  boolean text;
  r enabledWhen;
  private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

  ah(String name, Class<?> type, Object value) {
    this.name = name;
    this.type = type;
    this.value = value;
  }

  /** The current value. */
  public Object a() {
    return value;
  }

  /** Sets the value; a choice item also takes a choice index as Integer. */
  public void a(Object v) {
    if (type == List.class && v instanceof Integer && !choices.contains(v)) {
      int i = (Integer) v;
      v = i >= 0 && i < choices.size() ? choices.get(i) : null;
    } else if (type == Integer.class && v instanceof Number) {
      v = ((Number) v).intValue();
    } else if (type == Double.class && v instanceof Number) {
      v = ((Number) v).doubleValue();
    } else if (type == Boolean.class && v instanceof String) {
      v = Boolean.valueOf((String) v);
    }
    Object old = value;
    value = v;
    pcs.firePropertyChange("value", old, v);
  }

  /** The value as text. */
  public String c() {
    return value == null ? null : value.toString();
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    pcs.addPropertyChangeListener(l);
  }

  boolean isEnabled() {
    return enabledWhen == null || enabledWhen.holds();
  }
}
