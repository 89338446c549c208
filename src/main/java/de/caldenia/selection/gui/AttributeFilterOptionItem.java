/*
 * A criterion dropdown chooses which inner item is shown: the reference text field for matchers,
 * or an empty dummy for the default-value criteria. setAttribute rebuilds the dropdown from the
 * attribute's type. createOuterValue joins the criterion and the text into a filter, and
 * getCriterion and getInnerValue split a filter back into those parts. Criteria are saved to XML
 * by their toString name and looked up again among the items offered now, so the attribute must be
 * set before a criterion is loaded or restored.
 */
package de.caldenia.selection.gui;

import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.tabs.ValueChangeListener;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.DummyCaldeniaOptionItem;
import de.caldenia.gui.tabs.option.TextOptionItem;
import de.caldenia.selection.match.AttributeMatcherFilter;
import de.caldenia.selection.match.EqualityMatcher;
import de.caldenia.selection.match.IsDefaultFilter;
import de.caldenia.selection.match.Matcher;
import de.caldenia.selection.match.MatcherFilter;
import de.caldenia.selection.match.NumberMatcher;
import de.caldenia.selection.match.TextMatcher;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * A condition on the values of one attribute: a criterion that suits the attribute's type ("=",
 * "starts with", ...) and a reference value typed as text. Its value is an
 * {@link AttributeMatcherFilter} (null while no attribute is set or the text doesn't convert to
 * the attribute's type). With default criteria, "has default value" and "has individual value"
 * are offered as well; they give an {@link IsDefaultFilter} and need no reference value.
 */
public class AttributeFilterOptionItem extends SwitchingOptionItem {

  /**
   * These are the six number criteria; the list order becomes the dropdown order.
   */
  private static final List NUMBER_MATCHERS = Arrays.asList(new NumberMatcher(false, true, false),
      new NumberMatcher(true, false, true), new NumberMatcher(true, false, false),
      new NumberMatcher(true, true, false), new NumberMatcher(false, false, true),
      new NumberMatcher(false, true, true));
  private static final List TEXT_MATCHERS = Arrays.asList(TextMatcher.fullMatch,
      TextMatcher.startsWithMatch, TextMatcher.endsWithMatch, TextMatcher.substringMatch,
      TextMatcher.regexMatch);
  /**
   * Attributes that are neither numbers nor text are offered only equality.
   */
  private static final List OTHER_MATCHERS = Arrays.asList(new EqualityMatcher());

  /**
   * These are the keys under which the two inner items are registered in the constructor.
   */
  private static final String VALUE_CARD = "value";
  private static final String NO_VALUE_CARD = "no value";
  private static final String NAME_ATTRIBUTE = "name";

  private final boolean withDefaultCriteria;
  private final DropdownOptionItem criterion = new DropdownOptionItem();
  private final TextOptionItem referenceValue = new TextOptionItem(true);
  private final DummyCaldeniaOptionItem noValue = new DummyCaldeniaOptionItem();
  private final JPanel panel = new JPanel(new BorderLayout(5, 0));
  /**
   * This is null until setAttribute; while it is null, getActiveCriterion and createOuterValue
   * give null.
   */
  private AttributeFactory attribute;

  public AttributeFilterOptionItem(AttributeScope scope) {
    this(scope, false);
  }

  public AttributeFilterOptionItem(AttributeScope scope, boolean withDefaultCriteria) {
    this.withDefaultCriteria = withDefaultCriteria;
    panel.add(criterion.getComponent(), BorderLayout.WEST);
    panel.add(super.getComponent(), BorderLayout.CENTER);
    addInnerOptionItem(referenceValue, VALUE_CARD);
    addInnerOptionItem(noValue, NO_VALUE_CARD);
    // Changing the criterion switches the inner item; for example, choosing "has default value"
    // swaps the text field for the empty dummy.
    criterion.addValueChangeListener(new ValueChangeListener() {
      public void valueChanged(boolean adjusting) {
        updateInnerOptionItem();
      }
    });
    // With no attribute, the dropdown starts empty and no default criteria are offered.
    setAttribute(null);
  }

  /**
   * Sets the attribute whose values are tested; the criteria offered follow its type. Null leaves
   * the item without a value.
   */
  public void setAttribute(AttributeFactory attribute) {
    this.attribute = attribute;
    // The matcher list is copied because the static lists are shared and fixed-size, so addAll on
    // them would fail.
    List items = new ArrayList(matchersFor(attribute == null ? null : attribute.getType()));
    if (withDefaultCriteria && attribute != null) {
      items.addAll(Arrays.asList(IsDefaultFilter.IsDefault.values()));
    }
    criterion.setItems(items);
    updateInnerOptionItem();
  }

  public AttributeFactory getAttribute() {
    return attribute;
  }

  private static List matchersFor(AttributeType type) {
    if (type == null) {
      return new ArrayList();
    }
    // Long is tested on its own next to the Number category check, so Long attributes get the
    // number criteria in either case.
    if (AttributeCategory.belongsToCategory(AttributeCategory.Number, type) || type == AttributeType.Long) {
      return NUMBER_MATCHERS;
    }
    if (type == AttributeType.Text) {
      return TEXT_MATCHERS;
    }
    return OTHER_MATCHERS;
  }

  @Override
  public JComponent getComponent() {
    return panel;
  }

  @Override
  protected Object createOuterValue(Object crit, Object value) {
    if (attribute == null) {
      return null;
    }
    if (crit instanceof IsDefaultFilter.IsDefault) {
      return new IsDefaultFilter(attribute, (IsDefaultFilter.IsDefault) crit);
    }
    AttributeType type = attribute.getType();
    // If the text does not convert to the attribute's type (e.g. "abc" for a number), the value is
    // null and hasValue reports false.
    Object reference = Helper4Attributes.convertTo(type, value);
    if (reference == null) {
      return null;
    }
    return new AttributeMatcherFilter((Matcher) crit, reference, type);
  }

  @Override
  protected Object getCriterion(Object combined) {
    if (combined instanceof IsDefaultFilter) {
      // This assumes the combined value is one of the two filters that createOuterValue builds.
      return ((IsDefaultFilter) combined).isDefault();
    }
    return ((MatcherFilter) combined).getMatch();
  }

  @Override
  protected Object getInnerValue(Object combined) {
    if (combined instanceof IsDefaultFilter) {
      return null;
    }
    // The reference value is turned back into text for the text field.
    return Helper4Attributes.convertToString(((MatcherFilter) combined).getReferenceValue());
  }

  @Override
  protected CaldeniaOptionItem getInnerOptionItem(Object crit) {
    return crit instanceof IsDefaultFilter.IsDefault ? noValue : referenceValue;
  }

  @Override
  protected Object getActiveCriterion() {
    return attribute == null ? null : criterion.getValue();
  }

  @Override
  protected boolean setActiveCriterion(Object crit) {
    // Criteria are matched by name, so an equal criterion from another instance maps to the one
    // offered here. The method returns false when the criterion is not offered or is already
    // selected.
    Object known = findCriterion(String.valueOf(crit));
    if (known == null || known == criterion.getValue()) {
      return false;
    }
    criterion.setValue(known);
    return true;
  }

  /** The offered criterion with the given name, or null. */
  private Object findCriterion(String name) {
    for (Object o : criterion.getItems()) {
      if (o.toString().equals(name)) {
        return o;
      }
    }
    return null;
  }

  @Override
  protected void storeCriterionToXML(Element criterionNode, Object crit) {
    criterionNode.setAttribute(NAME_ATTRIBUTE, String.valueOf(crit));
  }

  @Override
  protected Object loadCriterionFromXML(Element node) {
    // This gives null when the saved name is not among the current criteria, e.g. after the
    // attribute's type changed.
    return findCriterion(node.getAttribute(NAME_ATTRIBUTE));
  }

  @Override
  public boolean hasValue(boolean validate) {
    // A missing attribute or an unconvertible reference counts as no value, even when the inner
    // items are filled.
    return super.hasValue(validate) && getValue() != null;
  }
}
