/*
 * Narrows the manager's dummy-attribute factory so it returns a dyad surrogate.
 */
package de.caldenia.attributes;

public interface DyadAttributeManager extends AttributeValueManager{

    @Override
    public DummyDyadAttribute createDummyAttribute();

}
