package de.caldenia.gui.window;

import de.caldenia.eventnet.gui.EventnetDialog;
import de.caldenia.rSiena.gui.SienaDialog;

import javax.swing.JDialog;

/**
 * The tool dialogs of the main window, one instance per type: created on demand (or anew with
 * {@link #createDialog(CaldeniaWindow)}), then shown and reached through {@link #getDialog()}.
 */
public enum DialogType {

  /** The RSiena estimation dialog. */
  RSIENA {
    @Override
    JDialog newDialog(final CaldeniaWindow window) {
      return new SienaDialog(window.getMediator());
    }
  },

  /** The configuration of the event network of an event list just read. */
  EVENTNET {
    @Override
    JDialog newDialog(final CaldeniaWindow window) {
      return new EventnetDialog(window);
    }
  };

  private JDialog dialog;

  abstract JDialog newDialog(CaldeniaWindow window);

  /** Creates the dialog anew, replacing an earlier one. */
  public void createDialog(final CaldeniaWindow window) {
    if (dialog != null) {
      dialog.dispose();
    }
    dialog = newDialog(window);
  }

  /** Shows the dialog, creating it first if there is none. */
  public void showDialog(final CaldeniaWindow window) {
    if (dialog == null) {
      createDialog(window);
    }
    dialog.setLocationRelativeTo(window);
    dialog.setVisible(true);
  }

  /** @return the dialog, or null before it was created */
  public JDialog getDialog() {
    return dialog;
  }
}
