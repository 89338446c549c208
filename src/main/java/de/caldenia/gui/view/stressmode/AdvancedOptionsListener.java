/*
 * Shows or hides the dialog's advanced option panel whenever the advanced checkbox changes, then
 * resizes the dialog to fit.
 */
package de.caldenia.gui.view.stressmode;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AdvancedOptionsListener implements ItemListener {
    final StressModeOptionsDialog dialog;

    AdvancedOptionsListener(StressModeOptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        // Reads the checkbox itself, not the event; the resize must come after the visibility
        // change, because the grid layout leaves hidden children out of preferred sizes.
        if (dialog.advancedDevOptions.isSelected()) {
            dialog.optionPanel.setVisible(true);
            dialog.panel.setSize(dialog.panel.getPreferredSize());
            dialog.setSize(dialog.getPreferredSize());
        } else {
            dialog.optionPanel.setVisible(false);
            dialog.panel.setSize(dialog.panel.getPreferredSize());
            dialog.setSize(dialog.getPreferredSize());
        }

    }

}
