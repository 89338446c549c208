/*
 * Gives each node or edge an integer id that callers can read but not change. When a graph event
 * reports a new item, handleGraphEvent takes the next value from a 1-based counter and stores it.
 * Items sit in a TreeSet ordered by their stored id, and callers see a read-only view of that set.
 * Before initialize is called, setFrom can replace all ids once from another attribute, and it
 * moves the counter past the highest id it copied. initialize notifies the queued listeners a
 * single time.
 */
package de.caldenia.attributes;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.l;
import org.calderio.graphml.h.o;

/**
 * Attribute that stores an id for each object (item), See {@link IDAttribute}.
 * 
 */
abstract class AbstractIDAttribute extends NodeEdgeAttribute implements IDAttribute, o {

  public static final boolean IS_VISIBLE = Mediator.DEVEL_MODE;

  private final static String ID_ATTRIBUTE_NAME = "caldenia_internal_id";
  private final static String SET_TWICE = "cannot set ID twice, or after initialization";
  private final static String CANNOT_MODIFY = "cannot modify the id attribute";
  private final static String DESCRIPTION = "the internal id (visible in DEVEL_MODE only!)";

  protected final NodeEdgeAttributeManager manager;

  private final Network net;
  private final Comparator comparator;
  private final TreeSet allItems;
  private final SortedSet allItemsRO;
  /**
   * Only ever grows: getNextID increments it and setFrom raises it to one past the largest copied
   * id, so fresh ids do not collide with existing ones.
   */
  private int nextID = 1; // id values for enumeration items are 1-based
  private boolean wasSet;
  private boolean initialized;
  /**
   * Set to null by initialize; the add and remove methods check `initialized` or null before
   * touching it.
   */
  private List initListeners = new LinkedList();

  @Deprecated
  public static final String NAME = "id";

  /**
   * Create a new ID attribute ("caldenia_internal_id").
   */
  AbstractIDAttribute(NodeEdgeAttributeManager nem, b idMap, AttributeScope scope) {
    super(nem, idMap, ID_ATTRIBUTE_NAME, AttributeType.Integer, null, scope);
    manager = nem;
    net = manager.getNetwork();
    // Calls the superclass directly because this class's own setDescription throws.
    super.setDescription(DESCRIPTION);

    comparator = new Comparator() {
      public int compare(Object o1, Object o2) {
        // The ordering reads ids from the map each time, so an item's id must be stored before it
        // enters allItems and must not change while it is inside.
        return map.getInt(o1) - map.getInt(o2);
      }
    };
    allItems = new TreeSet(comparator);
    allItemsRO = Collections.unmodifiableSortedSet(allItems);

    // Precondition: the attribute is created while the graph is still empty, so every item later
    // arrives through a graph event.
    assert net.getGraph2D().N() == 0;
  }

  public abstract void onGraphEvent(l arg0);

  protected void handleGraphEvent(l evt) {
    Object item = evt.b();
    switch (evt.a()) {
      case 0:
      // Codes 0 and 1 get a new id through super.set, which skips this class's throwing set
      // override. They then fall through so the item is also registered.
      case 1:
        // assign a fresh id to the new item
        super.set(item, getNextID());
        // drop through
      case 6:
      // Codes 6 and 7 only register the item and keep whatever id it already has.
      case 7:
        // register the item
        allItems.add(item);
        break;
      case 3:
      // Removal finds the item through the id comparator, so the item's id must still be readable
      // from the map at this point.
      case 5:
        // unregister the item
        allItems.remove(item);
        break;
    }
  }

  /**
   * @return a SortedSet (read-only) of all annotated items.
   */
  public SortedSet getSortedItems() {
    // The same unmodifiable view is returned on every call, and it shows later additions and
    // removals.
    return allItemsRO;
  }

  /**
   * Returns a sorted array of all annotated items.
   */
  public abstract Object[] getSortedArray();

  /**
   * Returns a comparator that compares two items according to their ID.
   * 
   * @return comparator instance
   */
  public Comparator getIDComparator() {
    return comparator;
  }

  // /////////////////////////////////////////////////////////////////////////
  // Overridden Methods
  // /////////////////////////////////////////////////////////////////////////

  @Override
  public boolean isWriteable() {
    return false;
  }

  // /////////////////////////////////////////////////////////////////////////
  // Listener
  // /////////////////////////////////////////////////////////////////////////

  public void initialize() {
    // Running initialize a second time has no effect. Once it has run, setFrom refuses to work.
    if (initialized) {
      return;
    }
    initialized = true;
    for (Iterator it = initListeners.iterator(); it.hasNext();) {
      ((IDAttributeInitializedListener)it.next()).initialized(this);
    }
    // After this line, new listeners are called at once and removals do nothing.
    initListeners = null;
  }

  public void addInitializeListener(IDAttributeInitializedListener l) {
    if (initialized) {
      l.initialized(this);
    } else {
      initListeners.add(l);
    }
  }

  public void removeInitializeListener(IDAttributeInitializedListener l) {
    if (initListeners != null) {
      initListeners.remove(l);
    }
  }

