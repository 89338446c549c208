package de.caldenia.attributes;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;

import java.util.Iterator;

import javax.swing.JOptionPane;

import org.calderio.graphml.h.q;

/**
 * This is the default implementation of a dyad attribute manager. Please note
 * that this manager returns {@link DefaultDyadAttribute} instances to the using
 * application.
 * 
 */
public class DefaultDyadAttributeManager extends AbstractAttributeManager implements DyadAttributeManager {

  /**
   * Creates a new default {@link DyadAttributeManager} bound to the given
   * Network.
   * 
   * @param network
   *          the Network
   */
  public DefaultDyadAttributeManager(final Network network) {
    super(network);
  }

  /* (non-Javadoc)
   * @see de.caldenia.attributes.AbstractAttributeManager#getScope()
   */
  @Override
  public AttributeScope getScope() {
    return AttributeScope.DYAD;
  }

  /* (non-Javadoc)
   * @see de.caldenia.attributes.AbstractAttributeStructureManager#createAttributeSpecific(java.lang.String, de.caldenia.attributes.AttributeStructure.AttributeType, java.lang.Object)
   */
  @Override
  protected DyadAttribute createAttributeSpecific(final String name, final AttributeType type, final Object defaultValue) {
    return new DefaultDyadAttribute(this, name, type, defaultValue);
  }
  
  /**
   * Initializes the node ids; if they are damaged, all dyad attributes are
   * discarded and the user is informed.
   */
  public void initialize() {
    // The matrix methods and node IDs rely on these IDs, so they are initialized before any dyad
    // data is used.
    IDAttribute idAttribute = getNetwork().getNodeAttributeManager().getIDAttribute();
    idAttribute.initialize();
    // Attributes are dropped only if some exist. A network without dyad attributes gets no dialog.
    if (!idAttribute.wasSet() && !getAllAttributesInternal().isEmpty()) {
      clear();
      JOptionPane.showMessageDialog(null, "the internal caldenia node ids of this network are damaged. all dyad attributes had to be discarded.", "dyad attributes discarded", JOptionPane.ERROR_MESSAGE);
    }
  }

  @Override
  public Iterable getItemsIterator() {
    return new Iterable() {
      public Iterator iterator() {
        // A fresh DyadIterator over the current node array is built on each iterator() call, so
        // later graph changes are seen.
        return new DyadIterator(net.getGraph2D().getNodeArray());
      }
    };
  }
  
  @Override
  public Iterable getSelectedItemsIterator() {
    // The selection is captured once, when this method is called. Later selection changes are not
    // reflected by the returned Iterable.
    final q[] selectedNodes = (q[]) (getNetwork().getNodeAttributeManager().getSelectedItems().toArray(new q[0]));
    return new Iterable() {
      public Iterator iterator() {
        return new DyadIterator(selectedNodes);
      }
    };
  }

  @Override
  public int getItemsCount() {
    // Counts ordered pairs including self-pairs. Example: 5 nodes give 25.
    int nodeCount = net.nodeCount();
    return nodeCount * nodeCount;
  }

  @Override
  public DummyDyadAttribute createDummyAttribute() {
    return new DummyDyadAttribute(net);
  }
}
