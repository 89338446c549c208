package de.caldenia.operations.algorithms;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeValueManager;

import java.util.Iterator;
import java.util.List;

public class ListToAttribute {
    
    private Attribute m_sourceAttrInterface;
    private String namePrefix;
    
    /**
     * sets the source attribute
     * @param srcAttrInterface src attribute to be used
     */
    public final void setSrcAttrInterface(Attribute srcAttrInterface) {
        m_sourceAttrInterface = srcAttrInterface;
    }
    
    public void setNamePrefix(String prefix) {
        namePrefix = prefix;
    }

    /**
     * removes the attribute that have been buffered as input
     */
    protected final void clear() {
        m_sourceAttrInterface = null;
    }
    
    /**
     * splits a list attribute up into several normal attributes
     * each resulting attribute contains the n-th element of the source list attribute
     */
    public void runOperation() {
        final AttributeType type = m_sourceAttrInterface.getType();
        // Types other than the three list types end the operation without any change.
        if (type != AttributeType.TextList && type != AttributeType.IntegerList && type != AttributeType.DecimalList) return;
        // step 1: calculate how many items the source list has
        int maxSize = 0;
        for(Object item : m_sourceAttrInterface.getItemsIterator()) {
            List list = m_sourceAttrInterface.getList(item);
            maxSize = Math.max(maxSize, list == null ? 0 : list.size());
        }
        // With only empty or null lists nothing is created and the source stays set.
        if(maxSize == 0) return;
        // step 2: create attributes
        AttributeValueManager mgr = m_sourceAttrInterface.getManager();
        mgr.fireAttributeStructurePreEvent();
        try {
            for(int ii = 0; ii < maxSize; ii++) {
                // Names are prefix plus index, e.g. prefix "x" with a longest list of 3 gives x0,
                // x1 and x2, each of the list's base type.
                mgr.createAttribute(namePrefix + ii, type.getBaseType());
            }
            for(Object elem : m_sourceAttrInterface.getItemsIterator()) {
                List list = m_sourceAttrInterface.getList(elem);
                if(list != null) {
                    int ii = 0;
                    for(Iterator lIt = list.iterator(); lIt.hasNext(); ) {
                        Object listElem = lIt.next();
                        // Shorter lists leave the higher-index attributes unset for that item.
                        Attribute dest = (Attribute)mgr.getAttribute(namePrefix + ii++);
                        dest.set(elem, listElem);
                    }
                }
            }
        } finally {
            // Post event and clearing happen even on failure, so the source must be set again
            // before another run.
            mgr.fireAttributeStructurePostEvent();
            this.clear();
        }
    }
}
