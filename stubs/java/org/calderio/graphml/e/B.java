// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.e;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** XML writer handed to GraphML output handlers: b starts an element, c writes an attribute, d ends the element. */
public class B extends org.calderio.graphml.writer.XmlWriter {
  public B(Document document, Node parent, Map<String, String> prefixes) {
    super(document, parent, prefixes);
  }

  /** Starts an element. */
  public void b(String localName, String namespace) {
    writeStartElement(localName, namespace);
  }

  /** Writes an attribute of the current element. */
  public void c(String name, String value) {
    writeAttribute(name, value);
  }

  /** Ends the current element. */
  public void d() {
    writeEndElement();
  }
}
