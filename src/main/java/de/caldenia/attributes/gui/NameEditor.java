/*
 * Name-column editor that, each time editing starts, has its NameOptionItem re-check the name that
 * OptionEditor has just loaded into it.
 */
package de.caldenia.attributes.gui;

import de.caldenia.attributes.gui.AttributeConfigTableModel.AttributeProperty;
import de.caldenia.gui.tabs.CaldeniaOptionItem;

class NameEditor extends OptionEditor {

  NameEditor(AttributeConfigTable owner, CaldeniaOptionItem editor) {
    super(owner, editor);
  }

  @Override
  protected void configureEditor(AttributeProperty property) {
    ((NameOptionItem) editor).checkValue();
  }
}
