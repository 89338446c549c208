/*
 * Builds a modal dialog with two tabs: a general tab whose check boxes and text fields are created
 * from the two key arrays, and an extensions tab listing the loaded extensions. The widgets are
 * kept in two maps keyed by configuration key, and doApply reads them back through those maps.
 * doApply first validates every number field, then writes the check boxes, numbers and background
 * colour to the configuration, pushes the settings onto each open network view, and finally asks
 * the mediator to refresh all views once. The extension list is refilled whenever the detect
 * button runs a new scan.
 */
package de.caldenia.gui.window;

import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.ext.AbstractExtension;
import de.caldenia.ext.ExtensionManager;
import de.caldenia.gui.AbstractDialog;
import de.caldenia.gui.tabs.ColorButton;
import de.caldenia.util.ConfigurationManager;
import de.caldenia.util.Lang;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The options dialog (Tools &gt; Options): the general settings that the program reads from its
 * configuration (drawing, numbers), and the extensions found in the settings directory, with the
 * "detect" button that scans it for new extension JARs. Applied settings are stored in the
 * configuration, which is written to the user's properties file on exit.
 */
public class OptionsDialog extends AbstractDialog {

  private static final long serialVersionUID = 1L;

  /** The boolean settings: configuration key and text key, in dialog order. */
  private static final String[] BOOLEAN_KEYS = { "general.enableAntiAliasing", "general.enableSloppyPaint",
      "general.paintNodesAboveEdges", "general.paintScaleValues", "general.drawing.simpleForLargeGraphs",
      "general.enableLargeGraphDialog" };

  /** The number settings; the first three are whole numbers. */
  private static final String[] NUMBER_KEYS = { "general.drawing.maxNodesAndLinks", "general.paintDetailsThreshold",
      ConfigurationManager.DECIMAL_PLACES_CONFIGKEY, "general.multiEdgeDistance" };

  /**
   * Only the count of leading whole-number keys is stored here, so the display code and doApply
   * both treat a key by its position: any key added to NUMBER_KEYS that takes an integer must go
   * before the decimal ones.
   */
  private static final int WHOLE_NUMBERS = 3;

  private final CaldeniaWindow window;

  /**
   * LinkedHashMap keeps the fields in the order they were added, which for numbers is NUMBER_KEYS
   * order; doApply's position counter depends on that order.
   */
  private final Map<String, JCheckBox> booleans = new LinkedHashMap<String, JCheckBox>();

  private final Map<String, JTextField> numbers = new LinkedHashMap<String, JTextField>();

  private final ColorButton background = new ColorButton();

  private final DefaultListModel extensionNames = new DefaultListModel();

  public OptionsDialog(final CaldeniaWindow window) {
    super("options", Lang.getString("window.options.title"), window);
    this.window = window;
    setModal(true);
    initDialog();
  }

  @Override
  protected JComponent createDialogComponent() {
    final JTabbedPane tabs = new JTabbedPane();
    tabs.addTab(Lang.getString("window.options.general"), createGeneralTab());
    tabs.addTab(Lang.getString("window.options.extensions"), createExtensionsTab());
    return tabs;
  }

  private JComponent createGeneralTab() {
    final JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(getSmallEmptyBorder());
    final GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.anchor = GridBagConstraints.WEST;
    c.gridy = 0;
    for (final String key : BOOLEAN_KEYS) {
      // A key missing from the configuration shows as checked, since true is the default.
      final JCheckBox box = new JCheckBox(Lang.getString("options." + key), ConfigurationManager.getBoolean(key, true));
      booleans.put(key, box);
      c.gridx = 0;
      // Check boxes span both grid columns; the width is set back to 1 below so that label and
      // field rows split into two columns.
      c.gridwidth = 2;
      panel.add(box, c);
      c.gridy++;
    }
    c.gridwidth = 1;
    for (int i = 0; i < NUMBER_KEYS.length; i++) {
      final String key = NUMBER_KEYS[i];
      // Every whole-number key falls back to the configured decimal places when it is missing, not
      // only the decimal-places key itself; for example, a missing paint threshold with 2 decimal
      // places shows "2". Decimal keys are read with getDouble.
      final String value = i < WHOLE_NUMBERS ? Integer.toString(ConfigurationManager.getConfig().getInt(key,
          ConfigurationManager.getDecimalPlaces())) : Double.toString(ConfigurationManager.getDouble(key));
      final JTextField field = new JTextField(value, 8);
      numbers.put(key, field);
      addRow(panel, c, Lang.getString("options." + key), field);
    }
    background.setColor(ConfigurationManager.getDefaultBackgroundColor());
    addRow(panel, c, Lang.getString("options.general.backgroundColor"), background);
    return panel;
  }

