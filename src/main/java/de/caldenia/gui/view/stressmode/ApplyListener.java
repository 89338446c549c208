/*
 * Relays the apply button's action to the dialog's doApply, which copies every field into the
 * stress mode handler.
 */
package de.caldenia.gui.view.stressmode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {
    final StressModeOptionsDialog dialog;

    ApplyListener(StressModeOptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.doApply();
    }

}
