package de.caldenia.gui;

import de.caldenia.io.AbstractIOOptions;
import de.caldenia.io.IOOptions;
import de.caldenia.util.ConfigurationManager;
import de.caldenia.util.Lang;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.calderio.graphml.M.A_2;
import org.calderio.graphml.M.I;

/**
 * A modal dialog that shows the option sheet of a format before a file is read or written. The
 * options' last settings are restored from and stored to the user configuration. The pressed
 * button is reported with JFileChooser's codes. It needs a screen; callers show it in GUI mode only.
 */
public class IOOptionsDialog extends JDialog {

  public static final int APPROVE_OPTION = JFileChooser.APPROVE_OPTION;
  public static final int CANCEL_OPTION = JFileChooser.CANCEL_OPTION;

  private final IOOptions options;
  private I editor;
  private final JPanel center = new JPanel(new BorderLayout());
  private int pressedButton = CANCEL_OPTION;

  /**
   * Shows the dialog and returns when it is closed.
   */
  public IOOptionsDialog(final IOOptions options, final Frame owner) {
    super(owner, Lang.getString("io.dialog.options.title"), true);
    this.options = options;
    showEditor();
    try {
      options.retrieveConfiguration(ConfigurationManager.getConfig());
      editor.adoptItemValue();
    } catch (final RuntimeException e) {
      // settings of an older version: the defaults stay
    }
    final JButton ok = new JButton(Lang.getString("dialog.ok"));
    ok.addActionListener(e -> {
      editor.commitValue();
      options.doApply(new Object[0]);
      options.storeConfiguration(ConfigurationManager.getConfig());
      pressedButton = APPROVE_OPTION;
      dispose();
    });
    final JButton reset = new JButton(Lang.getString("dialog.reset"));
    reset.addActionListener(e -> {
      options.doReset();
      showEditor();
      editor.adoptItemValue();
      pack();
    });
    final JButton cancel = new JButton(Lang.getString("dialog.cancel"));
    cancel.addActionListener(e -> dispose());
    final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(reset);
    buttons.add(cancel);

    getContentPane().add(center, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(ok);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
    setLocationRelativeTo(owner);
    setVisible(true);
  }

  private void showEditor() {
    editor = options instanceof AbstractIOOptions ? ((AbstractIOOptions) options).getEditor()
        : new A_2().createEditor(options.getOptionHandler());
    center.removeAll();
    center.add(new JScrollPane(editor.getComponent()), BorderLayout.CENTER);
    center.revalidate();
  }

  /**
   * @return JFileChooser.APPROVE_OPTION (0) or JFileChooser.CANCEL_OPTION (1)
   */
  public int getPressedButton() {
    return pressedButton;
  }
}
