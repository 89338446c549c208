/*
 * Moves data between a network's attributes and LEDA parameter blocks in both directions. On
 * writing, start picks the edge attribute, the type getters announce the types, and encode renders
 * each element. On reading, the type setters must run before parse, because they decide whether
 * names are stored and which attribute edge values go into. Both directions share the values
 * field, and both start and setEdgeTypeString overwrite it.
 */
package de.teltadex.algo.io;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * The parameters of a network's LEDA graph: each node's name (its "id") as a string and each
 * link's "value", the attribute the DL and CSV matrix readers fill, as a double. A network without
 * a numeric "value" writes its links without parameters ("void").
 */
public class NetworkGWParameters implements GWParameterEncoder, GWParameterParser {

  static final String VALUE_ATTRIBUTE = "value";
  private static final String STRING = "string";
  private static final String DOUBLE = "double";
  private static final String VOID = "void";

  private final Network network;
  private AttributeInterface values;
  private String nodeType = VOID;
  private String edgeType = VOID;

  public NetworkGWParameters(final Network network) {
    this.network = network;
  }

  private AttributeInterface names() {
    return (AttributeInterface) network.getNodeAttributeManager().getAttribute(AttributeManager.NAME_ATTRIBUTE);
  }

  @Override
  public void start(final bt graph) {
    final AttributeInterface v = (AttributeInterface) network.getEdgeAttributeManager().getAttribute(VALUE_ATTRIBUTE);
    // Any other attribute type, or no "value" attribute at all, leaves values null, so edges are
    // written as void with an empty parameter.
    values = v != null && (v.getType() == AttributeType.Decimal || v.getType() == AttributeType.Integer
        || v.getType() == AttributeType.Long) ? v : null;
  }

  @Override
  public String getNodeTypeString() {
    return STRING;
  }

  @Override
  public String getEdgeTypeString() {
    return values == null ? VOID : DOUBLE;
  }

  @Override
  public String[] encode(final q node) {
    // String.valueOf writes a missing name as the text "null" instead of failing.
    return new String[] { String.valueOf(names().get(node)) };
  }

  @Override
  public String[] encode(final d edge) {
    return values == null ? new String[0] : new String[] { String.valueOf(values.getDouble(edge, 0)) };
  }

  @Override
  public void setNodeTypeString(final String type) {
    nodeType = type == null ? VOID : type.trim();
  }

  /** Numeric link types (double, float, int, ...) are read into the decimal "value". */
  @Override
  public void setEdgeTypeString(final String type) {
    edgeType = type == null ? VOID : type.trim();
    // Clearing values first means a non-numeric type such as "void" or "string" makes parse ignore
    // every edge parameter.
    values = null;
    // The whole type must match and case counts, so "double" is accepted but "Double" is not.
    if (edgeType.matches("double|float|int|integer|long")) {
      final AttributeManager am = network.getEdgeAttributeManager();
      // An existing "value" attribute is reused whatever its type; otherwise a Decimal one with
      // default 0 is created.
      values = am.isAttribute(VALUE_ATTRIBUTE) ? (AttributeInterface) am.getAttribute(VALUE_ATTRIBUTE)
          : (AttributeInterface) am.createAttribute(VALUE_ATTRIBUTE, AttributeType.Decimal, Double.valueOf(0));
    }
  }

  @Override
  public void parse(final q node, final String[] parameters) {
    // Blank-split parts are rejoined, so {"New", "York"} becomes "New York"; an empty result keeps
    // the node's current name.
    final String name = String.join(" ", parameters).trim();
    if (STRING.equals(nodeType) && !name.isEmpty()) {
      names().set(node, name);
    }
  }

  @Override
  public void parse(final d edge, final String[] parameters) {
    if (values != null && parameters.length > 0 && !parameters[0].isEmpty()) {
      // Only the first part is read, and Double.valueOf throws NumberFormatException on text such
      // as "abc".
      values.set(edge, Double.valueOf(parameters[0]));
    }
  }

  @Override
  public void end() {
  }
}
