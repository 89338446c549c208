// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.output;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Writes XML into a DOM document: elements (by local name and namespace URI), attributes and text. */
public class XmlWriter {
  public static final String GRAPHML_NS = "http://graphml.graphdrawing.org/xmlns";

  protected final Document document;
  private final Map<String, String> prefixes;
  private final Deque<Node> stack = new ArrayDeque<>();

  /** A writer appending to parent; prefixes maps namespace URIs to prefixes. */
  public XmlWriter(Document document, Node parent, Map<String, String> prefixes) {
    this.document = document;
    this.prefixes = prefixes;
    stack.push(parent);
  }

  public XmlWriter writeStartElement(String localName, String namespace) {
    String ns = namespace == null ? GRAPHML_NS : namespace;
    String prefix = prefixes.get(ns);
    Element e = document.createElementNS(ns, prefix == null || prefix.isEmpty() ? localName : prefix + ":" + localName);
    stack.peek().appendChild(e);
    stack.push(e);
    return this;
  }

  public XmlWriter writeEndElement() {
    stack.pop();
    return this;
  }

  public XmlWriter writeAttribute(String name, String value) {
    if (value != null) {
      ((Element) stack.peek()).setAttribute(name, value);
    }
    return this;
  }

  public XmlWriter writeAttribute(String name, long value) {
    return writeAttribute(name, String.valueOf(value));
  }

  public XmlWriter writeAttribute(String name, double value) {
    return writeAttribute(name, String.valueOf(value));
  }

  public XmlWriter writeAttribute(String name, boolean value) {
    return writeAttribute(name, String.valueOf(value));
  }

  /** Adds an attribute to the element being written. */
  public void addAttribute(String name, String value) {
    writeAttribute(name, value);
  }

  public XmlWriter writeText(String text) {
    if (text != null) {
      stack.peek().appendChild(document.createTextNode(text));
    }
    return this;
  }
}
