// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.a;

import org.calderio.graphml.c.k;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** Input handler of one named attribute: accepts the key with that attr.name and scope, hands values to its factory. */
public class b implements k {
  static final String[] TYPES = {null, "int", "long", "float", "double", "string", "boolean"};

  protected final String name;
  protected final Object defaultValue;
  protected final int scope;
  private a factory;

  public b(String name, Object defaultValue, int scope) {
    this.name = name;
    this.defaultValue = defaultValue;
    this.scope = scope;
  }

  public String getName() {
    return name;
  }

  public int getContentType() {
    return 5;
  }

  public void setAttributeFactory(a f) {
    factory = f;
  }

  public boolean acceptKey(NamedNodeMap attrs, int s) {
    Node n = attrs.getNamedItem("attr.name");
    if (s != scope || n == null || !name.equals(n.getNodeValue())) {
      return false;
    }
    if (factory != null) {
      factory.defineAttribute(name, typeCode(attrs.getNamedItem("attr.type")), s);
    }
    return true;
  }

  static int typeCode(Node type) {
    if (type != null) {
      for (int i = 1; i < TYPES.length; i++) {
        if (TYPES[i].equalsIgnoreCase(type.getNodeValue())) {
          return i;
        }
      }
    }
    return 5;
  }

  public void parseData(org.calderio.graphml.c.b context, boolean isKeyDefinition, Node node) {
    if (!isKeyDefinition && factory != null) {
      factory.createAttribute(context, name, node.getTextContent());
    }
  }

  public void applyDefault(org.calderio.graphml.c.b context) {
    if (defaultValue != null && factory != null) {
      factory.createAttribute(context, name, String.valueOf(defaultValue));
    }
  }
}
