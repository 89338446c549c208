/*
 * Drives the attribute manager tab as a user would. setUp builds four nodes with id, score and
 * group and makes the tab visible. click presses a visible button by its text to switch scope or
 * mode. The tests then fill the tables, combo boxes and text fields found through visible, press
 * apply or a named button, and read the network's attributes and node selection back. Components
 * are picked by position, so each index passed to visible follows the order listed in the comment
 * beside that call. The import and export tests write and read real files in a temporary
 * directory.
 */
package de.caldenia.attributes.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static de.caldenia.transformation.gui.tab.TransformationCardTest.visible;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.ext.script.ScriptAlgo;
import de.caldenia.ext.script.XMLDocumentBuilder;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.AbstractChooseCard;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTable;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.calderio.graphml.h.q;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The attribute manager tab as the window builds it (AttributeManagerTab around
 * AttributeManagerCard), headless (the mediator has no window), on the nodes a, b, c, d with
 * score 3, 1, 4, 2 and group x, y, x, y.
 */
class AttributeManagerTabTest {

  private SimpleMediator mediator;
  private AttributeManagerTab tab;
  private AttributeManagerCard card;
  private Network net;
  /**
   * Filled with the created nodes in index order, so v[0] has id a, score 3 and group x.
   */
  private q[] v;

  @BeforeEach
  void setUp() {
    mediator = new SimpleMediator();
    tab = new AttributeManagerTab(mediator);
    card = (AttributeManagerCard) tab.getCard();
    net = mediator.createNetwork();
    AttributeManager nodes = (AttributeManager) net.getNodeAttributeManager();
    AttributeInterface id = (AttributeInterface) nodes.getAttribute("id");
    AttributeInterface score = (AttributeInterface) nodes.createAttribute("score", AttributeType.Decimal, 0.0);
    AttributeInterface group = (AttributeInterface) nodes.createAttribute("group", AttributeType.Text, "");
    double[] scores = { 3, 1, 4, 2 };
    v = new q[4];
    for (int i = 0; i < 4; i++) {
      v[i] = net.getGraph2D().createNode();
      id.set(v[i], String.valueOf((char) ('a' + i)));
      score.set(v[i], scores[i]);
      group.set(v[i], i % 2 == 0 ? "x" : "y");
    }
    // Shown only once the network holds its nodes and attributes.
    tab.becomesVisible();
  }

  private void click(String text) {
    for (AbstractButton b : visible(tab.getPanel(), AbstractButton.class)) {
      // The first button whose trimmed text matches is pressed. An unknown text throws, so a test
      // cannot pass on a missing button.
      if (b.getText().trim().equals(text)) {
        b.doClick();
        return;
      }
    }
    throw new AssertionError("no button " + text);
  }

  @Test
  void showAndEditListsTheValuesAndStoresAnEdit() {
    click("score");
    // Clicking an attribute's name shows its values; row 1 is b, whose score is 1.
    JTable table = visible(tab.getPanel(), JTable.class).get(0);
    assertEquals(List.of("id", "score"), List.of(table.getColumnName(0), table.getColumnName(1)));
    assertEquals("1", table.getValueAt(1, 1).toString());
    // Writing through the table model stores the value in the attribute, and the table then shows
    // the stored value.
    table.getModel().setValueAt("7.5", 1, 1);
    assertEquals(7.5, ((AttributeInterface) net.getNodeAttributeManager().getAttribute("score")).getDouble(v[1]));
    assertEquals("7.5", table.getValueAt(1, 1).toString());
  }

