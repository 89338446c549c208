package de.caldenia.gui.util;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;

import java.util.Set;

/**
 * model for a combo box where one can select between all attributes from one
 * <code>AttributeStructureManager</code>, such as <code>Network</code>,
 * <code>NetworkSet</code> or <code>EdgeSet</code>. The attribute manager and
 * the common attributes are taken from the owning box.
 *
 */
public final class AbstractAttributeStructureBoxModel extends AbstractAttributeStructureComboBoxModel {
  
  final AbstractAttributeStructureBox box;

  /**
   * Both constructors are package-private; the owning box creates its model.
   */
  AbstractAttributeStructureBoxModel(
      AbstractAttributeStructureBox box, AttributeCategory category) {
    super(category);
    this.box = box;
  }
  
  AbstractAttributeStructureBoxModel(
      AbstractAttributeStructureBox box, AttributeType... types) {
    super(types);
    this.box = box;
  }


  @Override
  protected AttributeStructureManager getAttributeManager(Network network) {
    return box.getAttributeManager(network);
  }
  
  @Override
  protected Set getCommonAttributes(NetworkSet networks) {
    return box.getCommonAttributes(networks);
  }
}
