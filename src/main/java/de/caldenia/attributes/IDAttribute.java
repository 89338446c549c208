package de.caldenia.attributes;

import de.caldenia.base.Mediator;

import java.util.Comparator;
import java.util.SortedSet;

import org.calderio.graphml.h.b;

/**
 * Methods of manager for the indexed lists in nodes and edges in the network.
 * 
 * 
 */
public interface IDAttribute extends AttributeInterface {

    /**
     * Visibility follows Mediator.DEVEL_MODE.
     */
    public static final boolean IS_VISIBLE = Mediator.DEVEL_MODE; 

    /**
     * EdgeIDAttribute builds the sorted array from this set, so both share one order.
     */
    public SortedSet getSortedItems();
	
	public Object[] getSortedArray();

	public Comparator getIDComparator();

	@Override
	boolean isWriteable();

	@Deprecated
    boolean setFrom(b sourceMap);
	
	/**
	 * For edges, -1 when the item does not belong to the network's graph.
	 */
	@Deprecated
	int getPosition(Object item);

	void initialize();

	/**
	 * add listener
	 */
	void addInitializeListener(IDAttributeInitializedListener idInitializedListener);

	/**
	 * remove listener
	 */
	void removeInitializeListener(IDAttributeInitializedListener idInitializedListener);

    @Override
    void set(b sourceMap);

    /**
     * @return true if it was sucessfully set
     */
    boolean wasSet();

    /**
     * @return true if it was sucessfully set
     */
    boolean setFrom(Attribute attribute);
}
