// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.U;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.a.c;
import org.calderio.graphml.c.k;
import org.calderio.graphml.e.B;
import org.calderio.graphml.e.l;
import org.calderio.graphml.e.w;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.handlers.AbstractEdgeHandler;
import org.calderio.graphml.handlers.AbstractHandler;
import org.calderio.graphml.hierarchy.GraphHierarchyManager;
import org.calderio.graphml.output.XmlWriter;
import org.calderio.graphml.view.EdgeRealizer;
import org.calderio.graphml.view.NodeRealizer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * GraphML reader and writer of drawable graphs (JDK DOM). Node and edge drawings go under the keys of type
 * nodegraphics/edgegraphics through the realizer serializers; other data goes through the input handlers (c.k) and
 * output handlers (e.w) registered per scope: 1 node, 2 edge, 3 graph. Group nodes hold nested graphs.
 */
public class p {
  static final String[] SCOPES = {null, "node", "edge", "graph"};

  private final Map<String, String> namespaces = new LinkedHashMap<>();
  private final List<k> inputHandlers = new ArrayList<>();
  private final Map<Integer, List> scopedInputHandlers = new HashMap<>();
  private final Map<Integer, List> outputHandlers = new HashMap<>();
  private final RealizerSerializerManager serializers = new RealizerSerializerManager();

  public p() {
    namespaces.put(XmlWriter.GRAPHML_NS, "");
    namespaces.put(AbstractHandler.Y_NS, "y");
  }

  /** Declares a namespace prefix for writing. */
  public void addNamespace(String uri, String prefix) {
    namespaces.put(uri, prefix);
  }

  /** Adds an input handler asked for keys of every scope. */
  public void addInputHandler(k handler) {
    inputHandlers.add(handler);
  }

  /** The input handlers of a scope (1 node, 2 edge, 3 graph); the list may be changed. */
  public List getInputHandlers(int scope) {
    return scopedInputHandlers.computeIfAbsent(scope, s -> new ArrayList());
  }

  /** The output handlers of a scope (1 node, 2 edge, 3 graph); the list may be changed. */
  public List getOutputHandlers(int scope) {
    return outputHandlers.computeIfAbsent(scope, s -> new ArrayList());
  }

  public RealizerSerializerManager getRealizerSerializerManager() {
    return serializers;
  }

  // ---- writing ----

