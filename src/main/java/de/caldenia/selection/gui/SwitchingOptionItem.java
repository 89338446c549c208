package de.caldenia.selection.gui;

import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractCaldeniaOptionItem;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

import java.awt.CardLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.collections4.bidimap.DualHashBidiMap;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Abstract base type for a CaldeniaOptionItem that combines a selection of possible options with a corresponding value.
 * The selection is made using the two methods getCriterion() and getInnerValue()
 * and combined using the method createOuterValue().
 * <p>
 * Consequently, this class manages an innerOptionItem which depends on the chosen criterion.
 * </p>
 *
 */
public abstract class SwitchingOptionItem extends AbstractCaldeniaOptionItem {

  /**
   * Reports combined values whose inner part the active item rejects with a ClassCastException.
   */
  private static final Logger logger = Logger.getLogger(SwitchingOptionItem.class);

  /**
   * Card name of the placeholder shown whenever no inner item is active.
   */
  private static final String EMPTY_PANEL_NAME = "~~ the empty default panel ~~";
  private static final String VALUE_ELEMENT_NAME = "value";
  private static final String CRITERION_ELEMENT_NAME = "criterion";

  private final JPanel stackPanel;
  private final CardLayout contentStack;
  /**
   * Maps each inner item to its card name in both directions, so an item and a card name can each
   * be registered only once.
   */
  protected final DualHashBidiMap names = new DualHashBidiMap();
  private CaldeniaOptionItem activeOptionItem;
  private NetworkSet activeNetworkSet;

  /**
   * The glue card is registered first, so there is always a card to fall back to before any inner
   * item is added.
   */
  public SwitchingOptionItem() {
    stackPanel = new JPanel();
    contentStack = new CardLayout();
    stackPanel.setLayout(contentStack);

    stackPanel.add(Box.createGlue(), EMPTY_PANEL_NAME);
    contentStack.show(stackPanel, EMPTY_PANEL_NAME);
  }

  /**
   * Re-evaluates the active item at once, so an item matching the current criterion is shown as
   * soon as it is added.
   */
  protected void addInnerOptionItem(CaldeniaOptionItem item, String componentName) {
    stackPanel.add(item.getComponent(), componentName);
    names.put(item, componentName);
    updateInnerOptionItem();
  }

  /**
   * Must be called when the criterion has changed.
   */
  protected void updateInnerOptionItem() {
    // The outgoing item is detached first so it keeps no network set and stops forwarding its
    // value changes.
    if (activeOptionItem != null) {
      activeOptionItem.setActiveNetworkSet(null);
      activeOptionItem.removeActionListener(valueChangedProxy);
    }

    Object criterionObj = getActiveCriterion();
    activeOptionItem = criterionObj != null ? getInnerOptionItem(criterionObj) : null;
    // The incoming item gets the remembered network set before it is shown. A null criterion or an
    // unknown one shows the empty card.
    if (activeOptionItem != null) {
      activeOptionItem.setActiveNetworkSet(activeNetworkSet);
      contentStack.show(stackPanel, (String) names.get(activeOptionItem));
      activeOptionItem.addValueChangeListener(valueChangedProxy);
    } else {
      contentStack.show(stackPanel, EMPTY_PANEL_NAME);
    }

    // Fires even when the same item stays active, since the combined value may still differ.
    fireListenersValueChanged(false);
  }

  @Override
  public JComponent getComponent() {
    return stackPanel;
  }

