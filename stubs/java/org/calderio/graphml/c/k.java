// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.c;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * GraphML input handler: accepts keys (by their attributes, for scope 1 node, 2 edge, 3 graph) and parses their
 * data; parseData is called with true for the key element itself and with false for each data element.
 */
public interface k {
  boolean acceptKey(NamedNodeMap keyAttributes, int scope);

  void parseData(b context, boolean isKeyDefinition, Node node);

  void applyDefault(b context);
}
