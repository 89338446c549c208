package de.caldenia.gui.dialogs;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkSetEventListener;
import de.caldenia.base.TemplateChangeEvent;
import de.caldenia.base.TemplateChangeListener;
import de.caldenia.collections.ActiveNetworkDummySet;
import de.caldenia.collections.NetworkCollectionAdapter;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.window.CaldeniaWindow;
import de.caldenia.util.Lang;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.calderio.graphml.view.BaseLabel;

/**
 * Property sheet of the selected items (realizers) of the active network, or of the default
 * template when nothing is selected (template mode). The subclass names the items (nodes or
 * links), reads and writes their realizers and adds its own fields; this class holds the tabs
 * (general, label), the label attribute, font size and text colour of the labels, and the buttons
 * (apply, create template, close). The fields follow the selection while the dialog is open.
 */
public abstract class AbstractPropertyDialog extends ExtendedAbstractDialog implements TemplateChangeListener {

  private static final long serialVersionUID = 1L;

  private static final String NO_LABEL = "none";

  protected final Mediator m_mediator;

  /** True for the dialog (position fields); false where the sheet is embedded elsewhere. */
  protected final boolean m_inDialogMode;

  /** The attribute managers of the networks of the set, in the order of the set's networks. */
  protected ArrayList managerSet;

  private final NetworkSet networkSet;

  private final String caption;

  /** The selected items per attribute manager, as last read from the networks. */
  private ArrayList selectedItems;

  private boolean templateMode;

  private final NetworkSetEventListener selectionListener = new NetworkSetEventListener() {
    public void attributeValuesChanged(NetworkSet set, Network net, AttributeScope scope, String message) {
    }

    public void attributeStructureChanged(NetworkSet set, Network net, AttributeScope scope) {
    }

    public void selectionChanged(NetworkSet set, Network net, AttributeScope scope) {
      onSelectedItemsChange();
    }
  };

  private final NetworkCollectionAdapter networkListener = new NetworkCollectionAdapter() {
    @Override
    public void networkAdded(NetworkSet set, Network network) {
      onSelectedItemsChange();
    }

    @Override
    public void networkRemoved(NetworkSet set, Network network) {
      onSelectedItemsChange();
    }
  };

