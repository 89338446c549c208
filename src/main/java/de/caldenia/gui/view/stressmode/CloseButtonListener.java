/*
 * Hides the owning options dialog when its close button is pressed; it is not disposed, so its
 * fields and settings remain.
 */
package de.caldenia.gui.view.stressmode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonListener implements ActionListener {
    final StressModeOptionsDialog dialog;

    CloseButtonListener(StressModeOptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
    }

}
