/*
 * Presents an AttributeInterface through the graph library's A_2, b and h map interfaces. Every
 * get and set call is forwarded to the wrapped attribute, and the wrapper keeps no state of its
 * own. Any type conversion, default value or refusal to write therefore comes from the attribute.
 */
package de.caldenia.attributes;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.h;

public class AttributeDataMap implements A_2, b, h {

  private final AttributeInterface attr;

  public AttributeDataMap(AttributeInterface attr) {
    this.attr = attr;
  }

  public void setInt(Object node, int val) {
    attr.setInt(node, val);
  }

  public void setDouble(Object node, double val) {
    attr.setDouble(node, val);
  }

  public void setBool(Object node, boolean val) {
    attr.setBool(node, val);
  }

  public void set(Object node, Object o) {
    attr.set(node, o);
  }

  public int getInt(Object node) {
    return attr.getInt(node);
  }

  public double getDouble(Object node) {
    return attr.getDouble(node);
  }

  public boolean getBool(Object node) {
    return attr.getBool(node);
  }

  public Object get(Object node) {
    return attr.get(node);
  }
}
