package de.caldenia.transformation;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract class for all merging algorithms.
 */
public abstract class AbstractMerge extends TransformationAlgorithm {


  /**
   * this map determines the options for the attributes during the merge.
   */
  protected Map options;

  /**
   * Filled in doTransformation from the options. compare walks it in the order the option map
   * yields its keys.
   */
  private ArrayList distinguishList; // this is a list of attributes that must be identical to be
                                     // merged (got the DISTINGUISH option).

  private List collectedAttributes; // names of the attributes which contain lists

  private String multiplicityAttribute; // name of multiplicity attribute

  private String collectSuffix; // suffix for names of collect attributes

  /**
   * merges the attribute values of the given items into the target item.
   * 
   * @param items the items to be merged
   * @param to the target item
   */
  protected void mergeAttributes(List items, Object to) {
    AttributeManager am = this.getAttributeManager(this.network);
    // Loops over a snapshot of the attribute list taken before any combine call. Requires options
    // to be non-null, which doTransformation ensures.
    List attributes = new ArrayList(am.getAttributes().size());
    attributes.addAll(am.getAttributes());

    for (Iterator iter = attributes.iterator(); iter.hasNext();) {
      AttributeInterface attr = (AttributeInterface) iter.next();
      // Attributes without an option, or with IGNORE, keep their current value on the target.
      if (this.options.containsKey(attr.getName())) {
        CombineOption copt = (CombineOption) this.options.get(attr.getName());
        if (copt != CombineOption.IGNORE) {
          copt.combine(items, to, attr, attr);
        }
      }
    }
  }

  /**
   * @param net the network from which to obtain the attributemanager.
   * @return the attribute manager whose attributes are merged
   */
  protected abstract AttributeManager getAttributeManager(Network net);

  /**
   * sets options to be used for constructing the attribute values of the new merged items. if this
   * is not set before the algorithm is run, an empty map is used.
   * 
   * @param options the options to use.
   */
  public final void setOptions(final Map options) {
    // Only the reference is stored. doTransformation later puts SUM and CAT_LISTS entries into
    // this same map, so the caller's map changes too.
    this.options = options;
  }

  /**
   * compares two items, taking into account only those attributes that have the DISTINGUISH option.
   * 
   * @param o1 first item.
   * @param o2 second item.
   * @return 0 if they are equal, a negative value if o1 < o2, a positive value if o1 > o2.
   */
  protected int compare(Object o1, Object o2) {
    for (Iterator it = this.distinguishList.iterator(); it.hasNext();) {
      AttributeInterface att = (AttributeInterface) it.next();
      // All values of one DISTINGUISH attribute must be mutually Comparable. With no DISTINGUISH
      // attributes every pair compares equal, so all items form one class.
      Comparable c1 = (Comparable) att.get(o1);
      Comparable c2 = (Comparable) att.get(o2);
      if (c1 == null) { // null is smaller than everything else, two nulls are equal
        if (c2 == null) {
          continue;
        } else {
          return -1;
        }
      }
      if (c2 == null) { // here c1 != null due to check above
        return 1;
      }
      int comparison = c1.compareTo(c2);
      if (comparison != 0) {
        return comparison;
      }
    }
    return 0;
  }

