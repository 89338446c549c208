/*
 * Namespace-scoped handler with a fixed namespace URI; it accepts a node only if the node has a
 * namespace URI equal to getNamespace(context) and a local name equal to getName().
 */
package org.calderio.graphml.handlers;

import org.calderio.graphml.input.ParseContext;
import org.w3c.dom.Node;

class YWorksHandler extends NamespacedHandler {

  public String getName() {
    return null;
  }

  public String getNamespaceURI() {
    return "http://www.vendor.example/xml/graphml";
  }

  public Class getRealizerClass() {
    return null;
  }

  public boolean canHandle(Node n, ParseContext context) {
    return n.getNamespaceURI() != null && n.getNamespaceURI().equals(getNamespace(context)) && n.getLocalName().equals(getName());
  }
}
