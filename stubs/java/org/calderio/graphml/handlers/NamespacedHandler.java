// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.handlers;

import org.calderio.graphml.input.ParseContext;

/** Serializer whose namespace may be looked up in the parse context. */
public abstract class NamespacedHandler extends AbstractHandler {
  /** The namespace this serializer reads (its own one unless the context maps it). */
  public String getNamespace(ParseContext context) {
    Object ns = context == null ? null : context.getLookup(getClass());
    return ns instanceof String ? (String) ns : getNamespaceURI();
  }
}