  /**
   * provides a comparator for the items. references the compare method.
   * 
   * @return a new comparator object.
   */
  protected Comparator getComparator() {
    // Delegates instead of repeating the logic, so an override of compare also governs sorting and
    // grouping in doMerge.
    return new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        return AbstractMerge.this.compare(o1, o2);
      }
    };
  }

  /**
   * sets name for multiplicity attribute.
   * 
   * @param string attribute name
   */
  public void setMultiplicityAttribute(String string) {
    this.multiplicityAttribute = string;

  }

  /**
   * sets the suffix for collect attributes.
   * 
   * @param string attribute name suffix
   */
  public void setCollectSuffix(String string) {
    this.collectSuffix = string;

  }

  /**
   * returns the names of all collect attributes
   * 
   * @return see description
   */
  public List getCollectedAttributes() {
    return this.collectedAttributes;
  }

  /**
   * returns the name of the multiplicity attribute
   * 
   * @return see description
   */
  public String getMultiplicityAttribute() {
    return this.multiplicityAttribute;
  }

  @Override
  protected final void doTransformation() {
    // initialize the options: if there are none, use an empty map.
    if (this.options == null) {
      this.options = new HashMap();
    }

    // initialize multiplicity attribute and collect attributes.
    if (this.multiplicityAttribute != null) {
      this.createMultiplicity(this.network, this.multiplicityAttribute);
    }
    if (this.collectSuffix != null) {
      this.collectedAttributes = this.createCollectAttributes(this.network, this.collectSuffix);
    } else {
      this.collectedAttributes = Collections.emptyList();
    }

    // read options
    this.distinguishList = new ArrayList();
    // Read after the multiplicity and collect attributes are set up. Those steps add only SUM and
    // CAT_LISTS entries, so they never enter the distinguish list.
    for (Iterator it = this.options.keySet().iterator(); it.hasNext();) {
      String name = (String) it.next();
      if (this.options.get(name) == CombineOption.DISTINGUISH) {
        // Each DISTINGUISH key must name an attribute of this manager, since compare calls get on
        // every entry of the list.
        this.distinguishList.add(this.getAttributeManager(this.network).getAttribute(name));
      }
    }
    this.doMerge();
  }

  /**
   * Creates a collect attribute for every attribute that is not a list attribute.
   * 
   * @param network the network
   * @param suffix suffix for name of collect attributes
   * @return list of names of new collect attributes
   */
  @SuppressWarnings("unchecked")
  private final List createCollectAttributes(Network network, String suffix) {
    AttributeManager am = this.getAttributeManager(network);
    // Copied because createAttribute below adds to the manager while this loop runs.
    List attributes = new ArrayList(am.getAttributes());
    ArrayList result = new ArrayList();

    for (Iterator iter = attributes.iterator(); iter.hasNext();) {
      AttributeInterface attr = (AttributeInterface) iter.next();
      if (!AttributeCategory.List.contains(attr.getType())) {
        String name = attr.getName();
        name += suffix;
        AttributeType type = attr.getType().getListOfType();
        // Skipped when a list attribute of that name and type already exists, or when the
        // attribute is DISTINGUISH. Skipped ones are not returned and get no CAT_LISTS option.
        // Example: attribute weight with suffix _c gives weight_c.
        if (!(am.isAttribute(name) && ((AttributeInterface) am.getAttribute(name)).getType() == type)
            && this.options.get(attr.getName()) != CombineOption.DISTINGUISH) {
          AttributeInterface listAttr = (AttributeInterface) am.createAttribute(name, type);
          result.add(listAttr.getName());
          this.options.put(listAttr.getName(), CombineOption.CAT_LISTS);

          for (Iterator itr = am.getAllItems().iterator(); itr.hasNext();) {
            Object item = itr.next();

            Object value = attr.get(item);

            // only non-null values are added to the list
            ArrayList list = new ArrayList(1);

            if (value != null) {
              list.add(value);
            }

            listAttr.set(item, list);
          }
        }
      }
    }
    return result;
  }

  /**
   * Creates multiplicity attribute if there isn't one already. Sets the option for the
   * multiplicity attribute to sum.
   * 
   * @param net the network
   * @param attr the target multiplicity attribute
   */
  private final void createMultiplicity(Network net, String attr) {
    // add multiplicity attribute
    AttributeManager am = this.getAttributeManager(net);
    if (!(am.isAttribute(attr) && AttributeCategory.Number.contains(((AttributeInterface) am
        .getAttribute(attr)).getType()))) {
      // With a default of 1 every item counts once, so after SUM a merged item holds the number of
      // items it absorbed, e.g. 3. An existing numeric attribute is kept with its current values.
      am.createAttribute(attr, AttributeType.Integer, Integer.valueOf(1));
    }

    this.options.put(attr, CombineOption.SUM);
  }

  /**
   * This method partitions the items into classes of equal items and then hands these classes to
   * the doMerge method that merges them. The equality of two items is determined by the comparator
   * that is returned by the method getComparator. The getItems method is used to get a list of all
   * items (see this methods for more details).
   * 
   * @see #doMerge(List)
   * @see #getItems()
   * @see #getComparator()
   */
  protected void doMerge() {
    Comparator c = this.getComparator();
    ArrayList items = this.getItems();
    // Sorting puts equal items next to each other, so one pass finds every class. The list from
    // getItems is sorted in place.
    Collections.sort(items, c);
    List l = new ArrayList();
    Object first = null;
    for (Iterator it = items.iterator(); it.hasNext();) {
      Object curr = it.next();
      if (first != null) { // if this class has ended
        if (c.compare(curr, first) != 0) { // with this item
          // The same list object is cleared and reused afterwards, so doMerge(List) must not keep
          // a reference to it.
          this.doMerge(l); // merge it
          l.clear(); // and clear up for next run
        }
      }
      first = curr;
      l.add(first);
    }
    // With no items at all, doMerge(List) is never called.
    if (!l.isEmpty()) {
      this.doMerge(l); // merge last items
    }
  }

  /**
   * returns all the items that are to be considered in the merge procedure.
   * 
   * @return all items to be merged.
   */
  protected abstract ArrayList getItems();

  /**
   * each subclass has to implement this method. it does the merging task and gets called on a list
   * of items that are to be merged.
   * 
   * @param items items to be merged.
   */
  protected abstract void doMerge(List items);
}
