package de.caldenia.gui.util;

import de.caldenia.analysis.gui.tab.SimpleComboBoxModel;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.DefaultAttributeFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * model for a combo box where one can select between all attributes from one
 * <code>AttributeStructureManager</code>, such as <code>Network</code>,
 * <code>NetworkSet</code> or <code>EdgeSet</code>. This class provides
 * functions for updating the attribute list if the contents of the
 * <code>AttributeStructureManager</code> change. It caches the
 * <code>AttributeFactory</code> objects per attribute name, so that it can
 * restore the selection after such an update.
 * 
 */
public abstract class AbstractAttributeStructureComboBoxModel extends SimpleComboBoxModel {

  /**
   * Indexed by AttributeType ordinal. Its length is always the number of types. A true entry means
   * attributes of that type are listed.
   */
  private final boolean[] typeFilter;

  /**
   * A map from attribute names to their {@link AttributeFactory} objects. We
   * need them for restoring the selection.
   */
  private final Map cachedAttributeFactories = new HashMap();

  /**
   * Listed before the common attributes on every fill, in insertion order.
   */
  private final List extraAttributes = new ArrayList();

  /**
   * Creates a new <code>AbstractAttributeStructureComboBoxModel</code> accepting
   * the given attribute types.
   * 
   * @param types
   *          all attribute types that shall be added to this box
   */
  public AbstractAttributeStructureComboBoxModel(AttributeType... types) {
    this(getFilter(types));
  }

  /**
   * An empty argument list yields an all-false filter, so no attribute passes. Duplicate types are
   * harmless.
   */
  private static boolean[] getFilter(AttributeType... types) {
    boolean[] filter = new boolean[AttributeType.values().length];
    for (AttributeType type : types) {
      filter[type.ordinal()] = true;
    }
    return filter;
  }

  /**
   * Returns all currently filtered {@link AttributeType}s.
   * 
   * @return a list of all {@link AttributeType}s that are accepted by this
   *         model
   */
  public ArrayList getFilteredTypes() {
    ArrayList list = new ArrayList(AttributeType.values().length);
    for (AttributeType t : AttributeType.values()) {
      if (typeFilter[t.ordinal()]) {
        list.add(t);
      }
    }
    return list;
  }

  /**
   * Creates a new <code>AbstractAttributeStructureComboBoxModel</code> from a
   * given <code>AttributeCategory</code>.
   * 
   * @param category
   *          enum value for set categories for filtering
   */
  public AbstractAttributeStructureComboBoxModel(AttributeCategory category) {
    this(getFilter(category));
  }

  /**
   * Marks every type the category contains, so the result always covers the whole enum.
   */
  private static boolean[] getFilter(AttributeCategory category) {
    boolean[] filter = new boolean[AttributeType.values().length];
    for (AttributeType type : AttributeType.values()) {
      if (category.contains(type)) {
        filter[type.ordinal()] = true;
      }
    }
    return filter;
  }

  private AbstractAttributeStructureComboBoxModel(boolean[] typeFilter) {
    this.typeFilter = typeFilter;
  }

  /**
   * Adds an extra {@link AttributeFactory} item to this model.
   * 
   * @param factory
   *          the factory
   */
  public void addExtraAttribute(AttributeFactory factory) {
    // Takes effect only at the next update, because fillBox copies this list into items.
    this.extraAttributes.add(factory);
  }

  protected abstract AttributeStructureManager getAttributeManager(Network network);

  protected abstract Set getCommonAttributes(NetworkSet networks);

  /**
   * Use this method to update the contents of this model without changing the
   * current selection.
   * 
   * @param networks
   *          a set of all relevant <code>Network</code>s
   */
  public void update(NetworkSet networks) {
    // Keeps the selected object itself, not its name. Reselection works because fillBox reuses the
    // cached factory when an attribute keeps its name and type.
    final AttributeFactory af = (AttributeFactory) getSelectedItem();
    // Clearing first means an empty network set leaves the box empty.
    items.clear();
    fillBox(networks);
    setSelectedItem(af);
  }

  private void fillBox(NetworkSet networks) {
    // An empty set fires fireContentsChanged before returning, so listeners are told that items
    // were cleared.
    if (networks.isEmpty()) {
      fireContentsChanged();
      return;
    }
    items.addAll(extraAttributes);
    Set commonAttributes = getCommonAttributes(networks);
    // Drops cached factories for names no longer common to all networks, so the cache never
    // outgrows the current attributes.
    cachedAttributeFactories.keySet().retainAll(commonAttributes);
    // Types and scope come from the first network only. Common attributes are assumed to have the
    // same type in every network.
    AttributeStructureManager amanager = getAttributeManager(networks.getNetwork(0));
    for (String attributeName : (Set<String>) commonAttributes) {
      if (isValid(amanager, attributeName)) {
        AttributeType type = amanager.getAttribute(attributeName).getType();
        // A new factory is built only when none is cached or the type changed. Otherwise the old
        // instance is kept, so selection identity survives updates.
        if (!cachedAttributeFactories.containsKey(attributeName)
            || ((AttributeFactory) cachedAttributeFactories.get(attributeName)).getType() != type) {
          cachedAttributeFactories.put(attributeName, new DefaultAttributeFactory(attributeName,
              type, amanager.getScope()));
        }
        items.add(cachedAttributeFactories.get(attributeName));
      } else {
        // A filtered-out or missing attribute loses its cached factory, so if it returns later it
        // gets a new instance.
        cachedAttributeFactories.remove(attributeName);
      }
    }
    fireContentsChanged();
  }

  private boolean isValid(AttributeStructureManager amanager, String attributeName) {
    // A name the manager does not know (null structure) is rejected rather than dereferenced.
    AttributeStructure attributeStructure = amanager.getAttribute(attributeName);
    if (attributeStructure == null) {
      return false;
    }
    return typeFilter[attributeStructure.getType().ordinal()];
  }
  

  /**
   * Tries to set the selection of this box to the given attribute with the
   * given name with kind default.
   * 
   * @param name attribute name
   */
  public void selectAttributeByName(String name) {
    selectAttributeByName(name, "default");
  }

  /**
   * Tries to set the selection of this box to the given attribute with both the
   * given name and kind.
   * 
   * @param name 
   *            attribute name
   * @param kind
   *            the attribute kind
   * @return true if such an attribute exists
   */
  public boolean selectAttributeByName(String name, String kind) {
    // Searches extra attributes too, and the first factory matching both kind and name wins.
    // Returns false without touching the selection when nothing matches.
    for (AttributeFactory factory : (List<AttributeFactory>) items) {
      if (factory.getKind().equals(kind) && factory.getName().equals(name)) {
        setSelectedItem(factory);
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the list of currently selectable attributes.
   */
  public List getItems() {
    // An unmodifiable view, not a copy: it reflects later updates but cannot be changed through
    // it.
    return Collections.unmodifiableList(items);
  }
}
