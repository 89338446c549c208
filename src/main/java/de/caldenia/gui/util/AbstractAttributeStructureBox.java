package de.caldenia.gui.util;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.NetworkSetAwareCaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Base of the attribute pickers: lists the attributes of one scope that all networks of the
 * active set have in common (filtered by type), optionally led by a "uniform" entry. The list
 * follows changes of the attributes.
 */
public abstract class AbstractAttributeStructureBox extends NetworkSetAwareCaldeniaOptionItem {

  /** kind of the uniform entry. */
  public static final String UNIFORM_KIND = "uniform";

  protected final AbstractAttributeStructureBoxModel model;

  /** the uniform entry (it resolves to no attribute), null if the box has none. */
  protected AttributeFactory uniform;

  protected final AttributeScope scope;

  private JComboBox box;

  public AbstractAttributeStructureBox(final AttributeScope scope, final boolean withUniform,
      final AttributeCategory category) {
    this.scope = scope;
    this.model = new AbstractAttributeStructureBoxModel(this, category);
    init(withUniform);
  }

  public AbstractAttributeStructureBox(final AttributeScope scope, final boolean withUniform,
      final AttributeType... types) {
    this.scope = scope;
    this.model = new AbstractAttributeStructureBoxModel(this, types);
    init(withUniform);
  }

  private void init(final boolean withUniform) {
    if (withUniform) {
      final List types = model.getFilteredTypes();
      final AttributeType type = types.contains(AttributeType.Decimal) || types.isEmpty()
          ? AttributeType.Decimal : (AttributeType) types.get(0);
      uniform = new AttributeFactory(UNIFORM_KIND, type, scope) {
        @Override
        public String getKind() {
          return UNIFORM_KIND;
        }

        @Override
        public Attribute getAttribute(final Network net) {
          return null;
        }
      };
      model.addExtraAttribute(uniform);
      model.setSelectedItem(uniform);
    } else {
      uniform = null;
    }
    box = createBox();
  }

  /**
   * @return the combo box (or other component) showing {@link #model}
   */
  protected abstract JComboBox createBox();

  @Override
  public JComponent getComponent() {
    return box;
  }

  /**
   * Adds an entry that is listed before the attributes (shown after the next update).
   */
  public void addExtraAttribute(final AttributeFactory factory) {
    model.addExtraAttribute(factory);
  }

  protected AttributeStructureManager getAttributeManager(final Network network) {
    return AttributeFactory.getAttributeManager(network, scope);
  }

  protected Set getCommonAttributes(final NetworkSet networks) {
    final Set names = networks.getCommonAttributes(scope);
    // the internal id (an attribute in development mode) is left out, as elsewhere by its name
    names.remove("caldenia_internal_id");
    return names;
  }

  /**
   * Stores the chosen attribute by kind, type and name; loading picks it from the current list.
   */
  public CaldeniaOptionItemDeSerializer getAttributeDeSerializer() {
    return new AttributeListDeSerializer(this);
  }

  /**
   * Refills the list from the networks of set; with no set the list stays as it is.
   */
  @Override
  protected void update(final NetworkSet set) {
    if (set != null) {
      model.update(set);
      if (model.getSelectedItem() == null && model.getSize() > 0) {
        model.setSelectedItem(model.getElementAt(0));
      }
      fireListenersValueChanged(false);
    }
  }

  @Override
  public void attributeStructureChanged(final NetworkSet set, final Network network,
      final AttributeScope changedScope) {
    if (changedScope == null || changedScope == scope) {
      update(set);
    }
  }

  @Override
  public boolean hasValue(final boolean validate) {
    return model.getSelectedItem() != null;
  }
}
