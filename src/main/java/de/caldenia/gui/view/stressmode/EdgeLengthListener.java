/*
 * Applies the edge length text after each key release, sending a valid integer to the handler and
 * saving it in the configuration.
 */
package de.caldenia.gui.view.stressmode;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class EdgeLengthListener implements KeyListener {
    final StressModeOptionsDialog dialog;

    EdgeLengthListener(StressModeOptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        try {
            int value = Integer.parseInt(dialog.edgeLengthTF.getText());
            dialog.handler.set_edgeLength(value);
            dialog.config.setProperty("stressmode.edgeLength", value);

        } catch (NumberFormatException ex) {
            // Empty or non-numeric text restores the handler's last accepted length, so clearing
            // the field refills it at once.
            dialog.edgeLengthTF.setText(dialog.handler.get_edgeLength() + "");
        }
    }

}