  @Test
  void configureCreatesAnAttributeWithItsDefault() {
    click("configure");
    AttributeConfigCard config = (AttributeConfigCard) tab.getSelectedAlgorithmCard();
    // Adds a row at the end of the table, which the following lines fill in.
    config.config.createAttribute();
    JTable table = visible(tab.getPanel(), JTable.class).get(0);
    AttributeConfigTableModel model = (AttributeConfigTableModel) table.getModel();
    int row = model.getRowCount() - 1;
    model.setValueAt("rating", row, model.NAME_COLUMN);
    model.setValueAt(AttributeType.Decimal, row, model.TYPE_COLUMN);
    model.setValueAt(0.5, row, model.DEFAULT_COLUMN);
    // Rows are ordered by name: group, id, score, then the new one. So row 2, score, is renamed
    // points and made the label, and row 0, group, is deleted.
    model.setValueAt("points", 2, model.NAME_COLUMN); // rows: group, id, score, new
    model.setValueAt("of the game", 2, model.DESCRIPTION_COLUMN);
    model.setValueAt(true, 2, model.LABEL_COLUMN);
    model.setValueAt(true, 0, model.DELETE_COLUMN);
    tab.getApplyButton().doClick();
    Set<String> names = new TreeSet<String>();
    for (Object a : net.getNodeAttributeManager().getAttributes()) {
      names.add(((AttributeStructure) a).getName());
    }
    assertEquals(Set.of("id", "points", "rating"), names);
    AttributeManager nodes = (AttributeManager) net.getNodeAttributeManager();
    assertEquals("points", nodes.getLabelAttribute().getName());
    assertEquals("of the game", ((AttributeStructure) nodes.getAttribute("points")).getDescription());
    AttributeInterface rating = (AttributeInterface) net.getNodeAttributeManager().getAttribute("rating");
    assertEquals(AttributeType.Decimal, rating.getType());
    assertEquals(0.5, rating.getDouble(v[2]));
    // c was never given a rating, so it reads the default 0.5 and still counts as default.
    assertTrue(rating.isDefault(v[2]));
  }

  @Test
  void configureChangesTheDefaultOfAnAttributeButNotToATakenName() {
    click("configure");
    AttributeConfigTableModel model = (AttributeConfigTableModel) visible(tab.getPanel(), JTable.class).get(0).getModel();
    // Row 2 is score, whose default becomes 1.5.
    model.setValueAt(1.5, 2, model.DEFAULT_COLUMN); // rows: group, id, score
    tab.getApplyButton().doClick();
    assertEquals(1.5, ((AttributeStructure) net.getNodeAttributeManager().getAttribute("score")).getDefaultValue());
    // Renaming group to the taken name score does not replace group, which keeps its values.
    model.setValueAt("score", 0, model.NAME_COLUMN);
    tab.getApplyButton().doClick();
    assertEquals("x", ((Attribute) net.getNodeAttributeManager().getAttribute("group")).getString(v[0]));
  }

  @Test
  void configureTurnsAListIntoTextAndKeepsTheDefaults() {
    AttributeInterface tags = (AttributeInterface) ((AttributeManager) net.getNodeAttributeManager())
        .createAttribute("tags", AttributeType.TextList, null);
    tags.set(v[0], List.of("p", "q"));
    click("configure");
    AttributeConfigTableModel model = (AttributeConfigTableModel) visible(tab.getPanel(), JTable.class).get(0).getModel();
    // Row 3 is tags. Converting the list to text joins p and q with a comma, and b, which had no
    // value, stays default.
    model.setValueAt(AttributeType.Text, 3, model.TYPE_COLUMN); // rows: group, id, score, tags
    tab.getApplyButton().doClick();
    tags = (AttributeInterface) net.getNodeAttributeManager().getAttribute("tags");
    assertEquals(AttributeType.Text, tags.getType());
    assertEquals("p,q", tags.get(v[0]));
    assertTrue(tags.isDefault(v[1]));
  }

  /**
   * Selects an item by its string form; an unknown item throws.
   */
  private static void choose(JComboBox<?> box, String text) {
    for (int i = 0; i < box.getItemCount(); i++) {
      if (String.valueOf(box.getItemAt(i)).equals(text)) {
        box.setSelectedIndex(i);
        return;
      }
    }
    throw new AssertionError("no item " + text);
  }

  private Set<String> selectedNodes() {
    Set<String> names = new TreeSet<String>();
    for (q n : net.getGraph2D().getNodeArray()) {
      if (net.getGraph2D().isSelected(n)) {
        names.add(net.getName(n));
      }
    }
    return names;
  }

  private double value(String attribute, int node) {
    return ((AttributeInterface) net.getNodeAttributeManager().getAttribute(attribute)).getDouble(v[node]);
  }

  @Test
  void selectByValueSelectsTheMatchingNodes() {
    click("select");
    choose(visible(tab.getPanel(), JComboBox.class).get(0), "group");
    // The nodes whose group is x are a and c.
    visible(tab.getPanel(), JTextField.class).get(0).setText("x");
    tab.getApplyButton().doClick();
    assertEquals(Set.of("a", "c"), selectedNodes());
  }

