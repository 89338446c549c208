/*
 * A Swing combo box over the owning box's attribute model, limited to one attribute scope and a
 * set of accepted types. The constructors pass the scope, the uniform option and the type filter
 * to the base, then build a tooltip that names the accepted types. Selection is read and written
 * through the model, and the optional uniform entry is recognised by identity.
 */
package de.caldenia.gui.util;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class AttributeStructureComboBox extends AbstractAttributeStructureBox {

  public AttributeStructureComboBox(final AttributeScope scope, final boolean withUniform, final AttributeType... types) {
    super(scope, withUniform, types);
    this.setToolTip();
  }
  
  public AttributeStructureComboBox(final AttributeScope scope, final boolean withUniform, final AttributeCategory category) {
    super(scope, withUniform, category);
    // The All and Simple categories get no generated tooltip; every other category gets one
    // listing its accepted types.
    if (category != AttributeCategory.All && category != AttributeCategory.Simple) {
      this.setToolTip();
    }
  }
  
  private void setToolTip() {
    // The first type gets no separator, the last gets " or " and the others ", ": three types T1,
    // T2, T3 give "any T1, T2 or T3 attribute", and a single type gives "any T1 attribute".
    final StringBuilder toolTip = new StringBuilder("any ");
    final ArrayList list = this.model.getFilteredTypes();
    for (int i = 0; i < list.size(); i++) {
      final AttributeType type = (AttributeType)list.get(i);
      if (i != 0 && i == list.size() -1) { // the last entry
        toolTip.append(" or ");
      } else if (i != 0) { // not the first entry
        toolTip.append(", ");
      }
      toolTip.append(type);
    }
    toolTip.append(" attribute");
    this.setToolTip(toolTip.toString());
  }
  
  @Override
  protected JComboBox createBox() {
    final JComboBox box = new JComboBox(this.model);
    // The combo box fires action events when its selection changes, so each choice reaches
    // editingStoppedListener.
    box.addActionListener(this.editingStoppedListener);
    return box;
  }

  @Override
  public AttributeFactory getValue() {
    return (AttributeFactory) this.model.getSelectedItem();
  }
  
  public boolean isValueUniform() {
    return this.model.getSelectedItem() == uniform;
  }

  public boolean setValue(final AttributeFactory af) {
    // The model is told to select af before membership is checked, so the call is made even when
    // the method then returns false.
    this.model.setSelectedItem(af);
    return this.model.getItems().contains(af);
  }
  
  /**
   * Sets the name of the selected attribute.
   * Note: attributes of a kind other than default won't be selected.
   * @param name
   *          the name
   */
  public void setValue(final String name) {
    // Only factories of kind "default" can match here, and the model's boolean result is dropped.
    this.model.selectAttributeByName(name);
  }

  @Override
  public CaldeniaOptionItemDeSerializer getDeSerializer() {
    return getAttributeDeSerializer();
  }

  @Override
  public boolean setValue(final Object val) {
    // A value that is not an AttributeFactory fails the cast with a ClassCastException, while null
    // passes the cast.
    return this.setValue((AttributeFactory)val);
  }

}
