package de.caldenia.attributes.gui;

import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.option.AbstractAttributeNameOptionItem;

import java.util.Set;

/**
 * Name field whose conflict check asks the table model instead of collecting names from networks.
 */
final class NameOptionItem extends AbstractAttributeNameOptionItem {

  NameOptionItem(AttributeConfigTable owner) {
    super(owner.attributeScope);
    this.owner = owner;
    // init() runs only after owner is assigned, so any call into isConflicting can reach the
    // table's model.
    init();
  }

  final AttributeConfigTable owner;

  @Override
  protected boolean isConflicting(String name) {
    // the table's model field is not yet set while the table's editors are built
    return ((AttributeConfigTableModel) owner.getModel()).isConflicting(name);
  }

  @Override
  protected void getAttributeNames(NetworkSet activeNetworkSet, Set<String> nameSet) {
    //empty since isConflicting is overriden above
  }

  @Override
  protected String getWarningText() {
    return "cannot use this name. an attribute with this name already exists";
  }

}
