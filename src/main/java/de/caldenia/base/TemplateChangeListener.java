/*
 * Single callback that receives each TemplateChangeEvent passed to a listener.
 */
package de.caldenia.base;

public interface TemplateChangeListener {
  void onTemplateChangeEvent(TemplateChangeEvent event);
}