  @Test
  void selectByValueRecordedInAScriptSelectsTheSameNodesWhenPlayed() throws Exception {
    click("select");
    choose(visible(tab.getPanel(), JComboBox.class).get(0), "group");
    visible(tab.getPanel(), JTextField.class).get(0).setText("x");
    // Wraps the current select card as a script step. storeOptions records its options into the
    // XML document, and runAlgo replays them on the tab's networks without the apply button.
    ScriptAlgo step = new ScriptAlgo(tab.getSelectedAlgorithmCard(), new XMLDocumentBuilder().createDocument());
    step.storeOptions(); // what the recorder keeps
    step.runAlgo(tab.getNetworkSet()); // what play does
    assertEquals(Set.of("a", "c"), selectedNodes());
  }

  @Test
  void filterOfTwoConditionsKeepsOnlyTheNodesMeetingBoth() {
    click("filter");
    click("+");
    List<JComboBox> boxes = visible(tab.getPanel(), JComboBox.class); // all/any, (attribute, criterion) x 2
    choose(boxes.get(1), "group");
    choose(boxes.get(3), "score");
    // Both conditions together leave only c, because a's score of 3 is not above 3.
    choose(boxes.get(4), ">");
    List<JTextField> values = visible(tab.getPanel(), JTextField.class);
    values.get(0).setText("x");
    values.get(1).setText("3");
    tab.getApplyButton().doClick();
    assertEquals(Set.of("c"), selectedNodes());

    // Under any condition, a qualifies through its group x alone, so the result is a and c.
    choose(boxes.get(0), "any condition holds");
    tab.getApplyButton().doClick();
    assertEquals(Set.of("a", "c"), selectedNodes());
  }

  @TempDir
  Path dir;

  @Test
  void csvOfNodeAttributesImportsOntoTheRightNodesAndExportsBack() throws Exception {
    click("import & export");
    // The rows come in the order c, a and are joined on id, so their order does not matter; b has
    // no row.
    Path in = Files.writeString(dir.resolve("in.csv"), "id;age\nc;45\na;31\n");
    Path out = dir.resolve("out.csv");
    List<JTextField> files = visible(tab.getPanel(), JTextField.class); // import, export, export as table
    files.get(0).setText(in.toString());
    click("import");
    AttributeInterface age = (AttributeInterface) net.getNodeAttributeManager().getAttribute("age");
    assertEquals(List.of(31, 45), List.of(age.get(v[0]), age.get(v[2])));
    assertTrue(age.isDefault(v[1]));

    files.get(1).setText(out.toString());
    click("export");
    List<String> lines = Files.readAllLines(out);
    assertEquals(List.of("id", "age", "group", "score"), List.of(lines.get(0).split("[,;]")));
    assertEquals(List.of("a", "31", "x", "3.0"), List.of(lines.get(1).split("[,;]")));
    assertEquals(List.of("c", "45", "x", "4.0"), List.of(lines.get(3).split("[,;]")));
  }

  @Test
  void csvWhoseJoinColumnMatchesNoNodeIsReported() throws Exception {
    click("import & export");
    Path in = Files.writeString(dir.resolve("other.csv"), "name;age\nx1;31\n");
    visible(tab.getPanel(), JTextField.class).get(0).setText(in.toString());
    StringWriter log = new StringWriter();
    WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
    Logger.getRootLogger().addAppender(appender);
    try {
      click("import");
    } finally {
      Logger.getRootLogger().removeAppender(appender);
    }
    // No value in the file's join column equals an id, so the import logs this and creates no age
    // attribute.
    assertTrue(log.toString().contains("no value of the file column 'name' is a value of the attribute 'id'"), log.toString());
    assertEquals(null, net.getNodeAttributeManager().getAttribute("age"));
  }

