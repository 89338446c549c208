// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.writer;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** XML writer handed to realizer serializers (see output.XmlWriter). */
public class XmlWriter extends org.calderio.graphml.output.XmlWriter {
  public XmlWriter(Document document, Node parent, Map<String, String> prefixes) {
    super(document, parent, prefixes);
  }
}
