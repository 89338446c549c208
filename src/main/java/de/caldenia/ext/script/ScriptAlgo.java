/*
 * Binds one algorithm card to the XML element that records its settings, while the static
 * constants name the tags and attributes of the script format. storeOptions writes the card's
 * selection flag and each active option's value into the element, and loadOptions reads them back
 * and applies them to the card. runAlgo wraps loadOptions with the setup the card needs to execute
 * (active network set, in-place mode and visibility) and undoes it in finally blocks.
 */
package de.caldenia.ext.script;

import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.CaldeniaOptionItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ScriptAlgo {

  public static final String SCRIPT = "caldenia-script";

  public static final String PARAMETER = "parameter";

  public static final String ALGORITHM = "algorithm";

  public static final String CATEGORY = "category";

  public static final String NAME = "name";

  public static final String VERSION = "version";

  public static final String SELECTION = "respect-selection";

  private final AbstractAlgorithmCard card;

  private final String algoName;

  private final Map optionNames;

  private final List options;

  private final Element root;

  private final Document document;

  public ScriptAlgo(final AbstractAlgorithmCard card, final Document document) {
    // The new element carries only the card name until storeOptions fills in the selection flag
    // and parameters.
    this(card, document.createElement(ALGORITHM));
    root.setAttribute(NAME, algoName);
  }

  public ScriptAlgo(final AbstractAlgorithmCard card, final Element root) {
    this.card = card;
    this.root = root;
    document = root.getOwnerDocument();
    algoName = card.getCardName();
    // Called for its effect on the card before the option map and list are read; the return value
    // is unused.
    card.getParameterPanel();
    // Maps each option item to the name its parameter element carries in XML.
    optionNames = card.getOptionsMap();
    options = card.getOptionsInOrder();
  }

  public AbstractAlgorithmCard getCard() {
    return card;
  }

  public Element getRoot() {
    return root;
  }

  public void runAlgo(final NetworkSet nset) throws InvalidScriptException {
    try {
      card.setActiveNetworkSet(nset);
      // Steps always run in place on the given set; a card that cannot do so and copies by default
      // is refused rather than run on a copy.
      if (card.canWorkOnCopy()) {
        card.setWorkOnCopy(false);
      } else if (card.workOnCopyDefault()) {
        throw new InvalidScriptException(algoName, "cannot modify network in-place");
      }
      try {
        // Options are loaded after becomesVisible and before doRun, and becomesInvisible and
        // clearing the active set run even when loading or running fails.
        card.becomesVisible();
        loadOptions();
        if (!card.doRun()) {
          throw new InvalidScriptException(algoName, "failed");
        }
      } finally {
        card.becomesInvisible();
      }
    } finally {
      card.setActiveNetworkSet(null);
    }
  }

  /**
   * Indexes parameter children by name, a repeated name keeping the last one, and fails on any
   * other child tag. The respect-selection attribute is required, and any value other than "true",
   * ignoring case, sets it to false. Only active option items are loaded, so parameters for
   * inactive items are ignored.
   */
  @SuppressWarnings("unchecked")
  public void loadOptions() throws InvalidScriptException {
    final Map pMap = new HashMap();
    for (final Iterator it = XMLDocumentBuilder.getChildNodes(root).iterator(); it
        .hasNext();) {
      final Element child = (Element) it.next();
      if (child.getTagName().equals(PARAMETER)) {
        pMap.put(child.getAttribute(NAME), child);
      } else {
        throw new InvalidScriptException(algoName, "illegal tag " + child.getTagName());
      }
    }
    if (root.hasAttribute(SELECTION)) {
      card.setRespectSelection(Boolean.parseBoolean(root.getAttribute(SELECTION)));
    } else {
      throw new InvalidScriptException(algoName, "respect-selection attribute missing");
    }
    for (final Iterator it = options.iterator(); it.hasNext();) {
      final CaldeniaOptionItem item = (CaldeniaOptionItem) it.next();
      if (item.isActive()) {
        loadOption(item, pMap);
      }
    }
  }

  /**
   * An active item fails when its parameter is absent, when its deserializer returns null, or when
   * the item rejects the value.
   */
  private void loadOption(final CaldeniaOptionItem item, final Map pMap)
      throws InvalidScriptException {
    final String name = (String) optionNames.get(item);
    if (!pMap.containsKey(name)) {
      throw new InvalidScriptException(algoName, name, "missing parameter");
    }
    final Element child = (Element) pMap.get(name);
    final Object value = item.getDeSerializer().loadFromXML(child);
    if (value == null) {
      throw new InvalidScriptException(algoName, name, "illegal value");
    }
    if (!item.setValue(value)) {
      throw new InvalidScriptException(algoName, name, "cannot set value " + value);
    }
  }

  /**
   * Replaces the element's contents with the card's current state in the card's option order,
   * skipping inactive items; a null active value aborts midway and leaves the element partly
   * rebuilt.
   */
  public void storeOptions() throws InvalidScriptException {
    // clear old stored parameters
    while (root.hasChildNodes()) {
      root.removeChild(root.getFirstChild());
    }
    // store all parameters
    root.setAttribute(SELECTION, "" + card.isRespectSelection());
    for (final Iterator it = options.iterator(); it.hasNext();) {
      final CaldeniaOptionItem item = (CaldeniaOptionItem) it.next();
      if (item.isActive()) {
        root.appendChild(storeOption(item));
      }
    }
  }

  private Element storeOption(final CaldeniaOptionItem item)
      throws InvalidScriptException {
    final String name = (String) optionNames.get(item);
    final Object value = item.getValue();
    if (value == null) {
      throw new InvalidScriptException(algoName, name, "cannot store null parameter");
    }
    final Element child = document.createElement(PARAMETER);
    child.setAttribute(NAME, name);
    item.getDeSerializer().storeToXML(child, value);
    return child;
  }

}