  /** Chooses a manipulate operation and runs it with the options given as label, value pairs. */
  private void operate(String operation, String result, Object... options) {
    // The first combo box picks the operation, and the card then selected holds its options.
    choose(visible(tab.getPanel(), JComboBox.class).get(0), operation);
    AbstractAlgorithmCard op = tab.getSelectedAlgorithmCard();
    // Options are matched by label. Attribute choosers take a name, drop-downs take the item whose
    // string form matches, and other items take the value as it is.
    for (Map.Entry<?, ?> e : ((Map<?, ?>) op.getOptionsMap()).entrySet()) {
      for (int i = 0; i < options.length; i += 2) {
        if (e.getValue().equals(options[i])) {
          Object item = e.getKey();
          if (item instanceof AttributeStructureComboBox) {
            ((AttributeStructureComboBox) item).setValue((String) options[i + 1]);
          } else if (item instanceof DropdownOptionItem) {
            for (Object o : ((DropdownOptionItem<?>) item).getItems()) {
              if (o.toString().equals(options[i + 1])) {
                ((DropdownOptionItem<?>) item).setValue(o);
              }
            }
          } else {
            ((CaldeniaOptionItem) item).setValue(options[i + 1]);
          }
        }
      }
      // In the same pass the result name goes to the option labelled result attribute.
      if (e.getValue().equals("result attribute")) {
        ((CaldeniaOptionItem) e.getKey()).setValue(result);
      }
    }
    tab.getApplyButton().doClick();
  }

  private void assertValues(String attribute, double... expected) {
    for (int i = 0; i < expected.length; i++) {
      // The failure message names the node being checked.
      assertEquals(expected[i], value(attribute, i), 1e-9, attribute + " of " + net.getName(v[i]));
    }
  }

  @Test
  void everyOperationOfManipulateGivesItsValues() {
    AttributeInterface bonus = (AttributeInterface) net.getNodeAttributeManager().createAttribute("bonus", AttributeType.Integer, 0);
    for (int i = 0; i < 4; i++) {
      bonus.set(v[i], i + 1); // score 3 1 4 2, bonus 1 2 3 4
    }
    click("manipulate");
    // score 3, 1, 4, 2 ranked descending: c, with 4, is 1, and b, with 1, is 4.
    operate("rank", "rank", "attribute", "score", "order", "descending");
    assertValues("rank", 2, 4, 1, 3);
    operate("standardize", "std", "attribute", "score"); // (x - min) / (sum - n min) = (x - 1) / 6
    assertValues("std", 2 / 6.0, 0, 3 / 6.0, 1 / 6.0);
    operate("copy", "c", "attribute", "score");
    assertValues("c", 3, 1, 4, 2);
    operate("normalize", "n", "attribute", "score");
    // (x − min)/(max − min) = (x − 1)/3.
    assertValues("n", 2 / 3.0, 0, 1, 1 / 3.0);
    operate("invert", "i", "attribute", "score");
    assertValues("i", 1 / 3.0, 1, 1 / 4.0, 1 / 2.0);
    operate("reverse", "r", "attribute", "score");
    // max + min − x = 5 − x.
    assertValues("r", 2, 4, 1, 3);
    operate("set to default", "d", "attribute", "score");
    assertTrue(((AttributeInterface) net.getNodeAttributeManager().getAttribute("d")).isDefault(v[0]));
    operate("add", "add", "attribute", "score", "summand", 1.0);
    assertValues("add", 4, 2, 5, 3);
    operate("scale", "s", "attribute", "score", "factor", 2.0);
    assertValues("s", 6, 2, 8, 4);
    operate("exponentiate", "e", "attribute", "score", "exponent", 2.0);
    assertValues("e", 9, 1, 16, 4);
    operate("logarithm", "l", "attribute", "score");
    assertValues("l", Math.log(3), 0, Math.log(4), Math.log(2));
    // Starting from n (2/3, 0, 1, 1/3) at one decimal: round gives 0.7 and 0.3, floor 0.6 and 0.3,
    // ceil 0.7 and 0.4.
    operate("round", "rd", "attribute", "n", "decimal places", 1);
    assertValues("rd", 0.7, 0, 1, 0.3);
    operate("floor", "f", "attribute", "n", "decimal places", 1);
    assertValues("f", 0.6, 0, 1, 0.3);
    operate("ceil", "ce", "attribute", "n", "decimal places", 1);
    assertValues("ce", 0.7, 0, 1, 0.4);

    // Two attributes combined per node, e.g. a's bonus 1 and score 3 give sum 4, mean 2 and
    // product 3.
    Set<String> both = Set.of("bonus", "score");
    operate("sum", "sum", "attributes", both);
    assertValues("sum", 4, 3, 7, 6);
    operate("mean", "mean", "attributes", both);
    assertValues("mean", 2, 1.5, 3.5, 3);
    operate("product", "p", "attributes", both);
    assertValues("p", 3, 2, 12, 8);
    operate("geometric mean", "g", "attributes", both);
    assertValues("g", Math.sqrt(3), Math.sqrt(2), Math.sqrt(12), Math.sqrt(8));
    operate("merge to list", "list", "attributes", both);
    operate("list length", "len", "attribute", "list");
    assertValues("len", 2, 2, 2, 2);
    operate("average of list", "avg", "attribute", "list");
    assertValues("avg", 2, 1.5, 3.5, 3);
    operate("maximum of list", "max", "attribute", "list");
    assertValues("max", 3, 2, 4, 4);
    operate("minimum of list", "min", "attribute", "list");
    assertValues("min", 1, 1, 3, 2);
    operate("sum of list", "sl", "attribute", "list");
    assertValues("sl", 4, 3, 7, 6);
    operate("distinct elements", "dist", "attribute", "list");
    // Each node's two values differ, e.g. d has 4 and 2, so every list has two distinct elements.
    assertValues("dist", 2, 2, 2, 2);
    // No result attribute is set. The elements go into attributes named by the prefix and their
    // position, so m0 holds bonus and m1 holds score.
    operate("list to attributes", null, "attribute", "list", "name prefix", "m");
    assertValues("m0", 1, 2, 3, 4);
    assertValues("m1", 3, 1, 4, 2);

    operate("merge to list", "texts", "attributes", Set.of("group", "id"));
    operate("text list to text", "t", "attribute", "texts", "delimiter", "+");
    operate("concatenate", "cc", "attribute", "group", "prefix", "<", "postfix", ">");
    Attribute t = (Attribute) net.getNodeAttributeManager().getAttribute("t");
    Attribute cc = (Attribute) net.getNodeAttributeManager().getAttribute("cc");
    // For a, the group x comes first in the text list, joined to a by +. concatenate wraps x in
    // the prefix and the postfix.
    assertEquals(List.of("x+a", "<x>"), List.of(t.getString(v[0]), cc.getString(v[0])));
  }

