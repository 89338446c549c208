/*
 * Builds a Swing editor for a list of attribute conditions and turns it into a ConditionFilter
 * that selection code runs against networks. Each Row pairs an attribute box with a filter editor,
 * and a change in the box is passed on to that row's filter. Filter edits and the all/any dropdown
 * reach this item's listeners through valueChangedProxy. getValue collects only the rows whose
 * filter has a value, setValue grows or shrinks the rows to fit a given filter, and the
 * deserializer writes and reads the same paired lists as "condition" elements. A ConditionFilter
 * must be prepared for a network before accept is called and cleaned up afterwards.
 */
package de.caldenia.selection.gui;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractCaldeniaOptionItem;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.ValueChangeListener;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.selection.ComplexSelectionFilter;
import de.caldenia.selection.match.AttributeMatcherFilter;
import de.caldenia.selection.match.ValueFilter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * A list of conditions on attribute values of one scope, each made of an attribute and an
 * {@link AttributeFilterOptionItem}, and whether all or any of them must hold. Its value is a
 * {@link ConditionFilter} (null while no condition is complete).
 */
public class ComplexSelectorOptionItem extends AbstractCaldeniaOptionItem {

  /**
   * These texts are both the dropdown's choices and what is written to the "combination" XML
   * attribute, so changing them changes how stored settings read back; any text other than ANY is
   * read as all.
   */
  private static final String ALL = "all conditions hold";
  private static final String ANY = "any condition holds";

  private final AttributeScope scope;
  private final DropdownOptionItem combination = new DropdownOptionItem(new String[] { ALL, ANY });
  private final List<Row> rows = new ArrayList<Row>();
  private final JPanel rowPanel = new JPanel(new GridLayout(0, 1, 0, 3));
  private final JPanel panel = new JPanel(new BorderLayout(0, 3));
  /**
   * Kept so rows added later get the same network set as the existing ones (see the Row
   * constructor).
   */
  private NetworkSet networkSet;