  // /////////////////////////////////////////////////////////////////////////
  // auxiliary methods
  // /////////////////////////////////////////////////////////////////////////

  /**
   * Returns the next id (the first id is 1).
   */
  private int getNextID() {
    // Post-increment, so the first call returns 1, the next returns 2, and so on.
    return nextID++;
  }

  /**
   * tries to find a free name in this form: caldenia_internal_id, caldenia_internal_id_2,
   * caldenia_internal_id_3, ...
   */
  void rename() {
    String name = ID_ATTRIBUTE_NAME; //$NON-NLS-1$
    int i = 1;

    // If caldenia_internal_id and caldenia_internal_id_2 are taken, the name becomes
    // caldenia_internal_id_3. Outside DEVEL_MODE setName ignores the result.
    while (manager.isAttribute(name)) {
      i++;
      name = ID_ATTRIBUTE_NAME + "_" + i; //$NON-NLS-1$
    }
    setName(name);
  }

  /**
   * The name can only be changed in DEVEL_MODE; otherwise the call is ignored.
   */
  public void setName(String name) {
    if (Mediator.DEVEL_MODE) {
      super.setName(name);
    }
  }

  public boolean wasSet() {
    return wasSet;
  }

  public boolean setFrom(Attribute attr) {
    // A copy is allowed only once, and only before initialize.
    if (wasSet || initialized) {
      throw new UnsupportedOperationException(SET_TWICE);
    }
    if (attr == null) {
      return false;
    }
    if (attr == this) {
      return true;
    }

    Object[] arr = getSortedArray();

    Set ids = new HashSet();
    bt graph = net.getGraph2D();
    b tmp = scope == AttributeScope.NODE ? graph.createNodeMap() : graph.createEdgeMap();
    // highest starts at 1, so nextID is at least 2 afterwards. For copied values 3, 7 and 5,
    // nextID becomes 8.
    int elm, highest = 1;
    for (int i = 0; i < arr.length; i++) {
      elm = attr.getInt(arr[i]);
      // A repeated value, such as 2 appearing twice, makes the method return false. The temporary
      // map is disposed and no id has been changed yet.
      if (ids.contains(elm)) {
        disposeMap(tmp);
        return false;
      } else {
        ids.add(elm);
      }
      // Values are staged in the temporary map, so the attribute stays untouched until the whole
      // input has been checked for duplicates.
      tmp.setInt(arr[i], elm);
      if (elm > highest) {
        highest = elm;
      }
    }
    nextID = highest + 1;

    // The pre and post events wrap the bulk change, and the finally block fires the post event
    // even if the loop throws.
    manager.fireAttributeValuePreEvent();
    try {
      // The set is emptied before ids are rewritten, because items whose sort key changes inside a
      // TreeSet would be misplaced. Each item is added back once its new id is stored.
      allItems.clear();
      Object item;
      for (int i = 0; i < arr.length; i++) {
        item = arr[i];
        map.set(item, tmp.get(item));
        allItems.add(item);
      }
    } finally {
      manager.fireAttributeValuePostEvent();
    }

    disposeMap(tmp);
    wasSet = true;
    return true;
  }

  /**
   * @deprecated use setFrom(Attribute)
   */
  @Deprecated
  public boolean setFrom(b map) {
    return setFrom(new DataWeightMap(getManager(), AttributeType.Integer, map));
  }

  public void set(b map) {
    // Turns a false result, which comes from duplicate or null input, into an exception.
    if (!setFrom(map)) {
      throw new IllegalArgumentException("non-unique values for id");
    }
  }

  /**
   * Writes each item's 0-based index in the given array into ret. The third item gets 2, even
   * though ids start at 1.
   */
  public static void getPositionMap(Object[] sorted, b ret) {
    for (int i = 0; i < sorted.length; i++) {
      ret.setInt(sorted[i], i);
    }
  }

  @Deprecated
  public abstract int getPosition(Object item);

  // /////////////////////////////////////////////////////////////////////////
  // unsupported operations
  // /////////////////////////////////////////////////////////////////////////

  public void remove() {
    throw new UnsupportedOperationException("attempt to remove the ID attribute");
  }

  public void setType(AttributeType type) {
    throw new UnsupportedOperationException(CANNOT_MODIFY);
  }

  public void set(Object item, Object val) {
    throw new UnsupportedOperationException(CANNOT_MODIFY);
  }

  public void setBool(Object item, boolean val) {
    throw new UnsupportedOperationException(CANNOT_MODIFY);
  }

  public void setDouble(Object item, double val) {
    throw new UnsupportedOperationException(CANNOT_MODIFY);
  }

  public void setInt(Object item, int val) {
    throw new UnsupportedOperationException(CANNOT_MODIFY);
  }

  public void setDefaultValue(Object val) {
    throw new UnsupportedOperationException(CANNOT_MODIFY);
  }

  public void setDescription(String desc) {
    throw new UnsupportedOperationException(CANNOT_MODIFY);
  }

}
