package de.caldenia.gui.search;

import de.caldenia.gui.window.CaldeniaWindow;

import java.awt.BorderLayout;

import javax.swing.JDialog;

/**
 * Shows an algorithm description in a window of its own (the "detach" button of the search
 * field).
 */
public class AlgorithmDescriptionDialog extends JDialog {

  private static final long serialVersionUID = 1L;

  public AlgorithmDescriptionDialog(final AlgorithmDescription description,
      final CaldeniaWindow window) {
    super(window, description.getCard() == null ? "description" : description.getCard()
        .getCardName(), false);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    getContentPane().add(description, BorderLayout.CENTER);
    setSize(400, 350);
    setLocationRelativeTo(window);
    setVisible(true);
  }
}
