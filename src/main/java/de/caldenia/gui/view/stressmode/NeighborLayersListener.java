/*
 * Applies the neighborhood layer count after each key release, keeping the handler's depth one
 * above the displayed number.
 */
package de.caldenia.gui.view.stressmode;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class NeighborLayersListener implements KeyListener {
    final StressModeOptionsDialog dialog;

    NeighborLayersListener(StressModeOptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        try {
            int value = Integer.parseInt(dialog.neighborTF.getText());
            // For example, typing 2 gives the handler depth 3 but saves 2, and an invalid entry
            // redisplays the handler's depth minus one.
            dialog.handler.set_layerDepth(value + 1);
            dialog.config.setProperty("stressmode.layerDepth", value);
        } catch (NumberFormatException ex) {
            dialog.neighborTF.setText(dialog.handler.get_layerDepth() - 1 + "");
        }
    }

}