  /**
   * The constraints object is shared with the caller and its row counter is advanced here, so
   * consecutive calls stack the rows below the check boxes.
   */
  private static void addRow(final JPanel panel, final GridBagConstraints c, final String label, final JComponent field) {
    c.gridx = 0;
    panel.add(new JLabel(label), c);
    c.gridx = 1;
    panel.add(field, c);
    c.gridy++;
  }

  private JComponent createExtensionsTab() {
    fillExtensionNames();
    final JButton detect = new JButton(Lang.getString("window.options.detect"));
    detect.setName("detect");
    // The scan, then joining the extensions into the window, then refilling the list: the list
    // only shows new extensions once the scan has registered them.
    detect.addActionListener(e -> {
      window.getMediator().getExtensionManager().detect();
      window.joinExtensions();
      fillExtensionNames();
    });
    final JPanel panel = new JPanel(new BorderLayout(5, 5));
    panel.setBorder(getSmallEmptyBorder());
    panel.add(new JLabel(Lang.getString("window.options.extensions.hint") + " " + ConfigurationManager.CONFIG_DIR),
        BorderLayout.NORTH);
    panel.add(new JScrollPane(new JList(extensionNames)), BorderLayout.CENTER);
    panel.add(detect, BorderLayout.SOUTH);
    return panel;
  }

  private void fillExtensionNames() {
    // Clearing first keeps repeated detect runs from listing an extension twice.
    extensionNames.clear();
    final ExtensionManager manager = window.getMediator().getExtensionManager();
    for (final AbstractExtension extension : manager.getExtensions()) {
      extensionNames.addElement(extension.getFriendlyName() + " (" + extension.getID() + ")");
    }
  }

  @Override
  protected JComponent createButtonComponent() {
    final JPanel pane = createEmptyButtonPane();
    applyButton = new JButton(Lang.getString("button.apply"));
    applyButton.addActionListener(e -> doApply());
    pane.add(applyButton);
    pane.add(javax.swing.Box.createHorizontalStrut(BUTTON_SPACING));
    return createButtonPane(8, pane);
  }

  /**
   * Stores the settings and applies them to the open views. A value that is no number is reported
   * and nothing is stored.
   */
  @Override
  protected void doApply() {
    // Every field is parsed before anything is stored, so a single bad field leaves the whole
    // configuration unchanged.
    final Map<String, Number> parsed = new LinkedHashMap<String, Number>();
    int i = 0;
    for (final Map.Entry<String, JTextField> entry : numbers.entrySet()) {
      final String text = entry.getValue().getText().trim();
      try {
        // The counter follows map order: the first three entries must parse as Integer, so "3.5"
        // there fails, while later entries accept decimals.
        final Number value = i++ < WHOLE_NUMBERS ? (Number) Integer.valueOf(text) : (Number) Double.valueOf(text);
        // Negative numbers take the same path as unparsable text; for example, "-1" parses, is
        // thrown as a format error, and leads to the warning naming that field.
        if (value.doubleValue() < 0) {
          throw new NumberFormatException(text);
        }
        parsed.put(entry.getKey(), value);
      } catch (final NumberFormatException e) {
        JOptionPane.showMessageDialog(this, Lang.getString("options.error.number") + " "
            + Lang.getString("options." + entry.getKey()), getTitle(), JOptionPane.WARNING_MESSAGE);
        return;
      }
    }
    for (final Map.Entry<String, JCheckBox> entry : booleans.entrySet()) {
      ConfigurationManager.setProperty(entry.getKey(), entry.getValue().isSelected());
    }
    for (final Map.Entry<String, Number> entry : parsed.entrySet()) {
      ConfigurationManager.setProperty(entry.getKey(), entry.getValue());
    }
    final Color color = background.getColor();
    // The alpha byte is masked off and six hex digits are kept; for example, pure red is stored as
    // "0xff0000".
    ConfigurationManager.setProperty("general.backgroundColor", String.format("0x%06x", color.getRGB() & 0xffffff));
    // Networks with no bundle or no view are skipped; each remaining view gets the new properties
    // and its background before the single refresh of all views.
    for (final Network network : window.getMediator().getAllNetworks()) {
      final NetworkBundle bundle = window.getMediator().getBundle(network);
      if (bundle != null && bundle.getView() != null) {
        ConfigurationManager.applyProperties(bundle.getView());
        bundle.updateBackground();
      }
    }
    window.getMediator().updateViews();
  }

  @Override
  protected void doReset() {
  }
}
