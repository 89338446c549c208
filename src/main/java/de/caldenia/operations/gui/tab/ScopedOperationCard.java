/*
 * Builds the dropdown of operations for one attribute scope. The constructor creates one card per
 * operation, each with a fresh algorithm instance, the category its inputs are drawn from and the
 * shared history manager. initCardHierarchy runs after the last card is added. The list-splitting
 * card is private to this class. It takes no history manager: it reads a list attribute and a name
 * prefix, and its run only starts the operation set up by setParameters.
 */
package de.caldenia.operations.gui.tab;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.gui.AttributeManagerCard;
import de.caldenia.attributes.gui.AttributeManagerViewMode;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;
import de.caldenia.gui.tabs.DropdownChooseCard;
import de.caldenia.gui.tabs.option.HistoryOptionItem.HistoryManager;
import de.caldenia.gui.tabs.option.TextOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.operations.algorithms.CopyOperation;
import de.caldenia.operations.algorithms.ListToAttribute;
import de.caldenia.operations.algorithms.MergeToListOperation;
import de.caldenia.operations.algorithms.RankOperation;
import de.caldenia.operations.algorithms.listConverter.DistinctElementsOperation;
import de.caldenia.operations.algorithms.listConverter.ExtractAvgFromDecimalListOperation;
import de.caldenia.operations.algorithms.listConverter.ExtractMaxFromDecimalListOperation;
import de.caldenia.operations.algorithms.listConverter.ExtractMinFromDecimalListOperation;
import de.caldenia.operations.algorithms.listConverter.ExtractSumFromDecimalListOperation;
import de.caldenia.operations.algorithms.listConverter.ListLengthOperation;
import de.caldenia.operations.algorithms.listConverter.TextListToTextOperation;
import de.caldenia.operations.algorithms.manipulations.AddOperation;
import de.caldenia.operations.algorithms.manipulations.CeilOperation;
import de.caldenia.operations.algorithms.manipulations.ConcatenateOperation;
import de.caldenia.operations.algorithms.manipulations.ExponentiateOperation;
import de.caldenia.operations.algorithms.manipulations.FloorOperation;
import de.caldenia.operations.algorithms.manipulations.GeometricMeanOperation;
import de.caldenia.operations.algorithms.manipulations.InvertOperation;
import de.caldenia.operations.algorithms.manipulations.LogarithmOperation;
import de.caldenia.operations.algorithms.manipulations.MeanOperation;
import de.caldenia.operations.algorithms.manipulations.NormalizeOperation;
import de.caldenia.operations.algorithms.manipulations.ProductOperation;
import de.caldenia.operations.algorithms.manipulations.ReverseOperation;
import de.caldenia.operations.algorithms.manipulations.RoundOperation;
import de.caldenia.operations.algorithms.manipulations.ScaleOperation;
import de.caldenia.operations.algorithms.manipulations.SetToDefaultOperation;
import de.caldenia.operations.algorithms.manipulations.StandardizeOperation;
import de.caldenia.operations.algorithms.manipulations.SumOperation;

/**
 * The "manipulate" mode of the attribute manager for one scope: chooses one operation on the
 * attributes of that scope. The operation cards of a scope share the history of result names.
 */
public class ScopedOperationCard extends DropdownChooseCard {