  @Test
  void exponentiateAnIntegerAttributeByMinusOneGivesFractions() {
    AttributeInterface bonus = (AttributeInterface) net.getNodeAttributeManager().createAttribute("bonus", AttributeType.Integer, 0);
    for (int i = 0; i < 4; i++) {
      bonus.set(v[i], i + 1);
    }
    click("manipulate");
    operate("exponentiate", "e", "attribute", "bonus", "exponent", -1.0);
    // The Integer input yields fractions such as 1/2 rather than whole numbers.
    assertValues("e", 1, 1 / 2.0, 1 / 3.0, 1 / 4.0);
  }

  @Test
  void invertOffersTheBinaryAndNumberAttributesButNoText() {
    net.getNodeAttributeManager().createAttribute("member", AttributeType.Binary, false);
    click("manipulate");
    choose(visible(tab.getPanel(), JComboBox.class).get(0), "invert");
    // The second combo box is the input attribute. Of id, group, score and member, only score and
    // member are offered.
    JComboBox<?> input = visible(tab.getPanel(), JComboBox.class).get(1);
    Set<String> offered = new TreeSet<String>();
    for (int i = 0; i < input.getItemCount(); i++) {
      offered.add(String.valueOf(input.getItemAt(i)));
    }
    assertEquals(Set.of("member", "score"), offered);
  }

  private boolean enabled(String mode) {
    for (AbstractButton b : visible(tab.getPanel(), AbstractButton.class)) {
      if (b.getText().trim().equals(mode)) {
        return b.isEnabled();
      }
    }
    throw new AssertionError("no button " + mode);
  }

  @Test
  void scopesOfferTheirModesAndFallBackToOne() {
    click("filter");
    click("network"); // no filter for network attributes: configure is shown
    assertSame(card.getChildCards().get("NETWORK.ATTRIBUTE_CONFIGURATION"), tab.getSelectedAlgorithmCard());
    // For network attributes only configure and import & export stay enabled.
    assertEquals(List.of(false, false, true, false, false, true), List.of(enabled("show & edit"), enabled("select"),
        enabled("configure"), enabled("manipulate"), enabled("filter"), enabled("import & export")));
    click("dyad");
    assertTrue(enabled("show & edit") && enabled("manipulate") && !enabled("select") && !enabled("filter"));
    click("manipulate");
    click("link"); // manipulate exists for links: it stays
    // Switching to links keeps manipulate, showing whichever card the link operations card has
    // selected.
    assertSame(((AbstractChooseCard) card.getChildCards().get("EDGE.ATTRIBUTE_OPERATIONS")).getSelectedAlgorithmCard(),
        tab.getSelectedAlgorithmCard());
  }

