/*
 * Handles scope-3 GraphML keys that carry the dyad prefix: any other key is denied, matching keys
 * become dyad attributes without the prefix, and their values are decoded by
 * setDyadAttributeValue.
 */
package de.caldenia.io.graphml.attributes;

import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DyadAttribute;

import org.calderio.graphml.b.b;

public class DyadAttributeFactory extends AbstractAttributeFactory {

    public static final String DYAD_ATTRIBUTE_PREFIX = "caldenia.dyadAttribute.";

    @Override
    public int getScopeType() {
        return 3;
    }

    @Override
    public boolean isDenyKey(final String id) {
        return !id.startsWith(DYAD_ATTRIBUTE_PREFIX);
    }

    @Override
    public void setValue(final b item, final AttributeStructure attribute, final String value) {
        setDyadAttributeValue(item, (DyadAttribute) attribute, value);
    }

    @Override
    protected AttributeStructure defineAttribute(final String name, final AttributeType type) {
        // Strips the leading prefix, e.g. "caldenia.dyadAttribute.trust" becomes "trust", which
        // DyadAttributeProvider prefixes again on output.
        final String cleanedName = name.replaceFirst("^" + DYAD_ATTRIBUTE_PREFIX, "");
        return network.getDyadAttributeManager().createAttribute(cleanedName, type);
    }
}
