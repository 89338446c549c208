/*
 * Stores one value per ordered pair of q keys in a nested map: an outer map created by the
 * network's graph maps each source to a WeakHashMap from target to value. Single-pair reads and
 * writes go through getInternal and setInternal, and reads fall back to the default value when
 * nothing is stored. The matrix methods order rows and columns by the ID attribute's sorted array,
 * so index i means the same key in every matrix. The bulk setters wrap all their cell writes in
 * one manager PRE and POST event pair.
 */
package de.caldenia.attributes;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;

/**
 * The default implementation of a dyad attribute. It encapsulated the
 * generic methods provided in {@link AbstractAttribute} and wraps them into
 * more specific methods for dyadic values. Please keep in mind that all calls with
 * null nodes are invalid and will cause an {@link NullPointerException} in the
 * system.
 *
 */
class DefaultDyadAttribute extends AbstractAttribute implements DyadAttribute {

  private static final String INVALID_MATRIX = "invalid matrix";

  private static final String MISSING_KEY = "no keys given for attribute";

  /**
   * Outer map from source key to an inner Map of target to value. It is created for this attribute
   * in the constructor and released in disposeMap.
   */
  private final A_2 dataMap;

  private final DefaultDyadAttributeManager manager;

  private final Network network;

  /**
   * Supplies the sorted array that fixes the row and column order of every matrix method.
   */
  private final IDAttribute idAttribute;

  /**
   * Creates a new undefined Dyad attribute. It is initialized for the given DefaultDyadAttributeManager.
   */
  DefaultDyadAttribute(final DefaultDyadAttributeManager manager, final String name, final AttributeType type, final Object defaultValue) {
    super(manager, name, type, defaultValue, AttributeScope.DYAD);
    dataMap = manager.getNetwork().getGraph2D().createNodeMap();
    this.manager = manager;
    this.network = manager.getNetwork();
    this.idAttribute = network.getNodeAttributeManager().getIDAttribute();
  }

  @Override
  public DyadAttributeManager getManager() {
    // Returns null whenever the base class reports no manager; otherwise returns this field, which
    // has the narrower dyad manager type.
    if (super.getManager() == null) {
      return null;
    }
    return manager;
  }

  protected Object getInternal(final q source, final q target) {
    if ((source == null) || (target == null)) {
      throw new NullPointerException(MISSING_KEY);
    }
    @SuppressWarnings("unchecked")
    Map<q, Object> target2value = (Map<q, Object>) dataMap.get(source);
    // No inner map means nothing was ever stored for this source, so the pair reads as unset.
    if (target2value == null) {
      return null;
    }
    if (!target2value.containsKey(target)) {
      return null;
    }
    return target2value.get(target);
    
  }

  protected void setInternal(final q source, final q target, final Object value) {
    if ((source == null) || (target == null)) {
      throw new NullPointerException(MISSING_KEY);
    }
    // The inner map is created lazily on the first write for a source, which is why getInternal
    // must tolerate its absence.
    if (dataMap.get(source) == null) {
      dataMap.set(source, new WeakHashMap<q, Object>());
    }
    @SuppressWarnings("unchecked")
    Map<q, Object> target2value = (Map<q, Object>) dataMap.get(source);
    // Storing null removes the entry, so getInternal returns null and isDefault is true for that
    // pair again.
    if (value == null) {
      target2value.remove(target);
    } else {
      target2value.put(target, value);
    }
  }
  
  @Override
  public void set(final q source, final q target, final Object value) {
    checkRemoved();

    checkKey(source);
    checkKey(target);
    
    // The value is converted to the attribute's type before storage, and each single write fires
    // its own value event.
    setInternal(source, target, Helper4Attributes.convertTo(type, value));
    
    fireValueEvent();
  }

  @Override
  public boolean isDefault(final q source, final q target) {
    checkRemoved();
    checkKey(source);
    checkKey(target);
    return getInternal(source,target)== null;
  }
  
  @Override
  public Object get(final q source, final q target) {
    checkRemoved();
    checkKey(source);
    checkKey(target);
    final Object o = getInternal(source,target);
    // Unset pairs yield the default value, so get cannot tell an explicit value from the default;
    // isDefault makes that distinction.
    if (o == null) {
      return getDefaultValue();
    }
    return o;
  }

  @Override
  public String getString(final q source, final q target, final String none) {
    Object gotten = this.get(source, target);
    if (gotten != null) {
      return gotten.toString();
    }
    return none;
  }

  @Override
  public void set(final int[][] values) {
    q[] nodes = (q[]) idAttribute.getSortedArray();
    // The matrix must be square with one row and one column per entry of the sorted array. With 3
    // keys a 3x3 array is required, and values[1][2] is stored for the pair (nodes[1], nodes[2]).
    // The shape is checked before any write, so a wrong shape changes nothing.
    if(values.length != nodes.length) throw new IllegalArgumentException(INVALID_MATRIX);
    for(int i = 0; i < nodes.length; i++) {
      if(values[i].length != nodes.length) throw new IllegalArgumentException(INVALID_MATRIX);
    }
    manager.fireAttributeValuePreEvent();
    try {
      for(int i = 0; i < nodes.length; i++) {
        for(int j = 0; j < nodes.length; j++) {
          set(nodes[i],nodes[j],values[i][j]);
        }
      }
    } finally {
      // In finally so the POST event still pairs with the PRE event when a cell write throws
      // partway, which leaves the earlier cells written.
      manager.fireAttributeValuePostEvent();
    }
  }

