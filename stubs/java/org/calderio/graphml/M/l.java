// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.M;

/** Builds enable conditions between the items of an option handler. */
public class l {
  private final ae handler;

  public l(ae handler) {
    this.handler = handler;
  }

  /** The condition "item has this value". */
  public r a(String item, String value) {
    return new r(handler.i(item), value, true);
  }

  public r a(ah item, String value) {
    return new r(item, value, true);
  }

  public r a(M item, String value) {
    return new r(item, value, true);
  }

  /** Enables the item only while the condition holds. */
  public void a(Object condition, ah item) {
    item.enabledWhen = (r) condition;
  }

  public void a(r condition, M item) {
    item.enabledWhen = condition;
  }

  /** Enables target while source has the value (or while it has not, if equal is false). */
  public void a(String source, String value, String target, boolean equal) {
    handler.i(target).enabledWhen = new r(handler.i(source), value, equal);
  }
}
