/*
 * Hands the attribute deserializer its candidate list, read live from the owning box's model as
 * the unmodifiable list of currently selectable factories.
 */
package de.caldenia.gui.util;

import de.caldenia.gui.tabs.option.xml.AttributeDeSerializer;

import java.util.List;

class AttributeListDeSerializer extends AttributeDeSerializer {

  final AbstractAttributeStructureBox box;
  
  AttributeListDeSerializer(AbstractAttributeStructureBox box) {
    this.box = box;
  }

  @Override
  protected List getAttributeList() {
    return box.model.getItems();
  }

}
