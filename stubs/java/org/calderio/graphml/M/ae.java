// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.M;

import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/** Option handler: named option items in sections, shown in a plain Swing dialog. */
public class ae {
  private final String title;
  final Map<String, ah> items = new LinkedHashMap<>();
  final List<Object> layout = new ArrayList<>(); // section titles (String) and items
  private int texts;

  public ae(String title) {
    this.title = title;
  }

  private <T extends ah> T add(T item) {
    items.put(item.name, item);
    layout.add(item);
    return item;
  }

  /** Starts a section. */
  public void j(String section) {
    layout.add(section);
  }

  /** Adds an empty choice item. */
  public M a(String name) {
    return add(new M(name, null, 0));
  }

  /** Adds a choice item with the given choices, the one at index selected. */
  public M a(String name, Object[] choices, int selected) {
    return add(new M(name, choices, selected));
  }

  /** Adds a boolean item, or sets the value of an existing item. */
  public ah a(String name, boolean value) {
    return a(name, (Object) Boolean.valueOf(value));
  }

  /** Adds an int item, or sets the value of an existing item. */
  public ah a(String name, int value) {
    return a(name, (Object) Integer.valueOf(value));
  }

  public ah a(String name, Object value) {
    ah item = items.get(name);
    if (item != null) {
      item.a(value);
      return item;
    }
    return add(new ah(name, value == null ? String.class : value.getClass(), value));
  }

  /** Adds an int item with a range. */
  public ah a(String name, int value, int min, int max) {
    ah item = add(new ah(name, Integer.class, value));
    item.min = min;
    item.max = max;
    return item;
  }

  /** Adds a double item with a range. */
  public ah a(String name, double value, double min, double max, int precision) {
    ah item = add(new ah(name, Double.class, value));
    item.min = min;
    item.max = max;
    return item;
  }

  /** Adds a read-only text. */
  public ah b(String text) {
    ah item = add(new ah("text" + (texts++), String.class, text));
    item.text = true;
    return item;
  }

  /** Adds a string item. */
  public ah b(String name, String value) {
    return add(new ah(name, String.class, value));
  }

  /** The item of this name. */
  public ah i(String name) {
    return items.get(name);
  }

  /** Int value. */
  public int c(String name) {
    Object v = items.get(name).a();
    return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v));
  }

  /** Double value. */
  public double d(String name) {
    Object v = items.get(name).a();
    return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v));
  }

  /** Boolean value. */
  public boolean e(String name) {
    Object v = items.get(name).a();
    return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
  }

  /** Index of the chosen value of a choice item. */
  public int g(String name) {
    ah item = items.get(name);
    return item instanceof M ? ((M) item).index() : c(name);
  }

  /** Boolean value as an object. */
  public Object h(String name) {
    return Boolean.valueOf(e(name));
  }

  /** Shows the options in a dialog; true if the user confirmed (always true without a screen). */
  public boolean f() {
    if (GraphicsEnvironment.isHeadless()) {
      return true;
    }
    Editor ed = new Editor(this);
    int res = JOptionPane.showConfirmDialog(null, ed.getComponent(), title, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE);
    if (res == JOptionPane.OK_OPTION) {
      ed.commitValue();
      return true;
    }
    return false;
  }

  /** Plain Swing editor: one row per item. */
  static class Editor implements I {
    private final ae handler;
    private final JPanel panel = new JPanel(new GridBagLayout());
    private final Map<ah, JComponent> fields = new LinkedHashMap<>();

    Editor(ae handler) {
      this.handler = handler;
      // each section (and the items before the first one) is a panel of its own
      GridBagConstraints outer = new GridBagConstraints();
      outer.gridx = 0;
      outer.fill = GridBagConstraints.HORIZONTAL;
      outer.weightx = 1;
      GridBagConstraints c = new GridBagConstraints();
      c.insets = new Insets(2, 4, 2, 4);
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      JPanel section = null;
      int row = 0;
      for (Object o : handler.layout) {
        if (o instanceof String || section == null) {
          section = new JPanel(new GridBagLayout());
          if (o instanceof String) {
            section.setBorder(BorderFactory.createTitledBorder((String) o));
          }
          outer.gridy = panel.getComponentCount();
          panel.add(section, outer);
          row = 0;
          if (o instanceof String) {
            continue;
          }
        }
        c.gridy = row++;
        c.gridx = 0;
        c.gridwidth = 2;
        ah item = (ah) o;
        JComponent f = field(item);
        fields.put(item, f);
        if (item.text) {
          section.add(f, c);
          continue;
        }
        c.gridwidth = 1;
        section.add(new JLabel(item.name), c);
        c.gridx = 1;
        section.add(f, c);
      }
      adoptItemValue();
      for (ah item : fields.keySet()) {
        item.addPropertyChangeListener(e -> updateEnabled());
      }
    }

    private JComponent field(ah item) {
      if (item.text) {
        JTextArea a = new JTextArea(String.valueOf(item.a()), 8, 40);
        a.setEditable(false);
        return new JScrollPane(a);
      }
      if (item instanceof M) {
        JComboBox<Object> box = new JComboBox<>(item.choices.toArray());
        box.addActionListener(e -> item.a(box.getSelectedItem()));
        return box;
      }
      if (item.type == Boolean.class) {
        JCheckBox b = new JCheckBox();
        b.addActionListener(e -> item.a(b.isSelected()));
        return b;
      }
      if (item.type == Integer.class) {
        int min = item.min == null ? Integer.MIN_VALUE : (Integer) item.min;
        int max = item.max == null ? Integer.MAX_VALUE : (Integer) item.max;
        return new JSpinner(new SpinnerNumberModel(((Number) item.a()).intValue(), min, max, 1));
      }
      if (item.type == Double.class) {
        double min = item.min == null ? -Double.MAX_VALUE : (Double) item.min;
        double max = item.max == null ? Double.MAX_VALUE : (Double) item.max;
        return new JSpinner(new SpinnerNumberModel(((Number) item.a()).doubleValue(), min, max, 0.1));
      }
      return new JTextField(20);
    }

    public JComponent getComponent() {
      return panel;
    }

    public void commitValue() {
      for (Map.Entry<ah, JComponent> e : fields.entrySet()) {
        ah item = e.getKey();
        JComponent f = e.getValue();
        if (f instanceof JComboBox) {
          item.a(((JComboBox<?>) f).getSelectedItem());
        } else if (f instanceof JCheckBox) {
          item.a(((JCheckBox) f).isSelected());
        } else if (f instanceof JSpinner) {
          item.a(((JSpinner) f).getValue());
        } else if (f instanceof JTextField) {
          item.a(((JTextField) f).getText());
        }
      }
    }

    public void adoptItemValue() {
      for (Map.Entry<ah, JComponent> e : fields.entrySet()) {
        ah item = e.getKey();
        JComponent f = e.getValue();
        if (f instanceof JComboBox) {
          ((JComboBox<?>) f).setSelectedItem(item.a());
        } else if (f instanceof JCheckBox) {
          ((JCheckBox) f).setSelected(Boolean.TRUE.equals(item.a()));
        } else if (f instanceof JSpinner && item.a() != null) {
          ((JSpinner) f).setValue(item.a());
        } else if (f instanceof JTextField) {
          ((JTextField) f).setText(item.c());
        }
      }
      updateEnabled();
    }

    public void resetValue() {
      adoptItemValue();
    }

    private void updateEnabled() {
      for (Map.Entry<ah, JComponent> e : fields.entrySet()) {
        e.getValue().setEnabled(e.getKey().isEnabled());
      }
    }
  }
}
