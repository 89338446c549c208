/*
 * Callback that receives the ID attribute once it has been initialized.
 */
package de.caldenia.attributes;

public interface IDAttributeInitializedListener {

    public abstract void initialized(IDAttribute idAttribute);

}