  @Test
  void dyadInspectorEditsAndTheMatrixExportsAndImportsBack() throws Exception {
    DyadAttribute trust = (DyadAttribute) net.getDyadAttributeManager().createAttribute("trust", AttributeType.Decimal, 0.0);
    click("dyad");
    List<JComboBox> boxes = visible(tab.getPanel(), JComboBox.class); // display, sort by
    // Sorting by id makes the matrix columns start with a and b.
    choose(boxes.get(1), "id");
    JTable matrix = visible(tab.getPanel(), JTable.class).get(0);
    assertEquals(List.of("id", "a", "b"), List.of(matrix.getColumnName(0), matrix.getColumnName(1), matrix.getColumnName(2)));
    matrix.getModel().setValueAt(2.5, 0, 2); // row a, column b
    // The edit is stored from a to b.
    assertEquals(2.5, trust.get(v[0], v[1]));

    click("import & export");
    Path file = dir.resolve("trust.csv");
    boxes = visible(tab.getPanel(), JComboBox.class); // import: format, join by; export: format, join by, attribute
    choose(boxes.get(0), "attribute values as row and column headers");
    choose(boxes.get(1), "id");
    choose(boxes.get(2), "attribute values as row and column headers");
    choose(boxes.get(3), "id");
    List<JTextField> fields = visible(tab.getPanel(), JTextField.class); // import file, name, export file
    fields.get(2).setText(file.toString());
    click("export");
    // The header row starts with the attribute name, followed by the ids as column headers.
    assertEquals(List.of("trust", "a", "b", "c", "d"), List.of(Files.readAllLines(file).get(0).replace("\"", "").split(";")));
    fields.get(0).setText(file.toString());
    fields.get(1).setText("trust2");
    click("import");
    DyadAttribute trust2 = (DyadAttribute) net.getDyadAttributeManager().getAttribute("trust2");
    assertEquals(2.5, ((Number) trust2.get(v[0], v[1])).doubleValue());
    // The direction survives the round trip: a to b is 2.5, while b to a stays 0.
    assertEquals(0.0, ((Number) trust2.get(v[1], v[0])).doubleValue());

    click("manipulate"); // the operations work on dyads too
    operate("scale", "trust x2", "attribute", "trust", "factor", 2.0);
    // 2.5 × 2 from the edited a-b value.
    assertEquals(5.0, ((DyadAttribute) net.getDyadAttributeManager().getAttribute("trust x2")).get(v[0], v[1]));
  }

  @Test
  void networkAttributesImportAndExportAsCsv() throws Exception {
    click("network");
    click("import & export");
    // One row per network attribute: name, type and value.
    Path in = Files.writeString(dir.resolve("net.csv"), "name;type;value\nyear;integer;2024\n");
    Path out = dir.resolve("out.csv");
    List<JTextField> files = visible(tab.getPanel(), JTextField.class);
    files.get(0).setText(in.toString());
    click("import");
    assertEquals(2024, ((NetworkAttribute) net.getNetworkAttributeManager().getAttribute("year")).get());
    files.get(1).setText(out.toString());
    click("export");
    // The export writes the same row back.
    assertTrue(Files.readAllLines(out).contains("year;integer;2024"), Files.readString(out));
  }

  @Test
  void exportAsTableJoinsTheValuesOfAllNetworksByAnAttribute() throws Exception {
    click("import & export");
    List<JComboBox> boxes = visible(tab.getPanel(), JComboBox.class); // sort by, attribute to export
    choose(boxes.get(0), "id");
    choose(boxes.get(1), "group");
    Path out = dir.resolve("table.csv");
    visible(tab.getPanel(), JTextField.class).get(2).setText(out.toString());
    // The second button labelled export is the one belonging to the table export field.
    visible(tab.getPanel(), AbstractButton.class).stream().filter(b -> b.getText().equals("export")).skip(1).findFirst()
        .get().doClick();
    // Quotes are removed and semicolons turned into commas, so the check ignores quoting and the
    // separator. There is one row per node, sorted by id, with its group.
    assertEquals(List.of("id,N0", "a,x", "b,y", "c,x", "d,y"), Files.readAllLines(out).stream()
        .map(l -> l.replace("\"", "").replace(';', ',')).collect(Collectors.toList()));
  }
}
