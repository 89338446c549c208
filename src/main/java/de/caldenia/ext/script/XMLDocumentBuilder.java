package de.caldenia.ext.script;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Creates and reads the DOM documents of scripts.
 */
public class XMLDocumentBuilder {

  private final DocumentBuilder builder;

  public XMLDocumentBuilder() throws InvalidScriptException {
    try {
      final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setIgnoringComments(true);
      builder = factory.newDocumentBuilder();
    } catch (final ParserConfigurationException e) {
      throw new InvalidScriptException("no XML parser: " + e.getMessage());
    }
  }

  /**
   * @return a new empty document
   */
  public Document createDocument() {
    return builder.newDocument();
  }

  /**
   * Reads a document; a stream that is no well-formed XML gives an InvalidScriptException.
   */
  public Document loadDocument(final InputStream in) throws InvalidScriptException {
    try {
      return builder.parse(in);
    } catch (final SAXException e) {
      throw new InvalidScriptException("not a valid script: " + e.getMessage());
    } catch (final IOException e) {
      throw new InvalidScriptException("cannot read script: " + e.getMessage());
    }
  }

  /**
   * @return the element children of element, in document order (text and comments are skipped)
   */
  public static List getChildNodes(final Element element) {
    final List result = new ArrayList();
    final NodeList nodes = element.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      final Node n = nodes.item(i);
      if (n instanceof Element) {
        result.add(n);
      }
    }
    return result;
  }
}
