package de.caldenia.io.graphml.attributes;

import de.caldenia.attributes.AttributeStructure;
import de.caldenia.base.Network;

import org.calderio.graphml.b.b;

/**
 * Maps GraphML keys of one scope to caldenia attributes and fills in their values.
 */
public interface ExtendedAttributeFactory {

    /**
     * scopeType must equal getScopeType(); AbstractAttributeFactory throws
     * IllegalArgumentException otherwise.
     */
    AttributeStructure defineAttribute(String id, int typeInGraphMLCode, int scopeType);

    void setValue(b item, AttributeStructure attribute, String value);

    void setNetwork(Network network);

    int getScopeType();

    /**
     * True means this factory ignores the key.
     */
    boolean isDenyKey(String id);
}
