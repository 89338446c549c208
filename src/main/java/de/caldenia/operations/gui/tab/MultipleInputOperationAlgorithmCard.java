/*
 * Lets the user tick several input attributes of one category and stores what a multi-input
 * algorithm computes from them in a named result attribute. initializePanel registers the checkbox
 * control, then runs the superclass setup. runAlgorithm sorts the ticked names and resolves them
 * to attributes. It then has the algorithm fill a temporary attribute and creates the named
 * attribute from that.
 */
package de.caldenia.operations.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeValueManager;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.AttributeCheckboxControl;
import de.caldenia.gui.tabs.option.HistoryOptionItem.HistoryManager;
import de.caldenia.operations.algorithms.MultipleInputOperationAlgorithm;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Operations card for operations that combine several input attributes (in the order of their
 * names) into one target attribute.
 */
public class MultipleInputOperationAlgorithmCard extends AbstractSingleOutputOperationsAlgorithmCard {

  /**
   * Key under which the checkbox control is registered with the panel.
   */
  private static final String INPUT_ATTRIBUTES = "attributes";

  private final AttributeCategory m_inputCategory;

  private AttributeCheckboxControl m_inputAttributes;

  public MultipleInputOperationAlgorithmCard(final String title, final Mediator mediator,
      final HistoryManager m, final AttributeScope scope, final MultipleInputOperationAlgorithm algo,
      final AttributeCategory inputCategory) {
    super(title, mediator, m, scope, algo);
    m_inputCategory = inputCategory;
  }

  @Override
  protected final void initializePanel() {
    // The true flag and the category passed here decide which attributes of the scope appear as
    // checkboxes.
    m_inputAttributes = new AttributeCheckboxControl(m_inputCategory, m_scope, true) {
      @Override
      public boolean hasValue(final boolean validate) {
        // The validate flag is ignored. The card counts as filled once at least one attribute is
        // ticked, and an empty selection reports no value.
        return !getValue().isEmpty();
      }
    };
    // Added before super.initializePanel, so the input control is registered ahead of anything the
    // superclass adds.
    addOptionItem(m_inputAttributes, INPUT_ATTRIBUTES);
    super.initializePanel();
  }

  @Override
  public final void runAlgorithm(final Network network) {
    // When overwriteAttribute returns false, nothing runs and the result name is not added to the
    // history.
    if (!overwriteAttribute(network)) {
      return;
    }
    final String name = m_resultAttributeField.getValue();
    m_resultAttributeField.addCurrentValueToHistory();
    final AttributeValueManager manager = getAttributeManager(network);
    final List inputs = new ArrayList();
    // The TreeSet orders the names by String order and drops duplicates. Ticking "b" and then "a"
    // still gives the algorithm [a, b].
    for (final String input : new TreeSet<String>(m_inputAttributes.getValue())) {
      inputs.add(manager.getAttribute(input));
    }
    final MultipleInputOperationAlgorithm algo = (MultipleInputOperationAlgorithm) getAlgo();
    algo.setSourceAttrInterfaceList(inputs);
    // The algorithm writes its results into this temporary attribute, not into the network.
    final DummyAttribute dummyAttr = createResultAttributeInterface(network);
    algo.setTargetMap(dummyAttr);
    algo.applyOperation();
    // The real attribute takes the algorithm's target type and default value and is filled from
    // the temporary one.
    manager.createAttribute(name, algo.getTargetAttributeType(), algo.getDefaultValue(), dummyAttr);
    // Disposed only after createAttribute has read its values.
    dummyAttr.dispose();
  }
}