  public void write(bt graph, OutputStream out) throws IOException {
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = doc.createElementNS(XmlWriter.GRAPHML_NS, "graphml");
      doc.appendChild(root);
      for (Map.Entry<String, String> ns : namespaces.entrySet()) {
        if (!ns.getValue().isEmpty()) {
          root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + ns.getValue(), ns.getKey());
        }
      }
      new Writer(graph, doc, root).write();
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      t.transform(new DOMSource(doc), new StreamResult(out));
      out.flush();
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException("cannot write GraphML: " + e.getMessage(), e);
    }
  }

  private final class Writer {
    final bt graph;
    final Document doc;
    final Element root;
    final l context;
    final Map<Object, String> ids = new HashMap<>();
    final Map<w, String> keys = new LinkedHashMap<>();
    final GraphHierarchyManager hm;

    Writer(bt graph, Document doc, Element root) {
      this.graph = graph;
      this.doc = doc;
      this.root = root;
      context = new l(graph);
      hm = graph.getHierarchyManager();
    }

    void write() {
      key("d0", "node").setAttribute("yfiles.type", "nodegraphics");
      key("d1", "edge").setAttribute("yfiles.type", "edgegraphics");
      int n = 2;
      for (int scope = 1; scope <= 3; scope++) {
        for (Object o : getOutputHandlers(scope)) {
          String id = "d" + (n++);
          keys.put((w) o, id);
          Element key = key(id, SCOPES[scope]);
          B b = new B(doc, key, namespaces);
          context.setCurrentObject(graph);
          ((w) o).printKeyAttributes(context, b);
          ((w) o).printKeyOutput(context, b);
        }
      }
      Element g = graphElement(root, "G");
      data(g, graph, 3);
      List<Object> edges = new ArrayList<>();
      for (Edge e : graph.getEdgeArray()) {
        if (hm == null || !hm.isFolderEdge(e)) {
          edges.add(e);
        }
      }
      for (Node v : graph.getNodeArray()) {
        if (hm == null || hm.getParentNode(v) == null) {
          node(g, v, edges);
        }
      }
      for (Object e : edges) {
        edge(g, (Edge) e);
      }
    }

    Element key(String id, String scope) {
      Element key = doc.createElementNS(XmlWriter.GRAPHML_NS, "key");
      key.setAttribute("id", id);
      key.setAttribute("for", scope);
      root.appendChild(key);
      return key;
    }

    Element graphElement(Element parent, String id) {
      Element g = doc.createElementNS(XmlWriter.GRAPHML_NS, "graph");
      g.setAttribute("id", id);
      g.setAttribute("edgedefault", "directed");
      parent.appendChild(g);
      return g;
    }

    void data(Element parent, Object item, int scope) {
      for (Object o : getOutputHandlers(scope)) {
        w h = (w) o;
        context.setCurrentObject(item);
        if (h instanceof c && ((c) h).getValue(context) == null) {
          continue;
        }
        Element d = doc.createElementNS(XmlWriter.GRAPHML_NS, "data");
        d.setAttribute("key", keys.get(h));
        parent.appendChild(d);
        B b = new B(doc, d, namespaces);
        h.printDataAttributes(context, b);
        h.printDataOutput(context, b);
      }
    }

    void node(Element parent, Node v, List<Object> edges) {
      String id = "n" + ids.size();
      ids.put(v, id);
      Element e = doc.createElementNS(XmlWriter.GRAPHML_NS, "node");
      e.setAttribute("id", id);
      parent.appendChild(e);
      boolean folder = hm != null && hm.isFolderNode(v);
      boolean group = hm != null && hm.isGroupNode(v);
      if (group || folder) {
        e.setAttribute("yfiles.foldertype", folder ? "folder" : "group");
      }
      NodeRealizer r = graph.getRealizer(v);
      AbstractHandler s = serializers.forNode(r);
      if (r != null && s != null) {
        Element d = doc.createElementNS(XmlWriter.GRAPHML_NS, "data");
        d.setAttribute("key", "d0");
        e.appendChild(d);
        org.calderio.graphml.writer.XmlWriter xw = new org.calderio.graphml.writer.XmlWriter(doc, d, namespaces);
        context.setCurrentObject(v);
        xw.writeStartElement(s.getName(), s.getNamespaceURI());
        s.writeAttributes(r, xw, context);
        s.write(r, xw, context);
        xw.writeEndElement();
      }
      data(e, v, 1);
      if (group || folder) {
        Element g = graphElement(e, id + ":");
        for (Node c : hm.getChildCursorList(v)) {
          node(g, c, edges);
        }
        if (folder) {
          for (Object o : hm.getHiddenContent(v)) {
            if (o instanceof Edge && !edges.contains(o)) {
              edges.add(o);
            }
          }
        }
      }
    }

    void edge(Element parent, Edge ed) {
      String id = "e" + ids.size();
      ids.put(ed, id);
      Element e = doc.createElementNS(XmlWriter.GRAPHML_NS, "edge");
      e.setAttribute("id", id);
      e.setAttribute("source", ids.get(ed.c()));
      e.setAttribute("target", ids.get(ed.d()));
      parent.appendChild(e);
      aB r = graph.getRealizer(ed);
      AbstractEdgeHandler s = serializers.forEdge(r);
      if (r != null && s != null) {
        Element d = doc.createElementNS(XmlWriter.GRAPHML_NS, "data");
        d.setAttribute("key", "d1");
        e.appendChild(d);
        org.calderio.graphml.writer.XmlWriter xw = new org.calderio.graphml.writer.XmlWriter(doc, d, namespaces);
        context.setCurrentObject(ed);
        xw.writeStartElement(s.getName(), s.getNamespaceURI());
        s.writeAttributes(r, xw, context);
        s.write(r, xw, context);
        xw.writeEndElement();
      }
      data(e, ed, 2);
    }
  }

  // ---- reading ----

  public void read(bt graph, InputStream in) throws IOException {
    Document doc;
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      doc = f.newDocumentBuilder().parse(in);
    } catch (Exception e) {
      throw new IOException("cannot parse GraphML: " + e.getMessage(), e);
    }
    graph.firePreEvent();
    try {
      new Reader(graph).read(doc.getDocumentElement());
    } catch (RuntimeException e) {
      throw new IOException("cannot read GraphML: " + e, e);
    } finally {
      graph.firePostEvent();
    }
  }

  private final class Reader {
    final bt graph;
    final org.calderio.graphml.c.b context;
    final Map<String, List<k>> keyHandlers = new HashMap<>();
    final Map<String, Integer> keyScopes = new HashMap<>();
    final Map<String, String> graphicsKeys = new HashMap<>();
    final Map<String, Node> nodes = new HashMap<>();
    final List<Node> folders = new ArrayList<>();
    final GraphHierarchyManager hm;

    Reader(bt graph) {
      this.graph = graph;
      context = new org.calderio.graphml.c.b(graph);
      hm = graph.getHierarchyManager();
    }

    void read(Element root) {
      List<Element> graphs = new ArrayList<>();
      for (Element e : children(root)) {
        if ("key".equals(e.getLocalName())) {
          key(e);
        } else if ("graph".equals(e.getLocalName())) {
          graphs.add(e);
        }
      }
      for (Element g : graphs) {
        context.setCurrentElement(graph);
        data(g, 3);
        nodes(g, null);
      }
      for (Element g : graphs) {
        edges(g);
      }
      for (int k = folders.size() - 1; k >= 0; k--) {
        ((org.calderio.graphml.Q.u) hm).f(folders.get(k));
      }
    }

    void key(Element e) {
      String id = e.getAttribute("id");
      String type = e.getAttribute("yfiles.type");
      if ("nodegraphics".equals(type) || "edgegraphics".equals(type)) {
        graphicsKeys.put(id, type);
        return;
      }
      String f = e.getAttribute("for");
      int scope = "node".equals(f) ? 1 : "edge".equals(f) ? 2 : "graph".equals(f) ? 3 : 0;
      keyScopes.put(id, scope);
      NamedNodeMap attrs = e.getAttributes();
      List<k> candidates = new ArrayList<>();
      for (int s = scope == 0 ? 1 : scope; s <= (scope == 0 ? 3 : scope); s++) {
        for (Object h : getInputHandlers(s)) {
          if (!candidates.contains(h) && ((k) h).acceptKey(attrs, s)) {
            candidates.add((k) h);
          }
        }
        for (k h : inputHandlers) {
          if (!candidates.contains(h) && h.acceptKey(attrs, s)) {
            candidates.add(h);
          }
        }
      }
      keyHandlers.put(id, candidates);
      context.setCurrentElement(graph);
      for (k h : candidates) {
        h.parseData(context, true, e);
      }
    }

    void data(Element owner, int scope) {
      List<String> seen = new ArrayList<>();
      for (Element d : children(owner)) {
        if (!"data".equals(d.getLocalName())) {
          continue;
        }
        String key = d.getAttribute("key");
        seen.add(key);
        if (graphicsKeys.containsKey(key)) {
          realizer(d, scope);
          continue;
        }
        for (k h : keyHandlers.getOrDefault(key, new ArrayList<>())) {
          h.parseData(context, false, d);
        }
      }
      for (Map.Entry<String, List<k>> e : keyHandlers.entrySet()) {
        Integer s = keyScopes.get(e.getKey());
        if (!seen.contains(e.getKey()) && s != null && (s == scope || s == 0)) {
          for (k h : e.getValue()) {
            h.applyDefault(context);
          }
        }
      }
    }

    void realizer(Element data, int scope) {
      Element el = children(data).isEmpty() ? null : children(data).get(0);
      if (el == null) {
        return;
      }
      Object item = context.getCurrentElement();
      if (scope == 1 && item instanceof Node) {
        AbstractHandler s = null;
        for (AbstractHandler h : serializers.nodeSerializers) {
          if (h.canHandle(el, context)) {
            s = h;
            break;
          }
        }
        if (s == null) {
          s = serializers.forNode(new org.calderio.graphml.P.fS());
        }
        NodeRealizer r = s.createRealizerInstance(el, context);
        s.parse(r, el, context);
        graph.setRealizer((Node) item, r);
      } else if (scope == 2 && item instanceof Edge) {
        AbstractEdgeHandler s = null;
        for (AbstractEdgeHandler h : serializers.edgeSerializers) {
          if (h.canHandle(el, context)) {
            s = h;
            break;
          }
        }
        if (s == null) {
          s = serializers.forEdge(new org.calderio.graphml.P.fw());
        }
        try {
          EdgeRealizer r = s.createRealizerInstance(el, context);
          graph.setRealizer((Edge) item, (aB) r);
          s.parse(r, el, context);
        } catch (org.calderio.graphml.input.ParseException e) {
          context.getErrorHandler().reportError("edge", e.getMessage(), e, context);
        }
      }
    }

    void nodes(Element g, Node parent) {
      for (Element e : children(g)) {
        if (!"node".equals(e.getLocalName())) {
          continue;
        }
        Node v = graph.createNode();
        nodes.put(e.getAttribute("id"), v);
        String ft = e.getAttribute("yfiles.foldertype");
        Element inner = null;
        for (Element c : children(e)) {
          if ("graph".equals(c.getLocalName())) {
            inner = c;
          }
        }
        if (hm != null) {
          if (parent != null) {
            hm.setParentNode(v, parent);
          }
          if (inner != null || "group".equals(ft) || "folder".equals(ft)) {
            hm.convertToGroupNode(v);
            if ("folder".equals(ft)) {
              folders.add(v);
            }
          }
        }
        context.setCurrentElement(v);
        data(e, 1);
        if (inner != null) {
          nodes(inner, hm == null ? null : v);
        }
      }
    }

    void edges(Element g) {
      for (Element e : children(g)) {
        if ("edge".equals(e.getLocalName())) {
          Node s = nodes.get(e.getAttribute("source")), t = nodes.get(e.getAttribute("target"));
          if (s == null || t == null) {
            context.getErrorHandler().reportError("edge", "unknown end node of edge " + e.getAttribute("id"), null,
                context);
            continue;
          }
          Edge ed = graph.createEdge(s, t);
          context.setCurrentElement(ed);
          data(e, 2);
        } else if ("node".equals(e.getLocalName())) {
          for (Element c : children(e)) {
            if ("graph".equals(c.getLocalName())) {
              edges(c);
            }
          }
        }
      }
    }
  }

  static List<Element> children(Element e) {
    List<Element> l = new ArrayList<>();
    for (org.w3c.dom.Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c instanceof Element) {
        l.add((Element) c);
      }
    }
    return l;
  }
}