  @Override
  public void set(final double[][] values) {
    q[] nodes = (q[]) idAttribute.getSortedArray();
    if(values.length != nodes.length) throw new IllegalArgumentException(INVALID_MATRIX);
    for(int i = 0; i < nodes.length; i++) {
      if(values[i].length != nodes.length) throw new IllegalArgumentException(INVALID_MATRIX);
    }
    manager.fireAttributeValuePreEvent();
    try {
      for(int i = 0; i < nodes.length; i++) {
        for(int j = 0; j < nodes.length; j++) {
          set(nodes[i],nodes[j],values[i][j]);
        }
      }
    } finally {
      manager.fireAttributeValuePostEvent();
    }
  }

  @Override
  public void set(final Object[][] values) {
    q[] nodes = (q[]) idAttribute.getSortedArray();
    if(values.length != nodes.length) throw new IllegalArgumentException(INVALID_MATRIX);
    for(int i = 0; i < nodes.length; i++) {
      if(values[i].length != nodes.length) throw new IllegalArgumentException(INVALID_MATRIX);
    }
    manager.fireAttributeValuePreEvent();
    try {
      for(int i = 0; i < nodes.length; i++) {
        for(int j = 0; j < nodes.length; j++) {
          set(nodes[i],nodes[j],values[i][j]);
        }
      }
    } finally {
      manager.fireAttributeValuePostEvent();
    }
  }

  @Override
  public Object[][] get() {
    q[] nodes = (q[]) idAttribute.getSortedArray();
    Object[][] result = new Object[nodes.length][nodes.length];
    for(int i = 0; i < nodes.length; i++) {
      for(int j = 0; j < nodes.length; j++) {
        // Cells without a stored value hold the default value.
        result[i][j] = get(nodes[i],nodes[j]);
      }
    }
    return result;
  }

  @Override
  public double[][] getDoubleMatrix() {
    // Only Decimal attributes are accepted. A null cell or an unparsable String becomes NaN, a
    // String such as "2.5" is parsed to 2.5, and a value of any other class leaves the cell at
    // 0.0.
    if(!type.equals(AttributeType.Decimal)) throw new ClassCastException("not a decimal attribute");
    q[] nodes = (q[]) idAttribute.getSortedArray();
    double[][] returnValues = new double[nodes.length][nodes.length];
    for (int x = 0; x < nodes.length; x++) {
      for (int y = 0; y < nodes.length; y++) {
        Object value = get(nodes[x], nodes[y]);
        if (value == null) {
          returnValues[x][y] = Double.NaN;
        } else if (value instanceof Double) {
          returnValues[x][y] = (Double) value;
        } else if (value instanceof String) {
          try {
            returnValues[x][y] = Double.parseDouble((String)value);
          } catch (NumberFormatException e) {
            returnValues[x][y] = Double.NaN;
          }
        }
      }
    }
    return returnValues;
  }

  @Override
  public double[][] getNumericMatrix() {
    // Works like getDoubleMatrix but also widens Integer values, so an Integer attribute with a
    // stored 4 gives 4.0.
    if(!(type.equals(AttributeType.Decimal) || type.equals(AttributeType.Integer))) throw new ClassCastException("not a numeric attribute");
    q[] nodes = (q[]) idAttribute.getSortedArray();
    double[][] returnValues = new double[nodes.length][nodes.length];
    for (int x = 0; x < nodes.length; x++) {
      for (int y = 0; y < nodes.length; y++) {
        Object value = get(nodes[x], nodes[y]);
        if (value == null) {
          returnValues[x][y] = Double.NaN;
        } else if (value instanceof Double) {
          returnValues[x][y] = (Double) value;
        } else if (value instanceof Integer) {
          returnValues[x][y] = (Integer) value;
        } else if (value instanceof String) {
          try {
            returnValues[x][y] = Double.parseDouble((String)value);
          } catch (NumberFormatException e) {
            returnValues[x][y] = Double.NaN;
          }
        }
      }
    }
    return returnValues;
  }

  @Override
  public Set getDistinctValues(boolean selectedItemsOnly) {
    Set<Object> test = new HashSet<Object>();
    AttributeManager man = network.getNodeAttributeManager();
    // When selectedItemsOnly is set, the selected items replace the full list. Every ordered pair
    // of the chosen items is visited, self-pairs included, so n items give n*n lookups collected
    // into one set.
    List items = man.getAllItems();
    if (selectedItemsOnly) items = man.getSelectedItems();
    for (Iterator it = items.iterator(); it.hasNext();) {
      q source = (q) it.next();
      for (Iterator it2 = items.iterator(); it2.hasNext();) {
        q target = (q) it2.next();
        test.add(get(source,target));
      }
    }
    return test;
  }

  @Override
  protected void disposeMap() {
    manager.getNetwork().getGraph2D().disposeNodeMap(dataMap);
  }

  protected Object getInternal(final Dyad key) {
    return getInternal(key.getSource(),key.getTarget());
  }
  
  protected void setInternal(final Dyad key, final Object value) {
    setInternal(key.getSource(),key.getTarget(),value);
  }
  
  /**
   * Bridges the base class's untyped key to the Dyad overloads; a key that is not a Dyad raises
   * ClassCastException.
   */
  @Override
  @SuppressWarnings("unchecked")
  protected void setInternal(final Object rawKey, final Object value) {
    setInternal((Dyad)rawKey,value);

  }

  @Override
  @SuppressWarnings("unchecked")
  protected Object getInternal(final Object rawKey) {
    return getInternal((Dyad)rawKey);
  }

}
