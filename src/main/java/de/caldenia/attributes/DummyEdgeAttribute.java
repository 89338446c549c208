package de.caldenia.attributes;

import de.caldenia.base.Network;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;

/**
 * Surrogate for edge attributes.
 * The current implementation internally uses an edge map.
 */
public class DummyEdgeAttribute extends DummyAttribute {
    /**
     * The map belongs to the graph of the network passed in; dispose returns it to that same
     * graph.
     */
    private final h map;
    private final bt graph;

    public DummyEdgeAttribute(Network net) {
        graph = net.getGraph2D();
        map = graph.createEdgeMap();
    }

    /**
     * Returns the value stored for the given edge.
     */
    public Object get(d e) {
        return map.get(e);
    }

    /**
     * Stores a value for the given edge.
     */
    public void set(d e, Object value) {
        map.set(e, value);
    }
    
    /**
     * Disposes the internal edge map of the graph.
    **/
    @Override
    public void dispose() {
        graph.disposeEdgeMap(map);
    }

    /**
     * item must be of type d, else ClassCastException.
     */
    @Override
    public void set(Object item, Object value) {
        set((d)item, value);
    }

    @Override
    public Object get(Object item) {
        return get((d)item);
    }
}
