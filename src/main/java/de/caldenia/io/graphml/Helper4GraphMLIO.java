package de.caldenia.io.graphml;

import de.caldenia.attributes.AttributeStructure.AttributeType;

import org.calderio.graphml.h.d;

/**
 * GraphML type codes and key names for the caldenia attributes. GraphML knows only plain value
 * types, so a list attribute is written as a string whose key name carries the list type as a
 * prefix ("integer list:weights"); reading strips the prefix again.
 */
public final class Helper4GraphMLIO {

  /** The GraphML value types, indexed by their code; code 0 is unused. */
  private static final String[] GRAPHML_TYPES = { null, "int", "long", "float", "double", "string", "boolean" };

  public static final byte TYPE_INT = 1;
  public static final byte TYPE_LONG = 2;
  public static final byte TYPE_FLOAT = 3;
  public static final byte TYPE_DOUBLE = 4;
  public static final byte TYPE_STRING = 5;
  public static final byte TYPE_BOOLEAN = 6;

  private Helper4GraphMLIO() {
  }

  /**
   * The node, edge or graph that the GraphML reader or writer is at, taken from its context.
   */
  public static Object getGraphElement(final Object context) {
    if (context instanceof org.calderio.graphml.b.b) {
      return ((org.calderio.graphml.b.b) context).getCurrentElement();
    }
    if (context instanceof org.calderio.graphml.e.l) {
      return ((org.calderio.graphml.e.l) context).getCurrentElement();
    }
    return null;
  }

  /** The edge that the GraphML reader or writer is at. */
  public static d getEdge(final Object context) {
    return (d) getGraphElement(context);
  }

  /** The code of a GraphML type name ("int", "double", ...), or -1 if GraphML has no such type. */
  public static byte getByteForTypeString(final String type) {
    if (type != null) {
      for (byte i = 1; i < GRAPHML_TYPES.length; i++) {
        if (GRAPHML_TYPES[i].equalsIgnoreCase(type.trim())) {
          return i;
        }
      }
    }
    return -1;
  }

  /** The GraphML type name of a code, or null for an unknown code. */
  public static String getStringForType(final int code) {
    return code > 0 && code < GRAPHML_TYPES.length ? GRAPHML_TYPES[code] : null;
  }

  /** The GraphML type name an attribute type is written as. */
  public static String getStringForType(final AttributeType type) {
    switch (type) {
      case Binary:
        return GRAPHML_TYPES[TYPE_BOOLEAN];
      case Integer:
        return GRAPHML_TYPES[TYPE_INT];
      case Long:
        return GRAPHML_TYPES[TYPE_LONG];
      case Decimal:
        return GRAPHML_TYPES[TYPE_DOUBLE];
      default:
        return GRAPHML_TYPES[TYPE_STRING];
    }
  }

  /** The prefix of the key name that marks a list type; empty for the other types. */
  public static String getNamePrefix(final AttributeType type) {
    switch (type) {
      case IntegerList:
      case DecimalList:
      case TextList:
        return type.toString() + ":";
      default:
        return "";
    }
  }

  /**
   * The attribute type for a key: a list type if the key name carries its prefix, otherwise the
   * type that matches the GraphML type name (unknown names give Text).
   */
  public static AttributeType getTypeForString(final String keyName, final String graphMLType) {
    if (keyName != null) {
      for (final AttributeType t : new AttributeType[] { AttributeType.IntegerList, AttributeType.DecimalList,
          AttributeType.TextList }) {
        if (keyName.startsWith(getNamePrefix(t))) {
          return t;
        }
      }
    }
    switch (getByteForTypeString(graphMLType)) {
      case TYPE_BOOLEAN:
        return AttributeType.Binary;
      case TYPE_INT:
        return AttributeType.Integer;
      case TYPE_LONG:
        return AttributeType.Long;
      case TYPE_FLOAT:
      case TYPE_DOUBLE:
        return AttributeType.Decimal;
      default:
        return AttributeType.Text;
    }
  }

  /** Namespace of the caldenia realizer elements. */
  static final String CALDENIA_NS = "http://caldenia.info/xmlns";

  /** The first child element with the local name in the caldenia namespace, or null. */
  static org.w3c.dom.Node getCaldeniaChild(final org.w3c.dom.Node parent, final String localName) {
    for (org.w3c.dom.Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && CALDENIA_NS.equals(c.getNamespaceURI())
          && localName.equals(c.getLocalName())) {
        return c;
      }
    }
    return null;
  }

  /** The attribute's value, or null. */
  static String getAttribute(final org.w3c.dom.Node element, final String name) {
    final org.w3c.dom.Node a = element == null ? null : element.getAttributes().getNamedItem(name);
    return a == null ? null : a.getNodeValue();
  }

  /** The attribute name without the prefix of its type. */
  public static String cleanAttributeName(final String keyName, final AttributeType type) {
    final String prefix = getNamePrefix(type);
    return !prefix.isEmpty() && keyName.startsWith(prefix) ? keyName.substring(prefix.length()) : keyName;
  }
}
