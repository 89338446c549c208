package de.caldenia.attributes;

import de.caldenia.base.Network;

import java.util.Map;
import java.util.WeakHashMap;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;

/**
 * Surrogate for dyad attributes that stores a value for each pair of nodes.
 * 
 */
public class DummyDyadAttribute extends DummyAttribute {
    private static final String MISSING_KEY = "no keys given for attribute";
    /**
     * One inner map per first key, keyed by the second key; a pair with nothing stored reads as
     * null.
     */
    private final A_2 dataMap;
    private final bt graph;

    public DummyDyadAttribute(Network net) {
        graph = net.getGraph2D();
        dataMap = graph.createNodeMap();
    }

    /**
     * @param key1 A node
     * @param key2 A second node
     * @return the attribute value between key1 and key2.
     */
    public Object get(q key1, q key2) {
        if (key1 == null || key2 == null) {
            throw new NullPointerException(MISSING_KEY);
        }
        // Nothing was ever set for key1, so return null without creating an inner map.
        if (dataMap.get(key1) == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Map<q, Object> map = (Map<q,Object>) dataMap.get(key1);
        if (!map.containsKey(key2)) {
            return null;
        }
        return map.get(key2);
    }

    /**
     * Stores a dyad value.
     * @param key1 A node
     * @param key2 a second node
     * @param value The value to be stored.
     */
    public void set(q key1, q key2, Object value) {
        if (key1 == null || key2 == null) {
            throw new NullPointerException(MISSING_KEY);
        }
        // Inner maps are created lazily, even when value is null. They are WeakHashMaps, so a pair
        // can disappear once its second key is not strongly referenced anywhere else.
        if (dataMap.get(key1) == null) {
            dataMap.set(key1, new WeakHashMap<q, Object>());
        }
        @SuppressWarnings("unchecked")
        Map<q, Object> map = (Map<q,Object>) dataMap.get(key1);
        // Setting null removes the pair, so a later get returns null, the same as for a pair never
        // set.
        if (value == null) {
            map.remove(key2);
        } else {
            map.put(key2, value);
        }
    }
    
    /**
     * Disposes the internal node map of the graph.
    **/
    @Override
    public void dispose() {
        graph.disposeNodeMap(dataMap);
    }
    
    /**
     * @see DummyDyadAttribute#get(q,q)
     */
    public Object get(Dyad dyad) {
        // Source is always the first key and target the second, so (a,b) and (b,a) hold separate
        // values.
        return get(dyad.getSource(), dyad.getTarget());
    }
    
    /**
     * @see DummyDyadAttribute#set(q,q,Object)
     */
    public void set(Dyad dyad, Object value) {
        set(dyad.getSource(), dyad.getTarget(), value);
    }

    /**
     * item1 must be a Dyad; anything else throws ClassCastException.
     */
    @Override
    public void set(Object item1, Object value) {
        set((Dyad)item1, value);
    }

    @Override
    public Object get(Object item) {
        return get((Dyad)item);
    }
}
