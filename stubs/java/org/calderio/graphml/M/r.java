// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.M;

import java.util.Objects;

/** An enable condition: an item has a value (and all joined conditions hold). */
public class r {
  private final ah item;
  private final Object value;
  private final boolean equal;
  private r and;

  r(ah item, Object value, boolean equal) {
    this.item = item;
    this.value = value;
    this.equal = equal;
  }

  /** This condition, to be joined to another. */
  public Object a() {
    return this;
  }

  /** The condition that this and the other hold both. */
  public Object a(Object other) {
    r c = new r(item, value, equal);
    c.and = other instanceof r ? (r) other : and;
    return c;
  }

  boolean holds() {
    boolean ok = Objects.equals(String.valueOf(item.a()), String.valueOf(value)) == equal && item.isEnabled();
    return ok && (and == null || and.holds());
  }
}
