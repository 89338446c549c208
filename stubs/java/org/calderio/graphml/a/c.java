// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.a;

import org.calderio.graphml.e.B;
import org.calderio.graphml.e.l;
import org.calderio.graphml.e.w;

/** Output handler of one attribute: the key gets attr.name and attr.type, each element its value as text. */
public class c implements w {
  private final d provider;

  public c(d provider) {
    this.provider = provider;
  }

  public d getAttributeProvider() {
    return provider;
  }

  /** The value for the element of the context (no data element is written for null). */
  public Object getValue(l context) {
    return provider.getValue(context);
  }

  public void printKeyAttributes(l context, B writer) {
    writer.c("attr.name", provider.getName());
    int t = provider.getContentType();
    writer.c("attr.type", t > 0 && t < b.TYPES.length ? b.TYPES[t] : "string");
  }

  public void printKeyOutput(l context, B writer) {
  }

  public void printDataAttributes(l context, B writer) {
  }

  public void printDataOutput(l context, B writer) {
    Object v = provider.getValue(context);
    if (v != null) {
      writer.writeText(String.valueOf(v));
    }
  }
}
