/*
 * A node attribute combo box that keeps one remembered attribute per network set. Values saved
 * with storeValue under the active set are selected again whenever that set becomes active.
 */
package de.caldenia.gui.util;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AttributeFactory;

import java.util.HashMap;

public class MemorizableNodeAttributeComboBox extends NodeAttributeComboBox {

  private NetworkSet activeSet;
  private final HashMap attributeMap = new HashMap();

  public MemorizableNodeAttributeComboBox(final boolean withUniform, final AttributeType... types) {
    super(withUniform, types);
  }

  public MemorizableNodeAttributeComboBox(final boolean withUniform, final AttributeCategory category) {
    super(withUniform, category);
  }

  @Override
  public void setActiveNetworkSet(final NetworkSet activeSet) {
    super.setActiveNetworkSet(activeSet);
    this.activeSet = activeSet;
    // The restore runs only after the superclass has taken the new set, so it is the last
    // selection change made here, and setValue's boolean result is dropped. A null set clears
    // activeSet, and storeValue then ignores every call until a set is active again.
    if (activeSet != null && this.attributeMap.get(activeSet) != null) {
      super.setValue((AttributeFactory) this.attributeMap.get(activeSet));
    }
  }

  public void storeValue(final AttributeFactory af) {
    if (this.activeSet != null) {
      this.attributeMap.put(this.activeSet, af);
    }
  }
  
}
