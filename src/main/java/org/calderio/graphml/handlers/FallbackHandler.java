/*
 * Catch-all parse handler: it claims every DOM node and reports null for its name, namespace URI
 * and realizer class.
 */
package org.calderio.graphml.handlers;

import org.calderio.graphml.input.ParseContext;
import org.w3c.dom.Node;

class FallbackHandler extends AbstractHandler {

  public String getName() {
    return null;
  }

  public String getNamespaceURI() {
    return null;
  }

  public Class getRealizerClass() {
    return null;
  }

  // accepts every node
  public boolean canHandle(Node n, ParseContext context) {
    return true;
  }


}
