/*
 * Derives three tuning values from the stiffness slider on every change, writes them as text into
 * the dialog's fields, then parses those fields into the handler and saves the raw slider value.
 * At 0 the values are 2, 0.05 and 0.5; at the maximum they are 1.2, 0.2 and 0.75.
 */
package de.caldenia.gui.view.stressmode;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StiffnessListener implements ChangeListener {
    final StressModeOptionsDialog dialog;

    StiffnessListener(StressModeOptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void stateChanged(ChangeEvent e) {
        String text = "";
        // This value goes into the compare distance field; for example, slider 25 of 50 gives 2 -
        // 0.4 = 1.6.
        double newInitialAlpha = 2 - 0.8 * dialog.stiffnessSlider.getValue() / dialog.stiffnessSlider
                .getMaximum();
        text = Double.toString(newInitialAlpha);
        int length = text.length();
        // The text is cut to six characters, not rounded, so the handler later receives exactly
        // the number shown.
        if (length > 6) {
            length = 6;
        }
        dialog.compareDistValTF.setText(text.subSequence(0, length) + "");
        String text2 = "";
        double newAlphastep = 0.05 + 0.15 * dialog.stiffnessSlider.getValue() / dialog.stiffnessSlider
                .getMaximum();
        text2 = Double.toString(newAlphastep);
        // possibly shrink length
        int length2 = text2.length();
        if (length2 > 6) {
            length2 = 6;
        }
        dialog.alphaStepTF.setText(text2.subSequence(0, length2) + "");
        /*
         * selected weight ratio: from 0.5 to 0.75
         */
        String text3 = "";
        double newWeight = 0.5 + 0.25 * dialog.stiffnessSlider.getValue() / dialog.stiffnessSlider
                .getMaximum();
        text3 = Double.toString(newWeight);
        // possibly shrink length
        int length3 = text3.length();
        if (length3 > 6) {
            length3 = 6;
        }
        dialog.weightToSelectedRatioTF.setText(text3.subSequence(0, length3) + "");

        try {
            // The initial alpha field is not derived from the slider and is read as typed; a parse
            // failure skips the remaining setters.
            dialog.handler.set_initialAlpha(Double.parseDouble(dialog.initialAlphaTF.getText()));
            dialog.handler.set_addedAlpha(Double.parseDouble(dialog.alphaStepTF.getText()));
            dialog.handler.set_compareFactor(Double.parseDouble(dialog.compareDistValTF.getText()));
            dialog.handler.set_selectedWeightRatio(Double.parseDouble(dialog.weightToSelectedRatioTF.getText()));

        } catch (NumberFormatException ex) {
            StressModeOptionsDialog.logger.trace(ex);
        }
        dialog.config.setProperty("stressmode.stiffness", dialog.stiffnessSlider.getValue());
    }

}