  public ComplexSelectorOptionItem(AttributeScope scope) {
    this.scope = scope;
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
    JButton add = new JButton("+");
    add.setToolTipText("add a condition");
    add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addRow();
      }
    });
    JButton remove = new JButton("-");
    remove.setToolTipText("remove the last condition");
    remove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // At least one row always stays, so the editor never becomes empty.
        if (rows.size() > 1) {
          removeLastRow();
        }
      }
    });
    buttons.add(combination.getComponent());
    buttons.add(add);
    buttons.add(remove);
    combination.addValueChangeListener(valueChangedProxy);
    // the rows keep their height at the top of the item
    JPanel top = new JPanel(new BorderLayout(0, 3));
    top.add(buttons, BorderLayout.NORTH);
    top.add(rowPanel, BorderLayout.CENTER);
    panel.add(top, BorderLayout.NORTH);
    addRow();
  }

  private Row addRow() {
    Row row = new Row();
    rows.add(row);
    rowPanel.add(row.panel);
    panel.revalidate();
    fireListenersValueChanged(false);
    return row;
  }

  private void removeLastRow() {
    Row row = rows.remove(rows.size() - 1);
    row.attribute.setActiveNetworkSet(null);
    rowPanel.remove(row.panel);
    panel.revalidate();
    // Besides the revalidate, the area the removed row occupied is repainted.
    panel.repaint();
    fireListenersValueChanged(false);
  }

  @Override
  public JComponent getComponent() {
    return panel;
  }

  @Override
  public Object getValue() {
    // Rows whose filter has no value are skipped together with their attribute, so both lists stay
    // the same length and index i of one belongs to index i of the other; with three rows where
    // the second filter is empty, the result holds the conditions of rows one and three.
    List<AttributeFactory> attributes = new ArrayList<AttributeFactory>();
    List<ValueFilter> filters = new ArrayList<ValueFilter>();
    for (Row row : rows) {
      ValueFilter f = (ValueFilter) row.filter.getValue();
      if (f != null) {
        attributes.add(row.attribute.getValue());
        filters.add(f);
      }
    }
    if (filters.isEmpty()) {
      return null;
    }
    // all is true unless the dropdown shows ANY.
    return new ConditionFilter(attributes, filters, !ANY.equals(combination.getValue()));
  }

  @Override
  public boolean setValue(Object value) {
    if (!(value instanceof ConditionFilter)) {
      return false;
    }
    ConditionFilter cf = (ConditionFilter) value;
    // Rows are trimmed to the condition count but never below one: a filter with two conditions on
    // an item with four rows removes two rows, and one with five conditions on one row adds four.
    while (rows.size() > Math.max(1, cf.filters.size())) {
      removeLastRow();
    }
    while (rows.size() < cf.filters.size()) {
      addRow();
    }
    combination.setValue(cf.all ? ALL : ANY);
    for (int i = 0; i < cf.filters.size(); i++) {
      Row row = rows.get(i);
      // The filter editor gets the attribute explicitly before its value, so it does not depend on
      // the attribute box firing a change event and the value is set for the right attribute.
      row.attribute.setValue(cf.attributes.get(i));
      row.filter.setAttribute(cf.attributes.get(i));
      row.filter.setValue(cf.filters.get(i));
    }
    fireListenersValueChanged(false);
    return true;
  }

  @Override
  public boolean hasValue(boolean validate) {
    for (Row row : rows) {
      // One row without a complete filter makes the whole item incomplete, although getValue would
      // still return the other conditions.
      if (!row.filter.hasValue(validate)) {
        return false;
      }
    }
    // Since at least one row always remains, this is true whenever every row's filter has a value.
    return !rows.isEmpty();
  }

  @Override
  public void setActiveNetworkSet(NetworkSet networkSet) {
    this.networkSet = networkSet;
    for (Row row : rows) {
      row.attribute.setActiveNetworkSet(networkSet);
      row.filter.setActiveNetworkSet(networkSet);
    }
  }

  @Override
  public CaldeniaOptionItemDeSerializer getDeSerializer() {
    return new CaldeniaOptionItemDeSerializer() {
      @Override
      public Object loadFromXML(Element e) {
        List<AttributeFactory> attributes = new ArrayList<AttributeFactory>();
        List<ValueFilter> filters = new ArrayList<ValueFilter>();
        // A condition lacking its attribute or filter child, or one whose attribute or filter
        // can't be read, makes the whole value null rather than dropping just that condition.
        for (Element c : getNamedChildren(e, "condition")) {
          Element a = getNamedChild(c, "attribute");
          Element f = getNamedChild(c, "filter");
          if (a == null || f == null) {
            return null;
          }
          // A fresh attribute box and filter item with the same scope and settings as a Row's do
          // the reading, so the format matches what the rows' own items use.
          AttributeFactory factory = (AttributeFactory) new AttributeStructureComboBox(scope, false,
              AttributeCategory.All).getDeSerializer().loadFromXML(a);
          if (factory == null) {
            return null;
          }
          AttributeFilterOptionItem item = new AttributeFilterOptionItem(scope, true);
          item.setAttribute(factory);
          ValueFilter filter = (ValueFilter) item.getDeSerializer().loadFromXML(f);
          if (filter == null) {
            return null;
          }
          attributes.add(factory);
          filters.add(filter);
        }
        // No conditions also gives null, as in getValue; a missing or unknown combination text
        // means all.
        return filters.isEmpty() ? null
            : new ConditionFilter(attributes, filters, !ANY.equals(e.getAttribute("combination")));
      }

      @Override
      public void storeToXML(Element e, Object value) {
        ConditionFilter cf = (ConditionFilter) value;
        // Needs a non-null ConditionFilter; its lists are written pairwise, one "condition"
        // element with an "attribute" and a "filter" child per index.
        e.setAttribute("combination", cf.all ? ALL : ANY);
        for (int i = 0; i < cf.filters.size(); i++) {
          Element c = createNamedChild(e, "condition");
          new AttributeStructureComboBox(scope, false, AttributeCategory.All).getDeSerializer()
              .storeToXML(createNamedChild(c, "attribute"), cf.attributes.get(i));
          AttributeFilterOptionItem item = new AttributeFilterOptionItem(scope, true);
          item.setAttribute(cf.attributes.get(i));
          item.getDeSerializer().storeToXML(createNamedChild(c, "filter"), cf.filters.get(i));
        }
      }
    };
  }

  /** One condition: an attribute box and the filter on its values. */
  private class Row {
    final AttributeStructureComboBox attribute = new AttributeStructureComboBox(scope, false,
        AttributeCategory.All);
    final AttributeFilterOptionItem filter = new AttributeFilterOptionItem(scope, true);
    final JPanel panel = new JPanel(new BorderLayout(5, 0));

    Row() {
      panel.add(attribute.getComponent(), BorderLayout.WEST);
      panel.add(filter.getComponent(), BorderLayout.CENTER);
      // networkSet is the outer item's current set, which may still be null when the constructor
      // adds the first row.
      attribute.setActiveNetworkSet(networkSet);
      filter.setActiveNetworkSet(networkSet);
      // The filter editor starts on the box's initial attribute and then follows every change of
      // it through the listener below.
      filter.setAttribute(attribute.getValue());
      attribute.addValueChangeListener(new ValueChangeListener() {
        public void valueChanged(boolean adjusting) {
          filter.setAttribute(attribute.getValue());
        }
      });
      filter.addValueChangeListener(valueChangedProxy);
    }
  }

  /**
   * Accepts the items (nodes or edges) whose attribute values pass all (or any) of the filters.
   * Filters that are themselves {@link ComplexSelectionFilter}s are given the item; the others
   * are given the item's value of the corresponding attribute.
   */
  public static class ConditionFilter extends ComplexSelectionFilter {

    final List<AttributeFactory> attributes;
    final List<ValueFilter> filters;
    final boolean all;
    /**
     * One attribute per filter at the same index, looked up in the current network by prepare;
     * null where there is no factory.
     */
    private final List<Attribute> resolved = new ArrayList<Attribute>();

    public ConditionFilter(List<AttributeFactory> attributes, List<ValueFilter> filters, boolean all) {
      this.attributes = attributes;
      this.filters = filters;
      this.all = all;
    }

    @Override
    public void prepare(Network network) {
      // Cleared first so the list belongs to this network only; accept reads it by index, so
      // prepare must run before accept for each network.
      resolved.clear();
      for (int i = 0; i < filters.size(); i++) {
        resolved.add(attributes.get(i) == null ? null : attributes.get(i).getAttribute(network));
        if (filters.get(i) instanceof ComplexSelectionFilter) {
          ((ComplexSelectionFilter) filters.get(i)).prepare(network);
        }
      }
    }

    @Override
    public boolean accept(Object item) {
      for (int i = 0; i < filters.size(); i++) {
        // With all true the loop stops at the first failing condition and returns false; with all
        // false it stops at the first passing one and returns true. For conditions true, false,
        // true, all gives false at the second and any gives true at the first; with no conditions
        // the result is all.
        if (accept(i, item) != all) {
          return !all;
        }
      }
      return all;
    }

    private boolean accept(int i, Object item) {
      ValueFilter f = filters.get(i);
      // Such filters test the item directly and need no resolved attribute.
      if (f instanceof ComplexSelectionFilter) {
        return f.accept(item);
      }
      Attribute attribute = resolved.get(i);
      // An unresolved attribute fails its condition, in "any" mode as well.
      if (attribute == null) {
        return false;
      }
      if (f instanceof AttributeMatcherFilter) {
        // Matcher filters take the raw value through acceptObject instead of accept.
        return ((AttributeMatcherFilter) f).acceptObject(attribute.get(item));
      }
      return f.accept(attribute.get(item));
    }

    @Override
    public void cleanup(Network network) {
      for (ValueFilter f : filters) {
        if (f instanceof ComplexSelectionFilter) {
          ((ComplexSelectionFilter) f).cleanup(network);
        }
      }
      resolved.clear();
    }
  }
}
