/*
 * Callback with one method that receives a changed name string.
 */
package de.caldenia.base;

public interface BundleNameChangeListener {
  public void nameChanged(String name);
}