  @Override
  public CaldeniaOptionItemDeSerializer getDeSerializer() {
    return new CaldeniaOptionItemDeSerializer() {
      @Override
      public Object loadFromXML(Element e) {
                // The criterion is read first because it selects the inner item that parses the
                // value element. Any missing or unreadable part discards the whole stored value.
                Element criterionAttribute = getNamedChild(e, CRITERION_ELEMENT_NAME);
                if (criterionAttribute == null) {
                  return null;
                }
        Object crit = loadCriterionFromXML(criterionAttribute);
        if (crit == null) {
          return null;
        }

        Element valueElement = getNamedChild(e, VALUE_ELEMENT_NAME);
        if (valueElement == null) {
          return null;
        }

        CaldeniaOptionItem innerItem = getInnerOptionItem(crit);
        if (innerItem == null) {
          return null;
        }
        Object value = innerItem.getDeSerializer().loadFromXML(valueElement);
        if (value == null) {
          return null;
        }

        return createOuterValue(crit, value);
      }

      @Override
      public void storeToXML(Element e, Object value) {
        // The criterion element is always written. The value element stays empty if no inner item
        // handles the criterion.
        Object crit = getCriterion(value);

                Element criterionAttribute = createNamedChild(e, CRITERION_ELEMENT_NAME);
        storeCriterionToXML(criterionAttribute, crit);

        Element valueElement = createNamedChild(e, VALUE_ELEMENT_NAME);
        CaldeniaOptionItem innerItem = getInnerOptionItem(crit);
        if (innerItem != null) {
          SwitchingOptionItem.this.storeToXML(innerItem.getDeSerializer(), valueElement,
              getInnerValue(value));
        }
      }

    };
  }

  @Override
  public boolean hasValue(boolean allowDefault) {
    // False while no inner item is active, whatever allowDefault says.
    return activeOptionItem != null && activeOptionItem.hasValue(allowDefault);
  }

  @Override
  public boolean setValue(Object value) {
    // The criterion is applied and the inner item switched before the inner value is set, because
    // that value is interpreted by the item the criterion selects.
    boolean changed = setActiveCriterion(getCriterion(value));
    updateInnerOptionItem();

    try {
      // The non-short-circuit | always sets the inner value, even when the criterion did not
      // change; the result is true if either changed.
      return changed | setValue(activeOptionItem, getInnerValue(value));
    } catch (ClassCastException e) {
      logger.error("invalid combined value", e);
      return false;
    }
  }

  @Override
  public Object getValue() {
    // No active criterion means no combined value.
    Object critObj = getActiveCriterion();
    if (critObj == null || activeOptionItem == null) {
      return null;
    }
    return createOuterValue(critObj, activeOptionItem.getValue());
  }

  @Override
  public void setActiveNetworkSet(NetworkSet networkSet) {
    // Kept so that items activated later receive the same network set.
    activeNetworkSet = networkSet;

    if (activeOptionItem != null) {
      activeOptionItem.setActiveNetworkSet(networkSet);
    }

  }

  /**
   * Helper that stores the given object through the given deserializer without generic type checks.
   */
  final void storeToXML(CaldeniaOptionItemDeSerializer ds, Element subNode, Object obj) {
    ds.storeToXML(subNode, obj);
  }

  /**
   * Helper that sets the value of the given item without generic type checks.
   */
  private boolean setValue(CaldeniaOptionItem item, Object valueObj) {
    return item.setValue(valueObj);
  }

  /**
   * Creates an object of the class represented by Value from crit and value, which are combined in
   * the determined fashion. This inverts getInnerValue() and getCriterion(). This method will be
   * invoked whenever the inner value or the criterion change to yield a new value of the combined
   * class.
   *
   * @param crit  the current criterion (never null)
   * @param value the current inner value (legal values are constrained by the current criterion)
   */
  protected abstract Object createOuterValue(Object crit, Object value);

  /**
   * Returns the criterion in the combined value.
   */
  protected abstract Object getCriterion(Object combined);

  /**
   * Returns the non-criterion value in the combined value.
   */
  protected abstract Object getInnerValue(Object combined);

  /**
   * Returns the inner option item which is responsible for a given criterion. This may be invoked
   * when the criterion object changes. Should therefore be immutable.
   *
   * @param criterion the criterion for which the responsible inner option item is to be returned.
   *                  May never be null.
   * @return the responsible inner option item or null if none can be determined.
   */
  protected abstract CaldeniaOptionItem getInnerOptionItem(Object criterion);

  /**
   * Null makes the empty card visible.
   */
  protected abstract Object getActiveCriterion();

  /**
   * Returns whether the criterion changed; setValue relies on this result.
   */
  protected abstract boolean setActiveCriterion(Object criterion);

  protected abstract void storeCriterionToXML(Element criterionNode, Object crit);

  /**
   * Returning null makes the deserializer discard the stored value.
   */
  protected abstract Object loadCriterionFromXML(Element node);

}
