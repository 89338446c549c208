/*
 * Turns scope-2 GraphML keys into edge attributes and stores their values through
 * setAttributeValue, denying three caldenia keys.
 */
package de.caldenia.io.graphml.attributes;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.Arrays;
import java.util.List;

import org.calderio.graphml.b.b;

public class EdgeAttributeFactory extends AbstractAttributeFactory {

    /**
     * isDenyKey rejects these keys, so direction, confirmation and edge ID data never become
     * ordinary edge attributes; matching is exact and case-sensitive.
     */
    private static final List DENY_KEYS = Arrays.asList("caldenia.direction", "caldenia.confirmation", "caldenia.edgeID");

    @Override
    public int getScopeType() {
        return 2;
    }

    @Override
    public boolean isDenyKey(final String id) {
        return DENY_KEYS.contains(id);
    }

    @Override
    public void setValue(final b item, final AttributeStructure attribute, final String value) {
        setAttributeValue(item, (AttributeInterface) attribute, value);
    }

    @Override
    protected AttributeStructure defineAttribute(final String name, final AttributeType type) {
        return network.getEdgeAttributeManager().createAttribute(name, type);
    }
}
