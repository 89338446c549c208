/*
 * Keeps a script as an ordered list of algorithm steps alongside an XML DOM document that mirrors
 * it. Both constructors first map each algorithm card reachable from the given card map to its
 * chain of enclosing categories. The loading constructor then checks the root tag and version and
 * parses the document into ScriptAlgo steps. add and remove change the list and rebuild the
 * document from it, run replays the steps in order on one network set, and writeTo serializes the
 * document as indented XML.
 */
package de.caldenia.ext.script;

import de.caldenia.analysis.gui.tab.AnalysisCard;
import de.caldenia.attributes.gui.AttributeManagerCard;
import de.caldenia.base.Mediator;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.AbstractChooseCard;
import de.caldenia.transformation.gui.tab.TransformationCard;
import de.caldenia.util.ConfigurationManager;
import de.caldenia.visualization.VisualizationCard;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Script {

  /**
   * Output property key that the Apache-based XSLT serializer reads as the number of spaces per
   * indent level.
   */
  private static final String INDENT_AMOUNT = "{http://xml.apache.org/xslt}indent-amount";

  private final static Logger logger = Logger.getLogger(Script.class);

  private final Document document;

  private final Element root;

  /**
   * Per-mediator cache filled by getRootCards, so repeated calls with the same mediator return the
   * same card instances; it is static and nothing here clears it.
   */
  private static Map rootMap = new HashMap();

  /**
   * Maps each algorithm card to the innermost Link of its category path, or to null when the card
   * sits directly in the root map.
   */
  private final Map tree;

  /**
   * The ScriptAlgo steps in execution order; updateDocument derives the document's children from
   * this list.
   */
  private final List algos;

  /** A category on the path from a root card to an algorithm card. */
  private class Link {
    /**
     * The next category outward, or null for a root card.
     */
    final Link parent;

    final String name;

    Link(final String name, final Link parent) {
      this.name = name;
      this.parent = parent;
    }
  }

  public Script(final Map cardMap) throws InvalidScriptException {
    tree = new HashMap();
    algos = new ArrayList();
    document = (new XMLDocumentBuilder()).createDocument();
    root = document.createElement(ScriptAlgo.SCRIPT);
    // The running version is stored regex-quoted because the loading constructor matches the
    // running version against this attribute as a regular expression; a quoted value matches only
    // the identical version string.
    root.setAttribute(ScriptAlgo.VERSION, Pattern.quote(ConfigurationManager
        .getCaldeniaVersion()));
    document.appendChild(root);
    buildTree(cardMap, null);
  }

  public Script(final Map cardMap, final InputStream istrm)
      throws InvalidScriptException {
    tree = new HashMap();
    algos = new ArrayList();
    document = (new XMLDocumentBuilder()).loadDocument(istrm);
    root = document.getDocumentElement();
    // Rejects a document whose root element is not the script tag before any other check.
    if (!root.getTagName().equals(ScriptAlgo.SCRIPT)) {
      throw new InvalidScriptException("illegal root tag " + root.getTagName());
    }
    if (!root.hasAttribute(ScriptAlgo.VERSION)) {
      throw new InvalidScriptException("missing version attribute");
    }
    final String version = root.getAttribute(ScriptAlgo.VERSION);
    // The attribute acts as a regular expression, so a hand-edited pattern can accept several
    // versions, while a quoted one accepts only its own.
    if (!ConfigurationManager.getCaldeniaVersion().matches(version)) {
      throw new InvalidScriptException("script needs caldenia " + version);
    }
    // The tree is built before parsing so that a loaded script can later be edited with add and
    // remove, whose rebuild looks up each card's category path.
    buildTree(cardMap, null);
    parseDocument(root, cardMap);
  }

  /**
   * Walks the card map depth first: algorithm cards are recorded with the current link, and each
   * choose card adds a Link with its name and recurses into its children. With root card "A"
   * holding choose card "B" holding algorithm card C, C maps to Link "B" whose parent is Link "A"
   * whose parent is null. A card reached twice keeps the link of its last visit.
   */
  private void buildTree(final Map cardMap, final Link link) {
    for (final Iterator it = cardMap.values().iterator(); it.hasNext();) {
      final Object o = it.next();
      if (o instanceof AbstractAlgorithmCard) {
        // register the card that belongs to this algorithm with its link
        final AbstractAlgorithmCard card = (AbstractAlgorithmCard) o;
        tree.put(card, link);
      } else if (o instanceof AbstractChooseCard) {
        final AbstractChooseCard choose = (AbstractChooseCard) o;
        final Link sublink = new Link(choose.getCardName(), link);
        buildTree(((AbstractChooseCard) o).getChildCards(), sublink);
      }
    }
  }

  /**
   * Descends the document in step with the card maps: a category element looks up its name in the
   * current map and recurses into that choose card's children, and an algorithm element becomes a
   * ScriptAlgo appended to algos in document order. An unknown name, a wrong card type or any
   * other tag aborts with InvalidScriptException, leaving algos partly filled.
   */
  @SuppressWarnings("unchecked")
  private void parseDocument(final Element root, final Map cardMap)
      throws InvalidScriptException {
    for (final Iterator it = XMLDocumentBuilder.getChildNodes(root).iterator(); it
        .hasNext();) {
      final Element child = (Element) it.next();
      final String name = child.getAttribute(ScriptAlgo.NAME);
      final Object o = cardMap.get(name);
      if (child.getTagName().equals(ScriptAlgo.CATEGORY)) {
        if (o == null || !(o instanceof AbstractChooseCard)) {
          throw new InvalidScriptException(name, "no such category");
        }
        final AbstractChooseCard choose = (AbstractChooseCard) o;
        parseDocument(child, choose.getChildCards());
      } else if (child.getTagName().equals(ScriptAlgo.ALGORITHM)) {
        if (o == null || !(o instanceof AbstractAlgorithmCard)) {
          throw new InvalidScriptException(name, "no such algorithm");
        }
        final AbstractAlgorithmCard card = (AbstractAlgorithmCard) o;
        algos.add(new ScriptAlgo(card, child));
      } else {
        throw new InvalidScriptException("illegal tag " + child.getTagName());
      }
    }
  }

  /**
   * Each step gets its own fresh chain of category elements, built innermost first, so two
   * consecutive steps from the same category produce two sibling category elements rather than one
   * shared one. For a card whose path is A then B, the root receives category A holding category B
   * holding the algorithm element.
   */
  private void updateDocument() {
    // remove all algos from the document
    for (final Iterator it = algos.iterator(); it.hasNext();) {
      final ScriptAlgo algo = (ScriptAlgo) it.next();
      final Element algoroot = algo.getRoot();
      // An element that is newly created or already detached has no parent and is skipped.
      if (algoroot.getParentNode() != null) {
        algoroot.getParentNode().removeChild(algoroot);
      }
    }
    // erase all children
    while (root.hasChildNodes()) {
      root.removeChild(root.getFirstChild());
    }
    // re-add from the algorithm list
    for (final Iterator it = algos.iterator(); it.hasNext();) {
      final ScriptAlgo algo = (ScriptAlgo) it.next();
      final Element algoroot = algo.getRoot();
      // insert algo node into all parent link nodes
      Element walkroot = algoroot;
      // Follows the link chain outward, wrapping the current element one level per link so the
      // outermost category ends up on top.
      for (Link link = (Link) tree.get(algo.getCard()); link != null; link = link.parent) {
        // create a new element for the parent link
        final Element parentroot = document.createElement(ScriptAlgo.CATEGORY);
        parentroot.setAttribute(ScriptAlgo.NAME, link.name);
        // walk one step in the chain
        parentroot.appendChild(walkroot);
        walkroot = parentroot;
      }
      // insert the element chain into the document
      root.appendChild(walkroot);
    }
  }

  /**
   * Every mutator rebuilds the whole document, so the DOM always matches the list after the call.
   */
  public void add(final ScriptAlgo algo) {
    algos.add(algo);
    updateDocument();
  }

  /**
   * Indexes follow List semantics, so an out-of-range position throws IndexOutOfBoundsException
   * before any rebuild.
   */
  public void add(final int at, final ScriptAlgo algo) {
    algos.add(at, algo);
    updateDocument();
  }

  public void remove(final int at) {
    algos.remove(at);
    updateDocument();
  }

  public int size() {
    return algos.size();
  }

  public ScriptAlgo get(final int at) {
    return (ScriptAlgo) algos.get(at);
  }

  /**
   * The first step that throws stops the remaining ones, and changes made by earlier steps stay
   * applied.
   */
  public void run(final NetworkSet nset) throws InvalidScriptException {
    for (int i = 0; i < algos.size(); ++i) {
      final ScriptAlgo algo = (ScriptAlgo) algos.get(i);
      algo.runAlgo(nset);
    }
  }

  /**
   * Transformer failures surface as IOException with the original exception as cause.
   */
  public void writeTo(final OutputStream outstrm) throws IOException {
    try {
      final Transformer serializer = TransformerFactory.newInstance().newTransformer();
      serializer.setOutputProperty(OutputKeys.INDENT, "yes");
      serializer.setOutputProperty(INDENT_AMOUNT, "2");
      serializer.transform(new DOMSource(document), new StreamResult(outstrm));
    } catch (final TransformerException e) {
      throw new IOException(e);
    }
  }

  public Document getDocument() {
    return document;
  }

  /**
   * A view backed by tree covering every algorithm card reachable from the card map, not only
   * those used in steps.
   */
  public Set getCards() {
    return tree.keySet();
  }

  /**
   * Prefixes the card name with each enclosing category, innermost first, joined by arrows; path
   * A, B and card C give "A → B → C".
   */
  public String getFullCardName(final AbstractAlgorithmCard card) {
    String result = card.getCardName();
    for (Link link = (Link) tree.get(card); link != null; link = link.parent) {
      result = link.name + " \u2192 " + result;
    }
    return result;
  }

  /**
   * Builds the four root choose cards once per mediator, keyed by each card's name, and caches the
   * map; later calls return the same map and card instances.
   */
  public static Map getRootCards(final Mediator mediator) {
    if (!rootMap.containsKey(mediator)) {
      final List cards = new ArrayList();
      cards.add(new AnalysisCard(mediator));
      cards.add(new VisualizationCard(mediator));
      cards.add(new TransformationCard(mediator));
      cards.add(new AttributeManagerCard(mediator));
      final Map result = new HashMap();
      for (final Iterator it = cards.iterator(); it.hasNext();) {
        final AbstractChooseCard card = (AbstractChooseCard) it.next();
        result.put(card.getCardName(), card);
      }
      rootMap.put(mediator, result);
    }
    return (Map) rootMap.get(mediator);
  }
}
