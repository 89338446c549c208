package de.caldenia.attributes.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;

import java.awt.Component;
import java.awt.Container;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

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
 * Issue 14: the attribute manager tab as the window builds it (AttributeManagerTab around
 * AttributeManagerCard), headless (the mediator has no window), on the nodes a, b, c, d with
 * score 3, 1, 4, 2 and group x, y, x, y, linked a-b (weight 2), b-c (5), c-d (default 1).
 */
class AttributeManagerTabTest {

  private SimpleMediator mediator;
  private AttributeManagerTab tab;
  private AttributeManagerCard card;
  private Network net;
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
    tab.becomesVisible();
  }

  /** the visible components of a type below root (what the user sees). */
  static <T> List<T> find(Component root, Class<T> type) {
    List<T> found = new ArrayList<T>();
    if (!root.isVisible()) {
      return found;
    }
    if (type.isInstance(root)) {
      found.add(type.cast(root));
    }
    if (root instanceof Container) {
      for (Component c : ((Container) root).getComponents()) {
        found.addAll(find(c, type));
      }
    }
    return found;
  }

  private void click(String text) {
    for (AbstractButton b : find(tab.getPanel(), AbstractButton.class)) {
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
    JTable table = find(tab.getPanel(), JTable.class).get(0);
    assertEquals(List.of("id", "score"), List.of(table.getColumnName(0), table.getColumnName(1)));
    assertEquals("1", table.getValueAt(1, 1).toString());
    table.getModel().setValueAt("7.5", 1, 1);
    assertEquals(7.5, ((AttributeInterface) net.getNodeAttributeManager().getAttribute("score")).getDouble(v[1]));
    assertEquals("7.5", table.getValueAt(1, 1).toString());
  }

  @Test
  void configureCreatesAnAttributeWithItsDefault() {
    click("configure");
    AttributeConfigCard config = (AttributeConfigCard) tab.getSelectedAlgorithmCard();
    config.config.createAttribute();
    JTable table = find(tab.getPanel(), JTable.class).get(0);
    AttributeConfigTableModel model = (AttributeConfigTableModel) table.getModel();
    int row = model.getRowCount() - 1;
    model.setValueAt("rating", row, model.NAME_COLUMN);
    model.setValueAt(AttributeType.Decimal, row, model.TYPE_COLUMN);
    model.setValueAt(0.5, row, model.DEFAULT_COLUMN);
    tab.getApplyButton().doClick();
    AttributeInterface rating = (AttributeInterface) net.getNodeAttributeManager().getAttribute("rating");
    assertEquals(AttributeType.Decimal, rating.getType());
    assertEquals(0.5, rating.getDouble(v[2]));
    assertTrue(rating.isDefault(v[2]));
  }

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
  void manipulateRanksAndStandardizes() {
    click("manipulate");
    List<JComboBox> boxes = find(tab.getPanel(), JComboBox.class);
    choose(boxes.get(0), "rank");
    boxes = find(tab.getPanel(), JComboBox.class); // operation, attribute, result, order
    choose(boxes.get(1), "score");
    boxes.get(2).setSelectedItem("score rank");
    choose(boxes.get(3), "descending");
    tab.getApplyButton().doClick();
    assertEquals(List.of(2.0, 4.0, 1.0, 3.0), List.of(value("score rank", 0), value("score rank", 1),
        value("score rank", 2), value("score rank", 3)));

    choose(find(tab.getPanel(), JComboBox.class).get(0), "standardize");
    boxes = find(tab.getPanel(), JComboBox.class);
    choose(boxes.get(1), "score");
    boxes.get(2).setSelectedItem("score std"); // (x - min) / (sum - n min) = (x - 1) / 6
    tab.getApplyButton().doClick();
    assertEquals(2 / 6.0, value("score std", 0), 1e-9);
    assertEquals(0, value("score std", 1), 1e-9);
    assertEquals(3 / 6.0, value("score std", 2), 1e-9);
    assertEquals(1 / 6.0, value("score std", 3), 1e-9);
  }

  @Test
  void selectByValueSelectsTheMatchingNodes() {
    click("select");
    choose(find(tab.getPanel(), JComboBox.class).get(0), "group");
    find(tab.getPanel(), JTextField.class).get(0).setText("x");
    tab.getApplyButton().doClick();
    assertEquals(Set.of("a", "c"), selectedNodes());
  }

  @Test
  void filterOfTwoConditionsKeepsOnlyTheNodesMeetingBoth() {
    click("filter");
    click("+");
    List<JComboBox> boxes = find(tab.getPanel(), JComboBox.class); // all/any, (attribute, criterion) x 2
    choose(boxes.get(1), "group");
    choose(boxes.get(3), "score");
    choose(boxes.get(4), ">");
    List<JTextField> values = find(tab.getPanel(), JTextField.class);
    values.get(0).setText("x");
    values.get(1).setText("3");
    tab.getApplyButton().doClick();
    assertEquals(Set.of("c"), selectedNodes());

    choose(boxes.get(0), "any condition holds");
    tab.getApplyButton().doClick();
    assertEquals(Set.of("a", "c"), selectedNodes());
  }

  @TempDir
  Path dir;

  @Test
  void csvOfNodeAttributesImportsOntoTheRightNodesAndExportsBack() throws Exception {
    click("import & export");
    Path in = Files.writeString(dir.resolve("in.csv"), "id;age\nc;45\na;31\n");
    Path out = dir.resolve("out.csv");
    List<JTextField> files = find(tab.getPanel(), JTextField.class); // import, export, export as table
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
    find(tab.getPanel(), JTextField.class).get(0).setText(in.toString());
    StringWriter log = new StringWriter();
    WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
    Logger.getRootLogger().addAppender(appender);
    try {
      click("import");
    } finally {
      Logger.getRootLogger().removeAppender(appender);
    }
    assertTrue(log.toString().contains("no value of the file column 'name' is a value of the attribute 'id'"), log.toString());
    assertEquals(null, net.getNodeAttributeManager().getAttribute("age"));
  }

  /** Chooses a manipulate operation and runs it with the options given as label, value pairs. */
  private void operate(String operation, String result, Object... options) {
    choose(find(tab.getPanel(), JComboBox.class).get(0), operation);
    AbstractAlgorithmCard op = tab.getSelectedAlgorithmCard();
    for (Map.Entry<?, ?> e : ((Map<?, ?>) op.getOptionsMap()).entrySet()) {
      for (int i = 0; i < options.length; i += 2) {
        if (e.getValue().equals(options[i])) {
          Object item = e.getKey();
          if (item instanceof AttributeStructureComboBox) {
            ((AttributeStructureComboBox) item).setValue((String) options[i + 1]);
          } else {
            ((CaldeniaOptionItem) item).setValue(options[i + 1]);
          }
        }
      }
      if (e.getValue().equals("result attribute")) {
        ((CaldeniaOptionItem) e.getKey()).setValue(result);
      }
    }
    tab.getApplyButton().doClick();
  }

  private void assertValues(String attribute, double... expected) {
    for (int i = 0; i < expected.length; i++) {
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
    operate("copy", "c", "attribute", "score");
    assertValues("c", 3, 1, 4, 2);
    operate("normalize", "n", "attribute", "score");
    assertValues("n", 2 / 3.0, 0, 1, 1 / 3.0);
    operate("invert", "i", "attribute", "score");
    assertValues("i", 1 / 3.0, 1, 1 / 4.0, 1 / 2.0);
    operate("reverse", "r", "attribute", "score");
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
    operate("round", "rd", "attribute", "n", "decimal places", 1);
    assertValues("rd", 0.7, 0, 1, 0.3);
    operate("floor", "f", "attribute", "n", "decimal places", 1);
    assertValues("f", 0.6, 0, 1, 0.3);
    operate("ceil", "ce", "attribute", "n", "decimal places", 1);
    assertValues("ce", 0.7, 0, 1, 0.4);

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
    assertValues("dist", 2, 2, 2, 2);
    operate("list to attributes", null, "attribute", "list", "name prefix", "m");
    assertValues("m0", 1, 2, 3, 4);
    assertValues("m1", 3, 1, 4, 2);

    operate("merge to list", "texts", "attributes", Set.of("group", "id"));
    operate("text list to text", "t", "attribute", "texts", "delimiter", "+");
    operate("concatenate", "cc", "attribute", "group", "prefix", "<", "postfix", ">");
    Attribute t = (Attribute) net.getNodeAttributeManager().getAttribute("t");
    Attribute cc = (Attribute) net.getNodeAttributeManager().getAttribute("cc");
    assertEquals(List.of("x+a", "<x>"), List.of(t.getString(v[0]), cc.getString(v[0])));
  }
}