  public ScopedOperationCard(final Mediator med, final AttributeScope scope, final HistoryManager h) {
    // The card name combines the scope with the ATTRIBUTE_OPERATIONS view mode, so each scope gets
    // its own chooser under a distinct name.
    super("operation", AttributeManagerCard.getCardName(scope, AttributeManagerViewMode.ATTRIBUTE_OPERATIONS));
    // Short alias for the Number category that most of the cards below take as input.
    final AttributeCategory num = AttributeCategory.Number;
    // Copy, like "set to default" and "merge to list", accepts attributes of every category.
    addCards(new SingleIOOperationAlgorithmCard("copy", med, h, scope, new CopyOperation(), AttributeCategory.All));
    // The rank card takes one more option, labelled "order", besides input and result.
    addCards(new SingleIORankOperationAlgorithmCard("rank", med, h, scope, new RankOperation(), num, "order"));
    addCards(new SingleIOOperationAlgorithmCard("normalize", med, h, scope, new NormalizeOperation(), num));
    addCards(new SingleIOOperationAlgorithmCard("standardize", med, h, scope, new StandardizeOperation(), num));
    // The anonymous subclass ignores the category argument of getCommonAttributeBox and lists
    // types explicitly, so num does not limit this card's choices.
    addCards(new SingleIOOperationAlgorithmCard("invert", med, h, scope, new InvertOperation(), num) {
      @Override
      protected AttributeStructureComboBox getCommonAttributeBox(final AttributeCategory category) {
        // invert negates binary values and takes the reciprocal of numbers; text it cannot invert
        return new AttributeStructureComboBox(scope, false, AttributeType.Binary, AttributeType.Integer, AttributeType.Decimal);
      }
    });
    addCards(new SingleIOOperationAlgorithmCard("reverse", med, h, scope, new ReverseOperation(), num));
    addCards(new SingleIOOperationAlgorithmCard("set to default", med, h, scope, new SetToDefaultOperation(), AttributeCategory.All));
    // The parametrised cards get a label and a number. For example, add gets "summand" with 1,
    // while scale and exponentiate get 2.
    addCards(new SingleIODblParametrisedOperationAlgorithmCard("add", med, h, scope, new AddOperation(), num, "summand", 1));
    addCards(new SingleIODblParametrisedOperationAlgorithmCard("scale", med, h, scope, new ScaleOperation(), num, "factor", 2));
    addCards(new SingleIODblParametrisedOperationAlgorithmCard("exponentiate", med, h, scope, new ExponentiateOperation(), num, "exponent", 2));
    addCards(new SingleIOOperationAlgorithmCard("logarithm", med, h, scope, new LogarithmOperation(), num));
    // The integer-parametrised cards take only the "decimal places" label, with no number
    // argument.
    addCards(new SingleIOIntParametrisedOperationAlgorithmCard("round", med, h, scope, new RoundOperation(), num, "decimal places"));
    addCards(new SingleIOIntParametrisedOperationAlgorithmCard("floor", med, h, scope, new FloorOperation(), num, "decimal places"));
    addCards(new SingleIOIntParametrisedOperationAlgorithmCard("ceil", med, h, scope, new CeilOperation(), num, "decimal places"));
    // The sum, mean, product and geometric mean cards use MultipleInputOperationAlgorithmCard, so
    // their inputs reach the algorithm sorted by name.
    addCards(new MultipleInputOperationAlgorithmCard("sum", med, h, scope, new SumOperation(), num));
    addCards(new MultipleInputOperationAlgorithmCard("mean", med, h, scope, new MeanOperation(), num));
    addCards(new MultipleInputOperationAlgorithmCard("product", med, h, scope, new ProductOperation(), num));
    addCards(new MultipleInputOperationAlgorithmCard("geometric mean", med, h, scope, new GeometricMeanOperation(), num));
    addCards(new MultipleInputOperationAlgorithmCard("merge to list", med, h, scope, new MergeToListOperation(), AttributeCategory.All));
    // Takes neither title nor history manager, since its title is fixed and it has no result-name
    // field.
    addCards(new ListToAttributeCard(med, scope));
    // Distinct elements and list length accept any list, while the average, maximum, minimum and
    // sum cards accept only NumberList attributes.
    addCards(new SingleIOOperationAlgorithmCard("distinct elements", med, h, scope, new DistinctElementsOperation(), AttributeCategory.List));
    addCards(new SingleIOOperationAlgorithmCard("average of list", med, h, scope, new ExtractAvgFromDecimalListOperation(), AttributeCategory.NumberList));
    addCards(new SingleIOOperationAlgorithmCard("maximum of list", med, h, scope, new ExtractMaxFromDecimalListOperation(), AttributeCategory.NumberList));
    addCards(new SingleIOOperationAlgorithmCard("minimum of list", med, h, scope, new ExtractMinFromDecimalListOperation(), AttributeCategory.NumberList));
    addCards(new SingleIOOperationAlgorithmCard("sum of list", med, h, scope, new ExtractSumFromDecimalListOperation(), AttributeCategory.NumberList));
    addCards(new SingleIOOperationAlgorithmCard("list length", med, h, scope, new ListLengthOperation(), AttributeCategory.List));
    // "text list to text" is limited to TextList inputs, and concatenate to Simple ones.
    addCards(new SingleIOListConcatenateOperationAlgorithmCard("text list to text", med, h, scope, new TextListToTextOperation(), AttributeCategory.TextList));
    addCards(new SingleIOConcatenateOperationAlgorithmCard("concatenate", med, h, scope, new ConcatenateOperation(), AttributeCategory.Simple));
    // Runs only after every addCards call above, so the hierarchy it builds covers all the
    // operation cards.
    initCardHierarchy();
  }

  /**
   * Splits a list attribute into one attribute per list position (prefix0, prefix1, ...).
   */
  private static final class ListToAttributeCard extends AbstractAlgorithmTaskCard {

    /**
     * Kept because the input box is built later, in initializePanel, not in the constructor.
     */
    private final AttributeScope scope;

    /**
     * One algorithm instance per card, reused by every run; setParameters overwrites its source
     * and prefix each time.
     */
    private final ListToAttribute algo = new ListToAttribute();

    /**
     * Null until initializePanel runs.
     */
    private AttributeStructureComboBox input;

    private TextOptionItem prefix;

    ListToAttributeCard(final Mediator mediator, final AttributeScope scope) {
      super("list to attributes", mediator);
      this.scope = scope;
    }

    @Override
    protected void initializePanel() {
      // Only attributes of the List category in this scope are offered.
      input = new AttributeStructureComboBox(scope, false, AttributeCategory.List);
      addOptionItem(input, "attribute");
      prefix = new TextOptionItem();
      addOptionItem(prefix, "name prefix");
    }

    @Override
    public boolean canWorkOnCopy() {
      return false;
    }

    @Override
    public boolean respectSelectionEnabled() {
      return false;
    }

    @Override
    protected void setParameters(final Network n) {
      // The chosen attribute is resolved against the network passed in, so the same choice maps to
      // that network's own attribute.
      algo.setSrcAttrInterface((Attribute) input.getValue().getAttribute(n));
      // The prefix text is passed as entered.
      algo.setNamePrefix(prefix.getValue());
    }

    @Override
    public void runAlgorithm(final Network n) {
      // Ignores n and runs on the source and prefix stored by setParameters, so setParameters must
      // run first.
      algo.runOperation();
    }
  }
}
