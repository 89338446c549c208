/*
 * Contract for a handler that reads and writes one kind of EdgeRealizer: one canHandle overload
 * picks a handler for a DOM node on input and the other for a realizer on output,
 * createRealizerInstance builds a realizer from a node and may fail with ParseException, and write
 * and writeAttributes emit it.
 */
package org.calderio.graphml.handlers;

import org.calderio.graphml.input.ParseContext;
import org.calderio.graphml.input.ParseException;
import org.calderio.graphml.output.WriteContext;
import org.calderio.graphml.output.XmlWriter;
import org.calderio.graphml.view.EdgeRealizer;
import org.w3c.dom.Node;

public interface GraphMLHandler {

  String getName();

  String getNamespaceURI();

  String getNamespacePrefix();

  Class getRealizerClass();

  void parse(EdgeRealizer n, Node e, ParseContext context);

  void write(EdgeRealizer n, XmlWriter writer, WriteContext context);

  void writeAttributes(EdgeRealizer n, XmlWriter writer, WriteContext context);

  boolean canHandle(EdgeRealizer n, WriteContext context);

  boolean canHandle(Node n, ParseContext context);

  EdgeRealizer createRealizerInstance(Node n, ParseContext context) throws ParseException;
}