  public AbstractPropertyDialog(String id, String caption, CaldeniaWindow window) {
    super(id, caption, window);
    this.caption = caption;
    m_mediator = window.getMediator();
    m_inDialogMode = true;
    networkSet = ActiveNetworkDummySet.getInstance(m_mediator);
    setManagerSet(networkSet);

    addTab(Lang.getString("property.tab.general"));
    setPanelLayout(getTab(Lang.getString("property.tab.general")), createConstraints());
    createGeneralTab();
    addEndTab();

    addTab(Lang.getString("property.tab.label"));
    setPanelLayout(getTab(Lang.getString("property.tab.label")), createConstraints());
    addCombobox(Lang.getString("property.labelAttribute"), new String[0], "property.labelAttribute");
    addText(Lang.getString("property.fontSize"), "12", "property.fontSize");
    addColorchooser(Lang.getString("property.textColor"), Color.BLACK, "property.textColor");
    createLabelPositionItems();
    addChildSpecificComment();
    addEndTab();

    initDialog();
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosed(WindowEvent e) {
        networkSet.removeNetworkSetEventListener(selectionListener);
        networkSet.removeNetworkCollectionListener(networkListener);
        removeListener();
      }
    });
  }

  private static GridBagConstraints createConstraints() {
    final GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    return c;
  }

  @Override
  protected JComponent createDialogComponent() {
    return getTabPanel();
  }

  @Override
  protected JComponent createButtonComponent() {
    final JPanel pane = createEmptyButtonPane();
    applyButton = new JButton(Lang.getString("button.apply"));
    applyButton.addActionListener(e -> doApply());
    pane.add(applyButton);
    pane.add(javax.swing.Box.createHorizontalStrut(BUTTON_SPACING));
    final JButton template = new JButton(Lang.getString("property.createTemplate"));
    template.addActionListener(e -> doCreateTemplate());
    pane.add(template);
    pane.add(javax.swing.Box.createHorizontalStrut(BUTTON_SPACING));
    return createButtonPane(8, pane);
  }

  /** Lets the fields follow the selection and the active network. */
  protected void addApplayOnListener() {
    networkSet.addNetworkSetEventListener(selectionListener);
    networkSet.addNetworkCollectionListener(networkListener);
  }

  /** Reads the selected items of the networks again and shows their common properties. */
  protected void onSelectedItemsChange() {
    setManagerSet(networkSet);
    selectedItems = new ArrayList();
    int count = 0;
    if (managerSet != null) {
      for (final Object manager : managerSet) {
        final Collection items = ((AttributeManager) manager).getSelectedItems();
        selectedItems.add(items);
        count += items.size();
      }
    }
    templateMode = count == 0;
    setTitle(templateMode ? caption + " (" + Lang.getString("property.templateMode") + ")" : caption);
    final ArrayList realizers = getRealizers(selectedItems);
    updateGeneralItems(realizers);
    updateLabelItems(getLabelsForRealizer(realizers));
  }

  /** @return whether nothing is selected, so the dialog edits the default template */
  protected boolean isInTemplateMode() {
    return templateMode;
  }

  /** Applies the fields to the selected items, or in template mode makes them the template. */
  @Override
  protected void doApply() {
    if (isInTemplateMode()) {
      doCreateTemplate();
      return;
    }
    final ArrayList realizers = getRealizers(selectedItems);
    applyGeneralValues(realizers);
    applyLabelValues(getLabelsForRealizer(realizers));
    for (final Network network : networkSet.getNetworks()) {
      m_mediator.getBundle(network).setChanged();
    }
    m_mediator.updateViews();
  }

  @Override
  protected void doReset() {
    onSelectedItemsChange();
  }

  /** In template mode the dialog shows the new template. */
  public void onTemplateChangeEvent(TemplateChangeEvent event) {
    if (isInTemplateMode()) {
      onSelectedItemsChange();
    }
  }

  /**
   * Shows the label attribute of the networks and the font size and text colour the labels have
   * in common (an empty field where they differ).
   */
  protected void updateLabelItems(ArrayList labels) {
    final ArrayList names = new ArrayList();
    names.add(NO_LABEL);
    names.addAll(getCommonAttributes(networkSet));
    final javax.swing.JComboBox box = (javax.swing.JComboBox) getComponent("property.labelAttribute");
    box.setModel(new javax.swing.DefaultComboBoxModel(names.toArray()));
    String current = null;
    boolean same = true;
    if (managerSet != null) {
      for (final Object manager : managerSet) {
        final AttributeInterface label = ((AttributeManager) manager).getLabelAttribute();
        final String name = label == null ? NO_LABEL : label.getName();
        same &= current == null || current.equals(name);
        current = name;
      }
    }
    setValueDef("property.labelAttribute", same && current != null ? current : null);
    setUnused("property.labelAttribute", !same || current == null);

    Integer size = null;
    Color color = null;
    boolean sameSize = true;
    boolean sameColor = true;
    for (final Iterator it = allLabels(labels).iterator(); it.hasNext();) {
      final BaseLabel label = (BaseLabel) it.next();
      sameSize &= size == null || size.intValue() == label.getFontSize();
      sameColor &= color == null || color.equals(label.getTextColor());
      size = label.getFontSize();
      color = label.getTextColor();
    }
    setValueDef("property.fontSize", sameSize && size != null ? size.toString() : null);
    setUnused("property.fontSize", !sameSize);
    if (sameColor && color != null) {
      setValueDef("property.textColor", color);
    }
    setUnused("property.textColor", !sameColor);
  }

  /** Writes the label attribute, font size and text colour the user set. */
  protected void applyLabelValues(ArrayList labels) {
    if (!isUnused("property.labelAttribute") && managerSet != null && !isInTemplateMode()) {
      setDefault("property.labelAttribute");
      final String name = (String) getValue("property.labelAttribute");
      for (final Object manager : managerSet) {
        // Only a label attribute the user changed is set: setting it rewrites all labels.
        final AttributeInterface current = ((AttributeManager) manager).getLabelAttribute();
        if (name.equals(current == null ? NO_LABEL : current.getName())) {
          continue;
        }
        if (NO_LABEL.equals(name)) {
          ((AttributeManager) manager).setLabelAttribute((AttributeInterface) null);
        } else if (getAttribute(networkSet, name) != null) {
          ((AttributeManager) manager).setLabelAttribute(name);
        }
      }
    }
    Integer size = null;
    if (!isUnused("property.fontSize")) {
      try {
        size = Integer.valueOf(((String) getValue("property.fontSize")).trim());
        setDefault("property.fontSize");
      } catch (NumberFormatException e) {
        // no whole number: the font sizes stay as they are
      }
    }
    final boolean color = !isUnused("property.textColor");
    for (final Iterator it = allLabels(labels).iterator(); it.hasNext();) {
      final BaseLabel label = (BaseLabel) it.next();
      if (size != null && size.intValue() > 0) {
        label.setFontSize(size.intValue());
      }
      if (color) {
        label.setTextColor((Color) getValue("property.textColor"));
      }
    }
  }

  private static ArrayList allLabels(ArrayList labels) {
    final ArrayList all = new ArrayList();
    for (final Object list : labels) {
      for (final Object label : (Collection) list) {
        if (label != null) {
          all.add(label);
        }
      }
    }
    return all;
  }

  protected abstract void createGeneralTab();

  protected abstract void createLabelPositionItems();

  protected abstract void addChildSpecificComment();

  protected abstract void updateGeneralItems(ArrayList realizers);

  protected abstract void applyGeneralValues(ArrayList realizers);

  /** @return the realizers (a list per network) of the given items, or the template's */
  protected abstract ArrayList getRealizers(ArrayList items);

  protected abstract ArrayList getLabelsForRealizer(ArrayList realizers);

  protected abstract void setManagerSet(NetworkSet set);

  protected abstract void removeListener();

  /** Makes the field values a new template. */
  public abstract void doCreateTemplate();

  protected abstract Set getCommonAttributes(NetworkSet set);

  protected abstract AttributeInterface getAttribute(NetworkSet set, String name);
}
